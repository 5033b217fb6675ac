// Stand-in for the vendored me.maxwin.view.AbOuterScrollView: a ScrollView that takes over a drag only when it is
// more vertical than horizontal, so pagers inside it can still be swiped sideways.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class AbOuterScrollView extends ScrollView {

	private float mDownX, mDownY;

	public AbOuterScrollView(Context context) {
		super(context);
	}

	public AbOuterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
