package com.pelrania.photoview;

/**
 * Callbacks for drag, fling and scale gestures.
 */
public interface OnGestureListener {

    /**
     * dx and dy are movement since the last reported drag.
     */
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, final float velocityX, final float velocityY);

    /**
     * scaleFactor is relative to the previous scale event, around the focus point.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
