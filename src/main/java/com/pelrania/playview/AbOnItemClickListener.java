/*
 * Callback that receives the int position of a clicked item.
 */
package com.pelrania.playview;

public  interface AbOnItemClickListener {

	public void onClick(int position);

}
