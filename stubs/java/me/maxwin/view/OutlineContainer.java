// Stand-in for the vendored me.maxwin.view.OutlineContainer: a frame holding one pager page as its only child.
// Adapters check for it; this stand-in's JazzyViewPager adds pages unwrapped.
package me.maxwin.view;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
