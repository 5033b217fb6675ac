/*
 * Builds a tabbed home screen from a menu list, with one tab per visible menu item plus a fixed
 * last tab. getMenu keys the request by an MD5 of the URL and params and reads a cached JSON row
 * for that key. On a cache miss it fetches over HTTP and saves the body. Either path calls
 * addViews, which keeps items whose issy_show is "1" and passes them to addView. addView inflates
 * one indicator per tab into the radio group and then calls initTab, which creates the matching
 * tabs; indicator id i, the index in views and the tab tag "tab"+i all line up, and onClick relies
 * on that.
 */
package com.pelrania.menu;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.JsonBean;
import com.pelrania.example.util.JsonContentUtil;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.DataViewActivity;
import com.pelrania.magazine.MainActivity_Mob2;
import com.pelrania.magazine.MainActivity_Mob4;
import com.pelrania.magazine.MainActivity_Mob6;
import com.pelrania.magazine.MainActivity_Mob7;
import com.pelrania.magazine.MyOrdersMainActivity;
import com.pelrania.magazine.SettingActivity;
import com.pelrania.magazine.TrolleyActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xiaobai.viewimage.PictureViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The layout is applied and radioGroup is filled by ViewUtils.inject in onCreate, not by
 * setContentView.
 */
@ContentView(R.layout.tabhostmain)
public class MenuTabHostActivity extends TabActivity implements View.OnClickListener{
	
	@ViewInject(R.id.radiogroup)
	private RadioGroup radioGroup;
	
	/**
	 * Read once when the activity is constructed; it is both the request URL and part of the cache
	 * key.
	 */
	private String url=PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
	
