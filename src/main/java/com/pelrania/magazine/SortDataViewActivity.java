/*
 * Shows a progress dialog, then sets as the whole screen a DataView built from the intent extras
 * and Declare.clickType, with the dialog passed along.
 */
package com.pelrania.magazine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.pelrania.magazine.util.Declare;

public class SortDataViewActivity extends Activity {
	private DataView dView;
	private String bigid;
	private String fenleiid;
	private String title;
	private String isshow;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fenleiid = intent.getStringExtra("fenleiid");
		bigid = intent.getStringExtra("bigid");
		title = intent.getStringExtra("title");
		isshow = intent.getStringExtra("ishow");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在解析，请稍后……");
		dialog.show();
		// Only the exact value "0" of the "ishow" extra picks false and "0"; a missing extra or
		// any other value takes true and "1".
		if(isshow != null && "0".equals(isshow)){
			dView = new DataView(this,Declare.clickType,bigid,title,dialog,false,"0",fenleiid);
		}else {
			dView = new DataView(this,Declare.clickType,bigid,title,dialog,true,"1",fenleiid);
		}
		setContentView(dView);
	}
	
}
