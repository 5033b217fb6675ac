package com.briletra.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current ViewFlow. This method is used to bind the FlowIndicator
     * with ViewFlow.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Receives the same four scroll offsets as View.onScrollChanged: current horizontal and
     * vertical, then the previous pair.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
