/*
 * Loads saved settings into the static Declare fields, then builds a tab screen from a server menu
 * feed cached under the MD5 of the configured URL plus parameters. The feed yields at most one
 * entry marked for display, followed by a fixed personal-centre tab. Each tab gets an image in the
 * radio group and a TabHost entry holding the intent it shows. Clicking an image swaps the artwork
 * and selects the tab with the matching tag, and Back asks before going to the home screen and
 * killing the process.
 */
package com.pelrania.menu;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.DataViewActivity;
import com.pelrania.magazine.MyOrdersMainActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianShangTabHostActivity extends TabActivity implements
		View.OnClickListener {
	TabHost tabHost;
	RadioGroup radioGroup;
	RelativeLayout bottom_layout;
	/**
	 * Number of tabs built: kept entries plus the personal-centre tab, so 1 or 2. onClick loops
	 * over this many images.
	 */
	int count_menu;
	int startLeft;
	/**
	 * Indexed by tab position, so only positions 0 and 1 have artwork: one shown entry is taken,
	 * then the personal-centre tab.
	 */
	int[] menu_img={R.drawable.gouwu_ds_menu,R.drawable.geren_ds_menu};
	int[] menu_img_p={R.drawable.gouwu_ds_menup,R.drawable.geren_ds_menup};
	/**
	 * Tab images in index order; each image's tag and id equal its index here.
	 */
	ArrayList<ImageView> allImageViews = new ArrayList<ImageView>();
	TabHost.TabSpec tabSpec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhostmain);

		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom1);
		tabHost = getTabHost();

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Every Declare field below is static and also read by other screens such as
		// BottomMenuActivity, so these values must be loaded before those screens open.
		SysConfig config = SysConfig.getInstance().setContext(this);
		Declare.groupid = config.getShare().getString("groupid", "");
		Declare.tempid = config.getShare().getString("tempid", "");
		Declare.ispl = config.getShare().getString("ispl", "");
		Declare.uploadbg = config.getShare().getString("uploadbg", "");
		Declare.title = config.getShare().getString("title", "");
		Declare.isshow = config.getShare().getString("isshow", "");
		Declare.titilebgcolor = config.getShare().getInt("titilebgcolor",Color.rgb(22, 22, 225));
		Declare.isShowtitle = config.getShare().getString("isShowtitle", "");
		Declare.lanmuCount = config.getShare().getString("lanmuCount","");
		Declare.wuyetel = config.getShare().getString("wuyetel", "");
		Declare.chaoshitel = config.getShare().getString("chaoshitel", "");
		Declare.screenWidth = config.getShare().getInt("screenWidth", 640);
		Declare.screenHeight = config.getShare().getInt("screenHeight", 960);
		// parseDouble accepts only a numeric string, so both ratios must have been stored before
		// this screen starts, or onCreate throws.
		Declare.WidthRatio = Double.parseDouble(config.getShare().getString("WidthRatio", ""));
		Declare.HeightRatio = Double.parseDouble(config.getShare().getString("HeightRatio", ""));
		Declare.project = config.getShare().getString("project","");
		Declare.DeviceId = config.getShare().getString("DeviceId", "");
		getMenuConfig();//从服务器获取底部菜单
	}

	/**
	 * lanmucount is part of the request, so a change in any of the three values gives a new cache
	 * key. A non-empty cached copy is used without contacting the server.
	 */
	private void getMenuConfig() {
		String CONFIG_URL = PropertyUtil
				.getProperty("FIRSTPAGE_SHOUYE_MENU");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		params.put("lanmucount", Declare.lanmuCount);
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		if (cacheConfigString != null && cacheConfigString.length() > 0) {
			JSONAnalysis(cacheConfigString,"menu");
		} else {
			TwitterRestClient.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					if (result!=null && result.length() > 4) {
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result,"menu");
					}
				}
				@Override
				public void onFailure(Throwable error) {
				}
			});
		}
	}


	public void JSONAnalysis(String json,String menu) {
		System.out.println("==========================="+json+"---"+json.length());
		try {
			// Text of 4 characters or fewer is not parsed; the menu is requested again instead.
			if (json!=null && json.length()>4) {
				JSONArray jsonArray = new JSONArray(json);
				if (menu.equals("menu")) {// 处理菜单
					radioGroup.setBackgroundResource(R.drawable.tab_backgroud_wuye);
					int lanmucount;// 获得栏目数量
					// An empty lanmuCount means the whole feed is used. Otherwise the stored count
					// limits how many entries are checked and also divides the screen width below.
					if ("".equals(Declare.lanmuCount)) {
						lanmucount = jsonArray.length();
					} else {
						lanmucount = Integer.parseInt(Declare.lanmuCount);
					}
					JSONArray array = new JSONArray();
					// The loop stops once menu_img.length - 1 entries, which is one, are
					// collected, so at most one issy_show "1" entry is kept; e.g. entries with
					// issy_show 0, 1, 1 keep only the second.
					for (int i = 0; i < lanmucount && array.length() < menu_img.length - 1; i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						if ("1".equals(object.getString("issy_show"))) {
							array.put(object);
						}
					}
					// One extra tab for the personal centre, which takes the last index.
					count_menu = array.length()+1;
					// Each image is screenWidth divided by lanmucount wide, e.g. 640 / 4 = 160;
					// the divisor is lanmucount, not the number of tabs built.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							Declare.screenWidth / lanmucount, RelativeLayout.LayoutParams.FILL_PARENT);
					for (int i = 0; i < count_menu; i++) {
						LinearLayout relatLayout = new LinearLayout(this);
						relatLayout.setOrientation(LinearLayout.VERTICAL);
						String title = "个人中心";
						String click_type="1";
						String bigid = "0"; 
						// Indices before the last take id and click_type from the kept entry; the
						// last keeps the personal-centre defaults with bigid "0".
						if (i<count_menu-1) {
							JSONObject jsonBean = array.getJSONObject(i);
							jsonBean.getString("title");
							bigid = jsonBean.getString("id");
							click_type = jsonBean.getString("click_type");
						}
						// 定义Intent对象作为启动子应用的Intent对象
						Intent intent = new Intent();
						ImageView title_img = new ImageView(this);
						// Index 0 opens DataViewActivity with Declare.title and click_type "8",
						// overriding the entry values, and starts with selected art. Every other
						// index opens MyOrdersMainActivity with unselected art. With no kept
						// entry, count_menu is 1 and the only tab is this DataViewActivity tab
						// with bigid "0".
						if (i == 0) {
							title = Declare.title;
							click_type="8";
							title_img.setBackgroundResource(menu_img[i]);
							intent.setClass(this, DataViewActivity.class);
						}else{
							title_img.setBackgroundResource(menu_img_p[i]);
							intent.setClass(this, MyOrdersMainActivity.class);
						}
						intent.putExtra("title", title);
						intent.putExtra("click_type", click_type);
						intent.putExtra("fenleiid", "0");
						intent.putExtra("bigid", bigid);
						// Tag and id both equal the index, which onClick uses to find the image
						// and the matching "tab" + index spec.
						title_img.setTag(i + "");
						title_img.setId(i);
						title_img.setOnClickListener(this);
						allImageViews.add(title_img);
						relatLayout.addView(title_img, lp);
						radioGroup.addView(relatLayout);
						// 用TabSpec组合Intent并加入TabHost
						tabHost.addTab(tabHost.newTabSpec("tab" + i)
								.setIndicator("tab" + i).setContent(intent));
					}
				} 
				}else {
					getMenuConfig();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume to the analytics agent, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The tag is the index set when the tab was built; e.g. tag "1" gives image 1 its selected
		// art, image 0 its unselected art, and shows spec "tab1".
		int tag = Integer.parseInt((String) v.getTag());
		ImageView view = (ImageView) findViewById(tag);
		for (int i = 0; i < count_menu; i++) {
			ImageView title_img = allImageViews.get(i);
			if (i == tag) {
				view.setBackgroundResource(menu_img[tag]);// 表示当前选中菜单
			}else{
			   title_img.setBackgroundResource(menu_img_p[i]);// 其他的菜单设置为没有选中状态
			}
		}
		tabHost.setCurrentTabByTag("tab" + tag);
	}

	class TextViewBean {
		TextView top;
		TextView buttom;

		public TextView getTop() {
			return top;
		}

		public void setTop(TextView top) {
			this.top = top;
		}

		public TextView getButtom() {
			return buttom;
		}

		public void setButtom(TextView buttom) {
			this.buttom = buttom;
		}
	}
	
	  @Override   
	  public boolean dispatchKeyEvent(KeyEvent event) {   
	    // Reacts only to the first DOWN event, so a held key does not open more dialogs. That event
	    // is consumed, so Back does not also finish the screen behind the dialog.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK    
	        && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN)  //判断按下的如果是返回键
	    {   
	    	new AlertDialog.Builder(DianShangTabHostActivity.this)
			.setTitle("提示")
			.setMessage("确定退出?")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int whichButton) {

							/*
							 * 以下是返回基本的桌面程序代码
							 */
							Intent i = new Intent(
									Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);

							// Ends the whole process after the home screen is launched, so every
							// activity and every static Declare value is dropped.
							android.os.Process.killProcess(android.os.Process.myPid());

						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							// 点击"取消"按钮不做处理
						}
					}).show();
	    	return true;
	    }   
	    // A Home key event that reaches this method opens the launcher and is consumed.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_HOME){
	    	 Intent i = new Intent(
						Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				return true;
	    }
	    return super.dispatchKeyEvent(event);   
	  } 
	
}
