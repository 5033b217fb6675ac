// Stand-in for the vendored me.maxwin.view.PullDoorView: a cover (a full-size background image, a plain colour until one
// is given, under any children from XML) that follows the finger when dragged up; released past a third of its height
// it opens, i.e. goes away and shows what lies behind it, otherwise it falls back into place.
package me.maxwin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PullDoorView extends RelativeLayout {

	private final ImageView mBgImage;
	private float mDownY;

	public PullDoorView(Context context) {
		this(context, null);
	}

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgImage = new ImageView(context);
		mBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mBgImage.setBackgroundColor(0xFF37474F);
		addView(mBgImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBgImage(Drawable drawable) {
		mBgImage.setImageDrawable(drawable);
	}

	public void setBgImage(int resId) {
		mBgImage.setImageResource(resId);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The cover takes every touch, so nothing behind or on it reacts until it is open.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, (int) Math.max(0, mDownY - event.getRawY()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (event.getAction() == MotionEvent.ACTION_UP && mDownY - event.getRawY() > getHeight() / 3) {
				setVisibility(View.GONE);
			}
			scrollTo(0, 0);
			break;
		}
		return true;
	}
}
