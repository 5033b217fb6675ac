/*
 * Holds a ViewPager above a row of dot images. addView is taken over, so each view a caller adds
 * becomes a page of the pager and not a child of this layout. Each add and each page change
 * rebuilds the dots, and the dot for the current page uses the selected drawable. A page's click
 * passes the index it had when added to the listener set with setOnItemClickListener. When a
 * ListView is set with setParentListView, touches on the pager keep that list from intercepting
 * them until the finger lifts or the gesture is cancelled.
 */
package com.pelrania.playview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrania.simingtang.R;

import java.util.ArrayList;

/**
 * A carousel: the views given to addView are its pages, swiped sideways, with a line of dots under
 * them that marks the current page. A tap on a page reports its position.
 */
public class AbSlidingPlayView extends LinearLayout {

	/**
	 * Pages in add order. The adapter reads its count and its views from this list, and a page's
	 * index here is what its click reports.
	 */
	private ViewPager mViewPager;
	private LinearLayout mPageLine;
	private ArrayList<View> mPages = new ArrayList<View>();
	private ListView mParentListView;
	private AbOnItemClickListener mOnItemClickListener;

	public AbSlidingPlayView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(new PagesAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePageLine();
			}
		});
		// Returning false leaves the event to the ViewPager, so this listener only toggles the
		// parent's interception: blocked on down and move, allowed again on up or cancel.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// the list around the carousel must not take a sideways swipe for a scroll
				if (mParentListView != null) {
					int action = event.getAction();
					mParentListView.requestDisallowInterceptTouchEvent(
							action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
				}
				return false;
			}
		});
		// Calls super.addView because this class's addView turns a view into a page. Height 0 with
		// weight 1 gives the pager all the height the dot row leaves.
		super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mPageLine = new LinearLayout(context);
		mPageLine.setGravity(Gravity.CENTER);
		mPageLine.setPadding(10, 5, 10, 5);
		super.addView(mPageLine, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/** Adds a page to the carousel. */
	@Override
	public void addView(View view) {
		// Captured now, so the first page added reports 0, the next 1, and so on.
		final int position = mPages.size();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position);
				}
			}
		});
		mPages.add(view);
		// Tells the pager its count grew so it can build the new page.
		mViewPager.getAdapter().notifyDataSetChanged();
		updatePageLine();
	}

	/** Where the dots sit: Gravity.LEFT, CENTER or RIGHT. */
	public void setPageLineHorizontalGravity(int gravity) {
		// Vertical centering is kept whatever horizontal gravity is passed in.
		mPageLine.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setParentListView(ListView listView) {
		mParentListView = listView;
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Rebuilds every dot from scratch, so the row stays right after adds and page changes alike.
	 * Each page gets one 10 by 10 pixel image with 4 pixels of margin on each side, and with no
	 * pages the row is empty.
	 */
	private void updatePageLine() {
		mPageLine.removeAllViews();
		for (int i = 0; i < mPages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setBackgroundResource(i == mViewPager.getCurrentItem()
					? R.drawable.dot_selected : R.drawable.dot_none);
			LayoutParams lp = new LayoutParams(10, 10);
			lp.setMargins(4, 0, 4, 0);
			mPageLine.addView(dot, lp);
		}
	}

	private class PagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the whole test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Puts the stored view into the pager, not a new one. destroyItem takes it out again,
			// so the same view can be attached later.
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
