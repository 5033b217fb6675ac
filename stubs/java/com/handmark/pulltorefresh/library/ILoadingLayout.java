// Stand-in for PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library): the texts of a refresh label.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLastUpdatedLabel(CharSequence label);
}
