/*
 * Screen that reads its launch extras, shows a loading dialog and sets a WuYeDataView as its whole
 * content. The view is built with the tab bar shown and isShow "1", and it dismisses the dialog
 * once data arrives. onResume and onPause report to the analytics agent, and onResume also records
 * a visit for bigid.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dodola.model.SortBean;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.ClassificationAdapter;
import com.pelrania.magazine.util.PropertyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WuYeDataViewActivity extends BaseImageLoaderActivity{
	private ListView listView;
	String url = PropertyUtil.getProperty("DATAVIEW_MINTYPE");
	private ArrayList<SortBean> list;
	String fenleiid;
	ClassificationAdapter adapter;
	View dView;
	boolean flag;
	String bigid;
	String title;
	String type;
	String click_type;
	String contentInfo,isShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<SortBean>();
		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();
		Intent intent = getIntent();
		bigid = intent.getStringExtra("bigid");
		title = intent.getStringExtra("title");
		click_type = intent.getStringExtra("click_type");
		fenleiid = intent.getStringExtra("fenleiid");
		flag = intent.getBooleanExtra("flag", false);
		isShow = intent.getStringExtra("isShow");
		// The shared loading dialog is passed in, so the view's network callbacks can dismiss it.
		dView = new WuYeDataView(this,click_type, bigid, title,mLoadingDialog,true,"1");
		setContentView(dView);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TwitterRestClient.UserTongJi(bigid, "0");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	ImageView back;
	ImageView more;
}
