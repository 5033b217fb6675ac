/*
 * Builds a bottom tab bar whose tabs come from a remote menu configuration. onCreate copies saved
 * settings into the shared Declare fields, then getMenuConfig takes the menu JSON from ConfigCache
 * or, failing that, from the network, and hands it to JSONAnalysis. JSONAnalysis keeps the entries
 * flagged for display and appends a personal-centre tab. For each tab it puts a clickable
 * ImageView in the RadioGroup and adds a TabHost tab that launches an activity with extras.
 * onClick ties the two together through allImageViews and count_menu, swapping icons and selecting
 * the tab whose tag matches the icon's position. Back asks for confirmation before leaving.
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
import com.pelrania.magazine.WuYeDataViewActivity;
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

public class WuYeTabHostActivity extends TabActivity implements View.OnClickListener{

    TabHost.TabSpec tabSpec;
    TabHost tabHost;
    RelativeLayout bottom_layout;
    int startLeft=0;
    /**
     * Number of tabs built: the kept menu entries plus one personal-centre tab; it bounds the
     * loops in both JSONAnalysis and onClick.
     */
    int count_menu;
    RadioGroup radioGroup;
    
    /**
     * Icons for the selected state, indexed by tab position; only positions 0 to 3 exist, so at
     * most three shown entries are taken, then the personal-centre tab.
     */
    int[] menu_img = {
    		R.drawable.wuye_menu,
    		R.drawable.gouwu_menu,
    		R.drawable.fuwu_menu,
    		R.drawable.geren_menu
    };
    
    /**
     * Icons for the unselected state, indexed like menu_img; every tab except position 0 starts
     * with one of these.
     */
    int[] menu_img_p = {
    		R.drawable.wuye_menup,
    		R.drawable.gouwu_menup,
    		R.drawable.fuwu_menup,
    		R.drawable.geren_menup
    };
    
    /**
     * Tab icons in tab order, so index i is tab i; filled by JSONAnalysis and read by onClick.
     */
    ArrayList<ImageView> allImageViews = new ArrayList<ImageView>();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tabhostmain);
        
        bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom1);
        
        tabHost = this.getTabHost();
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        
        // The settings read below come from this shared store, and each default applies when a key
        // was never saved.
        SysConfig config = SysConfig.getInstance().setContext(
				WuYeTabHostActivity.this);
        
        Declare.groupid=config.getShare().getString("groupid","");
        Declare.tempid=config.getShare().getString("tempid","");
        Declare.ispl=config.getShare().getString("ispl","");
        
        Declare.uploadbg=config.getShare().getString("uploadbg","");
        Declare.title=config.getShare().getString("title","");
        Declare.isshow=config.getShare().getString("isshow","");
        Declare.titilebgcolor=config.getShare().getInt("titilebgcolor",Color.rgb(22,//red
        		22, //green
        		225));//blue
        Declare.isShowtitle=config.getShare().getString("isShowtitle","");
        Declare.lanmuCount=config.getShare().getString("lanmuCount","");
        Declare.wuyetel=config.getShare().getString("wuyetel","");
        Declare.chaoshitel=config.getShare().getString("chaoshitel","");
        Declare.screenWidth=config.getShare().getInt("screenWidth", 640);
    	Declare.screenHeight=config.getShare().getInt("screenHeight",960);
        
        Declare.WidthRatio=Double.parseDouble(config.getShare().getString("WidthRatio",""));
        Declare.HeightRatio=Double.parseDouble(config.getShare().getString("HeightRatio",""));
        Declare.project=config.getShare().getString("project","");
        Declare.DeviceId=config.getShare().getString("DeviceId","");
    	
        //获取菜单配置
        getMenuConfig();
    }
    
    private void getMenuConfig(){
		final String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		RequestParams params = new RequestParams();

		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		params.put("lanmucount", Declare.lanmuCount);
		
		// The cache key hashes the URL together with the encoded parameters, so each groupid,
		// tempid and lanmuCount combination gets its own entry.
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
    			
		// A non-empty cached string is parsed without any network call; the request is made only
		// when nothing is cached.
		if (cacheConfigString != null && cacheConfigString.length() > 0) {
			JSONAnalysis(cacheConfigString,"menu");
		} else {
			TwitterRestClient.get(CONFIG_URL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							// Responses of four characters or fewer are neither cached nor parsed,
							// and failures do nothing, so in both cases no tabs are built.
							if (result!=null&&result.length()>4) {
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
    
    /**
     * 对json数据进行解析
     * 
     * @param json
     */
    public void JSONAnalysis(String json,String menu) {
    	try {
    		if (json != null && json.length() > 4) {
    			
    			JSONArray array = new JSONArray(json);
				
				//底部菜单
				if(menu.equals("menu")){
					radioGroup.setBackgroundResource(R.drawable.tab_backgroud_wuye);
					
					int lanmucount;
					// An empty lanmuCount means every array entry is scanned; otherwise only the
					// first lanmuCount entries are.
					if("".equals(Declare.lanmuCount))
						lanmucount=array.length();
					else
						lanmucount=Integer.parseInt(Declare.lanmuCount);
					
					JSONArray ordersArray= new JSONArray();
					
					// The loop stops once three entries are kept (menu_img.length - 1), which
					// leaves the last icon slot for the personal-centre tab; with five entries
					// flagged "1", only the first three are kept.
					for (int i = 0; i <lanmucount && ordersArray.length() < menu_img.length - 1;i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						if("1".equals(jsonObject.getString("issy_show"))){
							ordersArray.put(jsonObject);
						}
					}
					
					// Three kept entries give count_menu = 4.
					count_menu=ordersArray.length()+1;
					
					// All icons share one layout object whose width is an equal share of the
					// screen; for example, 640 / 4 = 160 pixels.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Declare.screenWidth/count_menu,RelativeLayout.LayoutParams.FILL_PARENT);
					
					for (int i = 0; i <count_menu; i++) {
						LinearLayout relatLayout = new LinearLayout(WuYeTabHostActivity.this);
						relatLayout.setOrientation(LinearLayout.VERTICAL);
						String title="";
						// Defaults for a position with no kept entry, such as the personal-centre
						// tab.
						String click_type="1";
						String bigid="0";
						//取出相应栏目
						if(i<count_menu-1){
							JSONObject jsonBean = ordersArray.getJSONObject(i);
							title=jsonBean.getString("title");
							bigid=jsonBean.getString("id");
							click_type=jsonBean.getString("click_type");
						}
						
						Intent intent=new Intent();
						ImageView title_img=new ImageView(WuYeTabHostActivity.this);
						// Branches go by position: position 0 starts with its selected icon and
						// shows the stored Declare.title, and only position 3 reaches the
						// personal-centre branch.
						if(i==0){
							title=Declare.title;//物业
							title_img.setBackgroundResource(menu_img[i]);
							intent.setClass(this, WuYeDataViewActivity.class);
						}else if(i==1){
							title_img.setBackgroundResource(menu_img_p[i]);
							// A second entry titled "超市" is renamed and given click_type "8".
							if(title.equals("超市")){//超市
								click_type="8";
								title="社区超市";
							}
							intent.setClass(this, DataViewActivity.class);
						}else if(i==2){
							title_img.setBackgroundResource(menu_img_p[i]);
							intent.setClass(this, DataViewActivity.class);
						}else{
							title="个人中心";//个人中心
							title_img.setBackgroundResource(menu_img_p[i]);
							intent.setClass(this, MyOrdersMainActivity.class);
						}
						
						intent.putExtra("title", title);
						intent.putExtra("click_type", click_type);
						intent.putExtra("fenleiid", "0");
						intent.putExtra("bigid", bigid);//标记父类id编号
						// The tag and the id both hold the position; onClick parses the tag and
						// builds the tab tag "tab" + position from it.
						title_img.setTag(i+"");
						title_img.setId(i);
						title_img.setOnClickListener(this);
						allImageViews.add(title_img);
						relatLayout.addView(title_img,lp);
						radioGroup.addView(relatLayout);
						// Tags "tab0", "tab1" and so on are what onClick passes to
						// setCurrentTabByTag.
						tabHost.addTab(tabHost
								.newTabSpec("tab"+i)
								.setIndicator("tab"+i)
								.setContent(intent));
					}
				}
    		}else{
    			// For a null or short input, the menu is requested again instead of being parsed.
    			getMenuConfig();
    		}
		} catch (JSONException e) {
			// A JSON error stops parsing, but any tabs already added remain.
			e.printStackTrace();
		}
		

    }
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
	@Override
	public void onClick(View v) {
		// The tag is the position set in JSONAnalysis; that icon gets its selected image and every
		// other icon gets its unselected one.
		int tag=Integer.parseInt((String) v.getTag());
		ImageView titel=(ImageView) findViewById(tag);
		for (int i = 0; i <count_menu;i++) {
			ImageView title_img=allImageViews.get(i);//获取文体控件图片
			if(i==tag){
				titel.setBackgroundResource(menu_img[tag]);
			}else{
				title_img.setBackgroundResource(menu_img_p[i]);
			}
		}
		
		tabHost.setCurrentTabByTag("tab"+tag);
	}
	
	/**
	 * A plain holder for two TextViews, with getters and setters.
	 */
	class TextViewBean{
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
	
	/**
	 * 监听back键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 捕获back键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定退出?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirm opens the home screen and then kills this process;
									// Cancel only dismisses the dialog.
									Intent i = new Intent(Intent.ACTION_MAIN);

									i.addCategory(Intent.CATEGORY_HOME);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									android.os.Process.killProcess(android.os.Process
											.myPid());
								}
							}).setNegativeButton("取消", null).show();
			// Consumed, so Back does not also finish the screen behind the dialog.
			return true;
		}

		// Home key events that reach this method start the home screen and are consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

			Intent i = new Intent(Intent.ACTION_MAIN);

			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
