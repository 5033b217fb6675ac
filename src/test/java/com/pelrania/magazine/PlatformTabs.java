package com.pelrania.magazine;

import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric replaces TabActivity, TabHost and its TabSpec by fakes that never show a tab's screen; these shadows, registered in
 * robolectric.properties, let Android's own TabActivity and TabHost run, so the tab hosts embed their screens.
 */
public class PlatformTabs {

	/**
	 * The empty bodies replace no method, so each class runs its own platform code under
	 * Robolectric.
	 */
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
