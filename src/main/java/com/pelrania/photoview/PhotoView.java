/*
 * Combines three matrices. mBaseMatrix fits the drawable into the view, centred. mSuppMatrix holds
 * the user's zoom and pan. mDrawMatrix is their product, applied to the view. DragScaleDetector
 * turns touches into onScale, onDrag and onFling calls, which change mSuppMatrix and then call
 * applyMatrix, which pulls the picture back into place. onTouchEvent stops the parent from
 * intercepting touches while the picture is zoomed above 1x or a pinch is under way.
 */
package com.pelrania.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An image view the user can zoom with two fingers (1x to 3x), drag and fling. While the picture
 * is not zoomed, horizontal swipes are left to the parent pager.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	/**
	 * This is the upper zoom limit; the lower limit of 1x is written directly into onScale.
	 */
	private static final float MAX_SCALE = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final GestureDetector mDetector;
	private final OverScroller mScroller;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The super call is used because setImageMatrix only takes effect under the MATRIX scale
		// type.
		super.setScaleType(ScaleType.MATRIX);
		mScroller = new OverScroller(context);
		mDetector = new DragScaleDetector(context);
		mDetector.setOnGestureListener(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while the ImageView constructor sets the src attribute, before these fields exist
		if (mSuppMatrix != null) {
			mSuppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new view size refits the picture, because the base fit depends on the view's width and
		// height.
		updateBaseMatrix();
	}

	/** Fits the picture in the view, centred. */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		// With no drawable or any zero size, the base matrix stays as the identity.
		if (d != null && getWidth() > 0 && getHeight() > 0
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(
					new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Only the x scale is read. This is enough because mSuppMatrix only ever gets equal x and y
	 * scale factors and translations.
	 */
	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the picture centred when smaller than the view, and its edges at the view's edges. */
	private void applyMatrix() {
		// Works in two passes: it first maps the picture bounds through the combined matrix, then
		// shifts mSuppMatrix by the correction and combines the matrices again.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			mSuppMatrix.postTranslate(correction(mRect.left, mRect.right, getWidth()),
					correction(mRect.top, mRect.bottom, getHeight()));
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * If the picture fits, it is centred: span 200, view 300 and start 20 give 50 - 20 = 30. If it
	 * is larger, a gap is closed: start 10 gives -10, and start -400 with end 200 in a view of 300
	 * gives +100.
	 */
	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// At 1x and with no pinch, the parent may take horizontal swipes, which lets a pager
			// turn the page.
			getParent().requestDisallowInterceptTouchEvent(
					getScale() > 1f || mDetector.isScaling());
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any fling that is still running.
			mScroller.forceFinished(true);
		}
		return mDetector.onTouchEvent(ev);
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mRect);
		final int startLeft = Math.round(mRect.left);
		final int startTop = Math.round(mRect.top);
		// The bounds always include the start position, so nothing jumps. For example, a picture
		// 600 wide at left -100 in a view 300 wide may move x from -300 to 0.
		int minX = Math.min(startLeft, Math.round(getWidth() - mRect.width()));
		int minY = Math.min(startTop, Math.round(getHeight() - mRect.height()));
		mScroller.fling(startLeft, startTop, Math.round(velocityX), Math.round(velocityY),
				minX, Math.max(startLeft, 0), minY, Math.max(startTop, 0));
		// Reposts itself while the scroller runs and feeds the per-frame change into onDrag, so
		// applyMatrix still clamps each step.
		post(new Runnable() {
			private int lastX = startLeft;
			private int lastY = startTop;

			@Override
			public void run() {
				if (mScroller.computeScrollOffset()) {
					onDrag(mScroller.getCurrX() - lastX, mScroller.getCurrY() - lastY);
					lastX = mScroller.getCurrX();
					lastY = mScroller.getCurrY();
					post(this);
				}
			}
		});
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// The target scale is clamped to 1–3. For example, scale 2.5 and factor 1.5 aim for 3.75,
		// which is clamped to 3, so the factor applied is 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
		float factor = target / scale;
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/** Reports two-finger scaling, and one-finger drags and flings, to the listener. */
	private static class DragScaleDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final android.view.GestureDetector mDragDetector;
		private OnGestureListener mListener;

		DragScaleDetector(Context context) {
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							mListener.onScale(detector.getScaleFactor(),
									detector.getFocusX(), detector.getFocusY());
							return true;
						}
					});
			mDragDetector = new android.view.GestureDetector(context,
					new android.view.GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDown(MotionEvent e) {
							// Returning true from onDown lets the platform gesture detector go on
							// to report scrolls and flings.
							return true;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							// Drags and flings are ignored while a pinch is in progress. onScroll
							// reports the distance as old minus new, so the signs are flipped.
							if (!mScaleDetector.isInProgress()) {
								mListener.onDrag(-distanceX, -distanceY);
							}
							return true;
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							if (!mScaleDetector.isInProgress()) {
								mListener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
							}
							return true;
						}
					});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Both detectors see every event. Returning true keeps the rest of the gesture coming
			// to this view.
			mScaleDetector.onTouchEvent(ev);
			mDragDetector.onTouchEvent(ev);
			return true;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}
}
