/*
 * Callback that is handed each raw MotionEvent from a touch.
 */
package com.pelrania.playview;

import android.view.MotionEvent;

public  interface AbOnTouchListener {

	public void onTouch(MotionEvent ev);
 
}
