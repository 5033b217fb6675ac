package com.pelrania.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelrania.magazine.db.DataBaseContext;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the host's part for tests and the start command, as Android would: grants the manifest's permissions, lets
 * bound services connect, starts each activity the app asks for, finishes those that finish, and runs the main looper
 * while network replies come in.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The host's back stack, top last; only screens started through start() are in it.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Intents the app sent that the host did not start.
	 */
	public final List<Intent> otherIntents = new ArrayList<Intent>();

	public Host() throws Exception {
		// a fresh process: the app's process-wide database handles start empty
		ReflectionHelpers.setStaticField(DataBaseContext.class, "dataHelper", null);
		ReflectionHelpers.setStaticField(DataBaseContext.class, "dbUtils", null);
		// a fresh device: an SD card mounted and empty of the app's files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting a path that is not there does nothing.
		deleteAll(new File("/sdcard/magazine"));
		// LocalActivityManager (embedded screens) needs the system context that Robolectric leaves unset
		// and a package manager that knows there is no SDK sandbox
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		PackageManager pm = app.getBaseContext().getPackageManager();
		final Object platform = ReflectionHelpers.getField(pm, "mPM");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		// Answers getSdkSandboxPackageName itself and passes every other call to the original
		// manager. Exceptions from the original are unwrapped, so callers see the platform's own.
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getSdkSandboxPackageName"))
							return "com.android.sdksandbox";
						try {
							return method.invoke(platform, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				}));
		// a phone has a device id (IMEI)
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		// This is null when the manifest requests no permission.
		if (info.requestedPermissions != null)
			shadowOf(app).grantPermissions(info.requestedPermissions);
		// as Android does, a service is created when the app first binds it
		final ShadowInstrumentation instrumentation = Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation());
		// Replaces the map the shadow instrumentation keeps for bound services. The first lookup
		// of an intent naming a component builds the service, calls onCreate once and stores its
		// binder. Later lookups of an equal intent reuse it, and intents with no component fall
		// through untouched.
		ReflectionHelpers.setField(instrumentation, "serviceConnectionDataForIntent",
				new HashMap<Object, Object>() {
					@Override
					public Object getOrDefault(Object key, Object fallback) {
						Intent intent = ((Intent.FilterComparison) key).getIntent();
						if (!containsKey(key) && intent.getComponent() != null)
							try {
								@SuppressWarnings("unchecked")
								Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
								Service service = Robolectric.buildService(cls, intent).get();
								service.onCreate();
								put(key, ReflectionHelpers.callConstructor(
										Class.forName(ShadowInstrumentation.class.getName() + "$ServiceConnectionDataWrapper"),
										ClassParameter.from(ComponentName.class, intent.getComponent()),
										ClassParameter.from(IBinder.class, service.onBind(intent))));
							} catch (ClassNotFoundException e) {
								throw new IllegalStateException(e);
							}
						return super.getOrDefault(key, fallback);
					}
				});
	}

	/**
	 * Children go first, since a directory that still holds files is not deleted. Failures are
	 * ignored.
	 */
	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	/**
	 * The top screen is paused and stopped before the new one goes through its full setup, as when
	 * one activity starts another.
	 */
	public Activity start(Intent intent) throws Exception {
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			top.pause().stop();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		return current();
	}

	public Activity start(Class<? extends Activity> cls) throws Exception {
		return start(new Intent(app, cls));
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** A state of the app that a test waits for. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper for the given time, starting and finishing activities as the app asks. */
	public Activity settle(long millis) throws Exception {
		// The cast picks this overload; a bare null would also fit until(Class, long).
		return until((Condition) null, millis);
	}

	/** Runs the main looper as {@link #settle} does, until the condition holds; fails if it doesn't within the time. */
	public Activity until(Condition condition, long millis) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline) {
			// the app's clock goes on with the real one, so delayed and repeated messages come when they would
			long now = System.currentTimeMillis();
			// Advances the app's clock by the real time since the last pass and runs every message
			// that falls due. A 20 ms sleep gives about 20 ms of app time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// Only one started activity is handled per pass. The continue lets the next one, and
			// the new screen's first messages, come before the condition is checked.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// Only intents for the app's own classes are started. An intent with no component,
				// or one for another package, is just recorded.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()))
					start(next);
				else
					otherIntents.add(next);
				continue;
			}
			// Pops every finishing screen in turn, then restarts and resumes the one below, as the
			// back stack does.
			while (stack.size() > 0 && current().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty())
					stack.get(stack.size() - 1).restart().resume();
			}
			// Checked after starts and finishes, so it sees the screen that is on top after them.
			if (condition != null && condition.holds())
				return current();
			// Real time passes here so background threads, such as network replies, can post back.
			Thread.sleep(20);
		}
		// settle never fails on timeout; only a condition that never held does.
		if (condition != null)
			throw new AssertionError("not reached in " + millis + " ms; now on " + current());
		return current();
	}

	/** Waits until the app shows this screen. */
	public Activity until(final Class<? extends Activity> screen, long millis) throws Exception {
		return until(new Condition() {
			@Override
			public boolean holds() {
				return screen.isInstance(current());
			}
		}, millis);
	}

	/** Holds once this screen has built its content fragment (tagged "content"), shown or not. */
	public static Condition contentBuilt(final FragmentActivity screen) {
		return new Condition() {
			@Override
			public boolean holds() {
				return screen.getSupportFragmentManager().findFragmentByTag("content") != null;
			}
		};
	}

	/**
	 * Waits until the app shows this screen with a view of this id name or else tag (say a home menu button, there once the
	 * server's menu is in).
	 */
	public Activity until(final Class<? extends Activity> screen, final String name, long millis) throws Exception {
		return until(new Condition() {
			@Override
			public boolean holds() {
				return screen.isInstance(current()) && find(current().getWindow().getDecorView(), id(name), name, false) != null;
			}
		}, millis);
	}

	private int id(String name) {
		// An all-digit name is always a tag. Any other name is an id, and a name the app lacks
		// gives 0, which also falls back to a tag match.
		return name.matches("\\d+") ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/**
	 * Taps the view with this id name (a shown one first), or else with this tag (the home menu's buttons carry their item's id); a
	 * pager is swiped on to its next page.
	 */
	public Activity click(String name, long millis) throws Exception {
		int id = id(name);
		// A shown view wins over a hidden one with the same id or tag.
		View v = find(current().getWindow().getDecorView(), id, name, true);
		if (v == null)
			v = find(current().getWindow().getDecorView(), id, name, false);
		if (v == null)
			throw new IllegalArgumentException("no view " + name + " in " + current());
		if (v instanceof ViewPager)
			((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
		else
			v.performClick();
		return settle(millis);
	}

	private static View find(View v, int id, String tag, boolean shown) {
		// isShown also checks ancestors, so a hidden subtree is passed over whole.
		if (shown && !v.isShown())
			return null;
		// When an id is given, tags are ignored.
		if (id != 0 ? v.getId() == id : tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id, tag, shown);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first view of this type in the tree under root (itself included), or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// Depth first, parents before children.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The text of the TextView with this id under v. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id on this screen. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public String dump() {
		StringBuilder out = new StringBuilder("[app] activity " + current().getClass().getName() + "\n");
		dump(current().getWindow().getDecorView(), out, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("[app] dialog\n");
			dump(dialog.getWindow().getDecorView(), out, "  ");
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			out.append("[app] toast \"" + ShadowToast.getTextOfLatestToast() + "\"\n");
		for (Intent i : otherIntents)
			out.append("[app] intent " + i + "\n");
		return out.toString();
	}

	private void dump(View v, StringBuilder out, String indent) {
		// Views that are not visible are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Only ids in the app's package (top byte 0x7f) are named; others print without a
			// name.
			String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " @" + app.getResources().getResourceEntryName(v.getId()) : "";
			out.append("[app] " + indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"\n");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), out, indent);
	}

	/** Draws the current screen to target/screenshots/NAME.png (needs NATIVE graphics). */
	public File screenshot(String name) throws Exception {
		View root = current().getWindow().getDecorView();
		// The bitmap is at least 1 by 1, since a bitmap cannot be empty and the view may not be
		// laid out yet.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		root.draw(c);
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		return file;
	}
}