	private List<TabMenuBean>  list;
	private TabHost tabHost;
	int historyPosition=0;
	/**
	 * Indicator views in tab order; onClick walks this list to recolor every indicator.
	 */
	private List<View> views=new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getMenu, because a cache hit builds the indicators into radioGroup
		// immediately.
		ViewUtils.inject(this);
		list=new ArrayList<TabMenuBean>();
		getMenu();
	}
	
	public void getMenu(){
		RequestParams params=new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		// The key covers the URL and the params' string form, so each groupid and tempid pair gets
		// its own cache row.
		String md5=MD5Util.encode(url+params);
		JsonBean jsonBean;
		try {
			// A row found for the key is used as is, with no network call; its saved time is not
			// checked here.
			jsonBean = JsonContentUtil.getInstance().setMd5(md5).getDataFromSqlite();
			if (jsonBean!=null) {
				addViews(jsonBean.getJson());
			}else {
				getDataFromIntenet(md5, url, params);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * md5 is final so the async handler can store the response under the same key that getMenu
	 * looked up.
	 */
	public void getDataFromIntenet(final String md5,String url,RequestParams params){
		
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(MenuTabHostActivity.this, "数据获取失败,请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				// A body of four characters or fewer counts as a failure and is neither saved nor
				// shown; for example "[]" has length 2 and only raises the toast.
				if (result.length()>4) {
					JsonBean jsonBean=new JsonBean();
					jsonBean.setJson(result);
					jsonBean.setKey(md5);
					jsonBean.setTime(System.currentTimeMillis());
					try {
						// Saving before building means the next launch takes the cache path; a
						// failed save is only logged and the tabs are still built.
						Declare.dbUtils.save(jsonBean);
					} catch (DbException e) {
						e.printStackTrace();
					}
					addViews(result);
				}else {
					Toast.makeText(MenuTabHostActivity.this, "数据获取失败,请稍后再试......", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void addViews(String result){
		@SuppressWarnings("serial")
		List<TabMenuBean> menulist=JSONUtils.fromJson(result, new TypeToken<List<TabMenuBean>>(){});
		
		List<TabMenuBean> beans=new ArrayList<TabMenuBean>();
		for (int i = 0; i < menulist.size(); i++) {
			TabMenuBean bean=menulist.get(i);
			// The constant comes first, so an item with a null issy_show is skipped instead of
			// throwing.
			if ("1".equals(bean.issy_show)) {
				beans.add(bean);
			}
		}
		
		addView(beans);
	}
	
	public void addView(List<TabMenuBean> menulist){
		// Runs size+1 times; the extra last indicator is the fixed "我的"/"more" entry, and it has
		// no menu item behind it.
		for (int i = 0; i < menulist.size()+1; i++) {
			View view=LayoutInflater.from(this).inflate(R.layout.tab_menu_radiogroup_layout, null);
			TextView txt=(TextView) view.findViewById(R.id.txt);
			TextView subtxt=(TextView) view.findViewById(R.id.sub_txt);
			// Id i ties this indicator to tab "tab"+i in onClick.
			view.setId(i);
			views.add(view);
			view.setOnClickListener(this);
			// The first indicator starts highlighted because the TabHost shows tab 0 first.
			if (i==0) {
				int color=Declare.titilebgcolor;
				txt.setTextColor(color);
				subtxt.setTextColor(color);
			}
			if (i==menulist.size()) {
				txt.setText("我的");
				subtxt.setText("more");
			}else {
				txt.setText(menulist.get(i).title);
				subtxt.setText(menulist.get(i).en_title);
			}
			// Each indicator gets an equal share of the screen width plus one pixel; for example a
			// width of 720 with 4 items gives 720/5+1 = 145, at a fixed height of 65.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Declare.screenWidth/(menulist.size()+1)+1, 65);
			view.setLayoutParams(params);
			radioGroup.addView(view);
		}
		// Tabs are created after the indicators, with the same count and order.
		initTab(menulist);
	}
	
	public void initTab(List<TabMenuBean> menulist){
		tabHost = getTabHost();
		for (int i = 0; i < menulist.size()+1; i++) {
			Intent intent=new Intent();
			// On the first tab, Declare.tempid picks the activity: "2", "6", "7" and "4" each map
			// to their own class and pass only the title. Any other value opens DataViewActivity
			// with bigid and fenleiid "0".
			if (i==0 && !menulist.isEmpty()) {
				// An empty list has no first item; its only tab is the fixed last one.
				TabMenuBean menuBean=menulist.get(i);
				if (Declare.tempid.equals("2")) {
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, MainActivity_Mob2.class);
				}else if (Declare.tempid.equals("6")) {
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, MainActivity_Mob6.class);
				}else if (Declare.tempid.equals("7")) {
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, MainActivity_Mob7.class);
				} else if (Declare.tempid.equals("4")) {
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, MainActivity_Mob4.class);
				} else {
					intent.putExtra("title", menuBean.title);
					intent.putExtra("bigid", menuBean.id);
					intent.putExtra("fenleiid", "0");
					intent.setClass(this, DataViewActivity.class);
				}
			} else if (i == menulist.size()) {
				if("20131227".equals(Declare.groupid)){
				intent.setClass(this, MyOrdersMainActivity.class);
				}else{
				intent.setClass(this, SettingActivity.class);
				}
			} else if (i==3){
				TabMenuBean menuBean=menulist.get(i);
				if("20131227".equals(Declare.groupid)){
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, TrolleyActivity.class);
				}else {
					if (menuBean.click_type.equals("2")) {
						intent.putExtra("bigid",menuBean.id);
						intent.putExtra("title", menuBean.title);
						intent.setClass(this, PullToRefreshSampleActivity.class);
					}else if (menuBean.click_type.equals("3")) {
						// Type "3" passes its id through the shared Declare.bigid rather than
						// through an intent extra.
						Declare.bigid=menuBean.id;
						intent.putExtra("title", menuBean.title);
						intent.setClass(this, PictureViewActivity.class);
					}else if (menuBean.click_type.equals("4")) {
						intent.setClass(this, WeixinChatActivity.class);
					}else {
						intent.putExtra("title", menuBean.title);
						intent.putExtra("click_type", menuBean.click_type);
						intent.putExtra("fenleiid", "0");
						intent.setClass(this, DataViewActivity.class);
					}
				}
			} else {
				TabMenuBean menuBean=menulist.get(i);
				if (menuBean.click_type.equals("2")) {
					intent.putExtra("bigid",menuBean.id);
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, PullToRefreshSampleActivity.class);
				}else if (menuBean.click_type.equals("3")) {
					Declare.bigid=menuBean.id;
					intent.putExtra("title", menuBean.title);
					intent.setClass(this, PictureViewActivity.class);
				}else if (menuBean.click_type.equals("4")) {
					intent.setClass(this, WeixinChatActivity.class);
				}else {
					intent.putExtra("title", menuBean.title);
					intent.putExtra("click_type", menuBean.click_type);
					intent.putExtra("fenleiid", "0");
					intent.setClass(this, DataViewActivity.class);
				}
				// Every middle tab except index 3 gets bigid, whatever its click_type.
				intent.putExtra("bigid", menuBean.id);
			}
			// The tag "tab"+i is what onClick switches on. The intent's activity is embedded as
			// this tab's content.
			tabHost.addTab(tabHost.newTabSpec("tab"+i).setIndicator("tab"+i).setContent(intent));
		}
}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	// Only the first ACTION_DOWN of Back opens the dialog; repeats are ignored. That event is
	// consumed, so Back does not also finish the screen behind the dialog.
	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			&& (event.getRepeatCount() == 0)
			&& (event.getAction() == KeyEvent.ACTION_DOWN)){
    	new AlertDialog.Builder(this)  
    	  .setTitle("提示")  
    	  .setMessage("确定退出?")  
    	  .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
    	      public void onClick(DialogInterface dialog, int whichButton) {
    	    	  // Confirming starts the home screen and then kills this app's own process.
    	    	  Intent i= new Intent(Intent.ACTION_MAIN);
    	    	  i.addCategory(Intent.CATEGORY_HOME);
                  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(i);  
                  android.os.Process.killProcess(android.os.Process.myPid());
    	        }
    	    })  
    	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
    	        public void onClick(DialogInterface dialog, int whichButton) {  
    	       }  
    	    }).show();
    	return true;
    }
	// The Home key starts the launcher and is consumed here; other keys go to the default
	// dispatch.
	if((event.getKeyCode()==KeyEvent.KEYCODE_HOME)){
	    Intent i= new Intent(Intent.ACTION_MAIN);
	    i.addCategory(Intent.CATEGORY_HOME);
	    this.startActivity(i); 
	    return true;
	  }else{
	    return super.dispatchKeyEvent(event);
	  }
	}

	@Override
	public void onClick(View v) {
		// The view id equals the tab index, so it maps straight to the tag made in initTab.
		int tag=v.getId();
		tabHost.setCurrentTabByTag("tab"+tag);
		
		// All indicators are repainted: the clicked one gets Declare.titilebgcolor and the rest
		// get #282828.
		for (int i = 0; i < views.size(); i++) {
			TextView txt=(TextView) views.get(i).findViewById(R.id.txt);
			TextView subtxt=(TextView) views.get(i).findViewById(R.id.sub_txt);
			if (v.getId()==views.get(i).getId()) {
				int color=Declare.titilebgcolor;
				txt.setTextColor(color);
				subtxt.setTextColor(color);
			}else {
				txt.setTextColor(Color.parseColor("#282828"));
				subtxt.setTextColor(Color.parseColor("#282828"));
			}
		}
	}

}
