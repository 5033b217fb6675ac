package com.pelrania.magazine;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts stubs/server, then the manifest's launcher activity (or -Dapp.activity) as
 * Android would, taps the ids in -Dapp.click one after another, prints the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppMain {

	@Test
	public void run() throws Exception {
		StubServer.start();
		Host host = new Host();
		// With no app.activity set, the launcher intent is used, as when the app icon is tapped.
		String name = System.getProperty("app.activity", "");
		Intent intent = name.isEmpty() ? host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName())
				: new Intent().setClassName(host.app, name);
		host.start(intent);
		// app.wait is in ms and is used both after the start and after each click.
		long wait = Long.parseLong(System.getProperty("app.wait", "6000"));
		host.settle(wait);
		// Ids are comma-separated and blanks are skipped, so an empty property clicks nothing.
		for (String id : System.getProperty("app.click", "").split(",")) {
			if (!id.trim().isEmpty())
				host.click(id.trim(), wait);
		}
		Activity shown = host.current();
		System.out.print(host.dump());
		System.out.println("[app] screenshot " + host.screenshot(shown.getClass().getSimpleName()).getAbsolutePath());
	}
}
