/*
 * Detector contract: takes MotionEvents, reports scaling, and notifies an OnGestureListener.
 */
package com.pelrania.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
