// Stand-in for the vendored me.maxwin.view.CirclePageIndicator: a row of circles, one per page of its ViewPager,
// with the current page's circle filled; it follows the pager as it scrolls.
package me.maxwin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mPageOffset;
	private float mRadius;
	private boolean mCentered = true;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * This stub reads no XML attributes from attrs, so radius, colors or centered set in a layout
	 * have no effect; the library's CirclePageIndicator reads them from its style attributes.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPagePaint.setStyle(Paint.Style.FILL);
		mPagePaint.setColor(0x00000000);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(0xFFDDDDDD);
		mStrokePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * This stub does not check for an adapter and simply draws nothing when there is none; the
	 * library throws IllegalStateException for a pager without an adapter.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}

	public void setPageColor(int color) {
		mPagePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		mFillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mStrokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		mStrokePaint.setStrokeWidth(width);
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
	}

	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
	}

	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		float stroke = mStrokePaint.getStrokeWidth();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + stroke + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + stroke + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Drawing is the only thing this stub does; the library's indicator also handles touch, so a
	 * tap beside the current circle moves the pager one page.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float step = 3 * mRadius;
		float left = getPaddingLeft() + mRadius + mStrokePaint.getStrokeWidth() / 2;
		if (mCentered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 2 * mRadius + (count - 1) * mRadius)) / 2;
		}
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * step;
			canvas.drawCircle(x, y, mRadius, mPagePaint);
			if (mStrokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(x, y, mRadius, mStrokePaint);
			}
		}
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, y, mRadius, mFillPaint);
	}
}
