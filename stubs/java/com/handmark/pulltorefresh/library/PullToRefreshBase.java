// Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): a layout around a
// scrolling view. Dragging down at its top (or up at its end) past a distance, or setRefreshing(), starts a
// refresh, shows a label and calls the refresh listener; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulling here only shows or hides a text label above or below the view, with no scrolling or
 * animation; the library scrolls the whole layout to reveal an animated header or footer.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The label shown at the start (header) or the end (footer) while pulling or refreshing. */
	protected static class LoadingLayout extends TextView implements ILoadingLayout {
		CharSequence pullLabel, releaseLabel, refreshingLabel, lastUpdatedLabel;

		LoadingLayout(Context context, CharSequence pull, CharSequence release) {
			super(context);
			pullLabel = pull;
			releaseLabel = release;
			refreshingLabel = "正在加载...";
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(View.GONE);
		}

		void show(CharSequence label) {
			setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
			setVisibility(View.VISIBLE);
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}
	}

	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	/** The label being pulled, or null when no pull is going on. */
	private LoadingLayout mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fixed 60dp of finger travel is the release threshold here; the library instead damps
		// the pull by a friction factor and compares it with the loading layout's own size.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新...", "松开刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多...", "松开加载更多...");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view is scrolled to its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view is scrolled to its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Setting a listener here leaves any listener of the other kind in place, and an
	 * OnRefreshListener then takes precedence; the library clears the other kind.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Sets the texts of the start label, the end label or both. */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		// Both labels get the texts whatever the mode is; the library's proxy only reaches the
		// layouts that the current mode shows.
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setPullLabel(label);
				if (includeEnd) mFooterLayout.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setRefreshingLabel(label);
				if (includeEnd) mFooterLayout.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setReleaseLabel(label);
				if (includeEnd) mFooterLayout.setReleaseLabel(label);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setLastUpdatedLabel(label);
				if (includeEnd) mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a pull would (from the end when the mode is PULL_FROM_END) and calls the listener. */
	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(mMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	private void startRefresh(LoadingLayout from) {
		mRefreshing = true;
		from.show(from.refreshingLabel);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == mHeaderLayout) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null && !mRefreshing) {
				float dy = event.getY() - mDownY;
				boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
				boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
				if (dy > mTouchSlop && start && isReadyForPullStart()) {
					mPulling = mHeaderLayout;
				} else if (dy < -mTouchSlop && end && isReadyForPullEnd()) {
					mPulling = mFooterLayout;
				}
			}
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPulling == null) {
			return super.onTouchEvent(event);
		}
		float distance = Math.abs(event.getY() - mDownY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPulling.show(distance >= mPullDistance ? mPulling.releaseLabel : mPulling.pullLabel);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LoadingLayout pulled = mPulling;
			mPulling = null;
			if (distance >= mPullDistance && event.getAction() == MotionEvent.ACTION_UP) {
				startRefresh(pulled);
			} else {
				pulled.setVisibility(View.GONE);
			}
			break;
		}
		return true;
	}
}
