/*
 * Builds a bottom tab bar view. It inflates a layout holding a TabHost, adds one tab for each
 * entry in the tab name array, then restyles each tab title. The context supplies the inflater and
 * the resources, and initView returns the finished view for the caller to place.
 */
package com.pelrania.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelrania.simingtang.R;

/**
 * 底部菜单
 */
public class BottomMenu {

    private final Context context;
    private final String[] tabName;

	public BottomMenu(String[] tabName, Context context) {
		this.tabName = tabName;
		this.context = context;
		
	}
	
	/**
	 * 设置菜单
	 */
	public View initView() {
        // 从布局装载
        View view = LayoutInflater.from(context).inflate(R.layout.bottomlayout, null);
        TabWidget mTabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        FrameLayout layout = (FrameLayout) view.findViewById(android.R.id.tabcontent);
        TabHost mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() must run before addTab, because a TabHost looked up by id has no tab widget or
		// content wiring until it is called.
		mTabHost.setup();   //初始化TabHost容器
		
		LayoutInflater inflater_tab1 = LayoutInflater.from(context);
		// Puts R.layout.layout into the tab content container so that R.id.ll1 exists for
		// setContent below.
		inflater_tab1.inflate(R.layout.layout, mTabHost.getTabContentView());
		
		view.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.kuangtu));
		//为每个标签名添加选卡
		for(int i=0;i<tabName.length;i++){
			// Tags are the index strings "0", "1" and so on, and every tab shows the same ll1
			// view.
			mTabHost.addTab(mTabHost.newTabSpec(i+"").setIndicator(tabName[i]).setContent(R.id.ll1));
		}
		
		//字体相关设置
		for( int i=0; i< mTabWidget.getChildCount(); i++){
		    TextView tv  = ( TextView )mTabWidget.getChildAt(i).findViewById( android.R.id.title );
			tv.setText( tabName[i] );
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.rgb(248, 101, 2));
		}
		
		return view;
	}
}
