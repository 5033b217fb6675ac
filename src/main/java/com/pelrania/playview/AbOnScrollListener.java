/*
 * Callback for scroll events: a position, scrolling stopped, and scrolls to the left or right.
 */
package com.pelrania.playview;

public  interface AbOnScrollListener {
	
	public void onScroll(int position);

	public void onScrollStoped();

	public void onScrollToLeft();
	
	public void onScrollToRight();

}
