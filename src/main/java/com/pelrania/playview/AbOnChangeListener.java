/*
 * Callback that receives an int position when something changes.
 */
package com.pelrania.playview;

public  interface AbOnChangeListener {

	public void onChange(int position);

	
}
