// Stand-in for the vendored view-pager indicator interface me.maxwin.view.PageIndicator:
// an indicator that follows a ViewPager by listening to its page changes.
package me.maxwin.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/** Binds the indicator to the pager; from then on it shows the pager's pages and current page. */
	public void setViewPager(ViewPager view);
}
