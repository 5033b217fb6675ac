/*
 * Builds a tabbed home screen whose bottom bar is generated from a JSON menu list, fetched over
 * HTTP and then read from a URL-keyed cache. onCreate loads saved settings into the shared static
 * Declare fields and shows the pull-down cover only on the first run in a process. It then calls
 * getMenuConfig, which hands the JSON to JSONAnalysis. JSONAnalysis keeps the entries flagged for
 * the home page and adds one trailing tab; for each tab it creates a pair of labels, recorded in
 * allTextViews, and an Intent chosen from tempid, position and click_type. onClick uses a label's
 * tag to recolour the pairs, switch tabs and slide the highlight image.
 */
package com.pelrania.menu;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.ContentWebview2;
import com.pelrania.magazine.DataViewActivity;
import com.pelrania.magazine.MainActivity_Mob2;
import com.pelrania.magazine.MainActivity_Mob4;
import com.pelrania.magazine.MainActivity_Mob6;
import com.pelrania.magazine.MainActivity_Mob7;
import com.pelrania.magazine.MyOrdersMainActivity;
import com.pelrania.magazine.OverlayDemo;
import com.pelrania.magazine.SettingActivity;
import com.pelrania.magazine.TrolleyActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.ImageAnimation;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.xiaobai.viewimage.PictureViewActivity;

import java.util.ArrayList;

import me.maxwin.view.PullDoorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHostActivity extends TabActivity implements OnClickListener {
	
	private TabHost tabHost;
	private TabSpec tabSpec;
	private RelativeLayout bottom_layout;
	private ImageView img;
	/**
	 * Left offset in pixels of the highlight image after the last click, used as the start of the
	 * next slide animation; it begins at 0, the first tab.
	 */
	private int startLeft;
	/**
	 * Number of tabs: the home-page entries kept from the JSON plus the trailing more/personal
	 * tab; it also divides the screen width to give each tab's width.
	 */
	private int count_menu ;
	private PullDoorView pullDoorView;
	private TextView tvHint;
	
	/**
	 * Built from Declare.groupid when the instance is created, before onCreate reloads groupid
	 * from preferences, so it uses whatever value the static field held at that moment.
	 */
	String filename = Declare.groupid + "default.jpg";
	private String imgPath = "/sdcard/magazine/download/" + filename; //首页背景图路径
	/**
	 * One entry per tab, in tab order, pairing its upper and lower labels; onClick walks it to
	 * recolour every tab.
	 */
	ArrayList<TextViewBean> allTextViews=new ArrayList<TextViewBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhostmain);
		
		bottom_layout = (RelativeLayout) this.findViewById(R.id.layout_bottom1);
		
	    // The tab host starts empty; JSONAnalysis adds the tabs later. The image options built
	    // next are used there for the menu background, so they must exist before getMenuConfig
	    // runs.
	    tabHost = this.getTabHost();
	    
	  //初始化参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tab_backgroud)//加载中
				.showImageForEmptyUri(R.drawable.tab_backgroud)
				.showImageOnFail(R.drawable.tab_backgroud)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true) //缓存于内存中
				.cacheOnDisc(true) //缓存于SD卡上
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)) //淡入
				.build();
	    
	    //读取保持的配制
	    SysConfig config=SysConfig.getInstance().setContext(this);
		// Saved settings overwrite the static Declare fields; missing keys fall back to empty
		// strings or the defaults given, e.g. 640 by 960 for the screen size.
		Declare.groupid=config.getShare().getString("groupid","");
		Declare.tempid=config.getShare().getString("tempid","");
		Declare.ispl=config.getShare().getString("ispl","");
		Declare.uploadbg=config.getShare().getString("uploadbg","");
		Declare.title=config.getShare().getString("title","");
		Declare.isshow=config.getShare().getString("isshow","");
		Declare.titilebgcolor=config.getShare().getInt("titilebgcolor", Color.rgb(22, 22, 225));
		Declare.isShowtitle=config.getShare().getString("isShowtitle","");
		Declare.lanmuCount=config.getShare().getString("lanmuCount","");
		Declare.wuyetel=config.getShare().getString("wuyetel","");
		Declare.chaoshitel=config.getShare().getString("chaoshitel","");
		Declare.screenWidth=config.getShare().getInt("screenWidth",640);
		Declare.screenHeight=config.getShare().getInt("screenHeight",960);
		Declare.WidthRatio=Double.parseDouble(config.getShare().getString("WidthRatio",""));
		Declare.HeightRatio=Double.parseDouble(config.getShare().getString("HeightRatio",""));
		Declare.project=config.getShare().getString("project","");
		Declare.DeviceId=config.getShare().getString("DeviceId","");
		
		//下拉背景
		pullDoorView = (PullDoorView) findViewById(R.id.myImage);
		
		// Declare.isOneRUN is static, so only the first creation in a process shows the animated
		// hint and the background; later creations hide the pull-down view.
		if (Declare.isOneRUN) {
			tvHint=(TextView) findViewById(R.id.tv_hint);
			initView();
			initBackGround();
		}else {
			pullDoorView.setVisibility(View.GONE);
		}

		Declare.isOneRUN = false; //为false时代表不是第一次运行程序
		
		// Must run after the preferences are read, because the request parameters and the cache
		// key use groupid and tempid.
		getMenuConfig();
		   
	}
	
	/**
	 * 下拉背景动画
	 */
	private void initView() {
		// Fades the hint from transparent to opaque over 1500 ms and back again, repeating with no
		// end.
		AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
		ani.setDuration(1500);// 动画时间
		ani.setRepeatMode(Animation.REVERSE);// 循环动画
		ani.setRepeatCount(Animation.INFINITE);
		tvHint.startAnimation(ani);
		
	}
	
	/**
	 * 初始化首页背景
	 */
	private void initBackGround() {
		// Checks for the downloaded background by file name; when it exists the drawable is loaded
		// from the full path in imgPath, otherwise a resource is used.
		boolean flag = FileUtils.isExists(filename);
		if(flag) {
			Drawable drawable = Drawable.createFromPath(imgPath);
			pullDoorView.setBgImage(drawable);
		}else {
			pullDoorView.setBgImage(R.string.windowBackground);
		}
	}
	/*
	 * 用get方式获取栏目
	 */
	private void getMenuConfig() {
		String CONFIG_URL=PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		
		// The cache key is the MD5 of the URL plus the serialized parameters, so a different
		// groupid or tempid gets its own cache entry.
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());// 网址加参数md5加密
		String cacheConfigString = ConfigCache.getUrlCache(md5);//传入md5,得到存入SharePreference的数据
		// A cached answer is parsed at once with no network call, so once stored the menu is not
		// requested again from here.
		if (cacheConfigString != null) {//缓存数据不为空取缓存数据，否则取网络数据
			JSONAnalysis(cacheConfigString, "menu");
		} else {
			TwitterRestClient.get(CONFIG_URL, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						// Responses of four characters or fewer are neither cached nor parsed, and
						// failures are ignored, so in both cases no tabs are built.
						if (result != null && result.length() > 4) {
							//将url_key和json这对参数存储到Sharepreferences中 
							ConfigCache.setUrlCache(result, md5); 
							JSONAnalysis(result, "menu");
						}
						
					}
	
					@Override
					public void onFailure(Throwable error) {
					}
				});
		}
	}
	
	/**
	 * Shared loader, used with options to fill the menu background from a URL.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	/**
	 * 解析json
	 * 
	 * @param jsonString
	 */
	public void JSONAnalysis(String jsonString,String menu) {

		JSONArray jsonArray;
		try {
			// The whole answer must be a JSON array of menu objects; a parse error goes to the
			// catch block and no tabs are built.
			jsonArray = new JSONArray(jsonString);
			
			
			if (menu.equals("menu")) {//栏目
				JSONArray array = new JSONArray();	//首页显示的栏目
				
				RelativeLayout.LayoutParams lanmulp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				ImageView lanmubgView=new ImageView(this);
				// A null or "0" background setting uses the built-in resource; any other value is
				// passed to the image loader as an image URI and stretched to fill the bar.
				if(Declare.lanmubeijing == null||Declare.lanmubeijing.equals("0")){
					lanmubgView.setBackgroundResource(R.drawable.tab_backgroud);
				}else{
					lanmubgView.setScaleType(ScaleType.FIT_XY); //使其做为背景填充屏幕
					imageLoader.displayImage(Declare.lanmubeijing, lanmubgView, options);
				}
				bottom_layout.addView(lanmubgView,lanmulp);
				
				int lanmucount;
				// An empty lanmuCount scans the whole array; otherwise only that many leading
				// entries are examined, e.g. "5" looks at indices 0 to 4.
				if("".equals(Declare.lanmuCount)){
					lanmucount=jsonArray.length();
				}else{
					lanmucount=Integer.parseInt(Declare.lanmuCount);
				}
				
				//只保留首页显示的栏目
				for(int i=0;i<lanmucount;i++){
					JSONObject jsonobject=jsonArray.getJSONObject(i);
					// Only entries whose issy_show is exactly "1" are kept, in their original
					// order.
					if("1".equals(jsonobject.getString("issy_show"))){
						array.put(jsonobject);
					}
				}
				
				//多出的一个为最后的“更多/个人”栏目
				count_menu = array.length() + 1;
				
				// Each tab gets an equal share of Declare.screenWidth, e.g. 640 px with 4 kept
				// entries gives count_menu 5 and 128 px per tab; the same params size the
				// highlight image and both labels.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((Declare.screenWidth / count_menu),RelativeLayout.LayoutParams.MATCH_PARENT);
				// A 2 by 25 px divider placed between neighbouring tabs.
				RelativeLayout.LayoutParams lp_xian = new RelativeLayout.LayoutParams(2,25);
			    // The highlight image is added before the RadioGroup, so it is drawn beneath the
			    // labels in the RelativeLayout; onClick slides it.
			    img= new ImageView(this);
			    img.setImageResource(R.drawable.dianji);
			    bottom_layout.addView(img, lp);
			    RadioGroup rg = new RadioGroup(this);
			    rg.setGravity(Gravity.CENTER_VERTICAL);
			    rg.setOrientation(RadioGroup.HORIZONTAL);
			    LinearLayout relatLayout_p = null;
			    LinearLayout relatLayout = null;
			    TextView tv = null;
			    TextView tv_en = null;
			    for(int i = 0; i< count_menu; i++){
			    	relatLayout_p = new LinearLayout(this);
			    	relatLayout_p.setGravity(Gravity.CENTER);
			    	relatLayout = new LinearLayout(this);
			    	relatLayout.setOrientation(LinearLayout.VERTICAL);
			    	
			    	tv = new TextView(this);
			    	tv.setGravity(Gravity.CENTER);
			    	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);//15dp
			    	// The tag holds the tab index as a string; onClick parses it both to find the
			    	// upper label by id and to pick the tab "tab" plus the index.
			    	tv.setTag(i + "");
			    	// Upper labels use ids from 0 upward and lower labels the index plus 10, so
			    	// findViewById(tag) in onClick resolves to the upper label whichever label was
			    	// tapped.
			    	tv.setId(i);
			    	
			    	TextViewBean bean = new TextViewBean();
			    	bean.setTop(tv);
			    	
			    	relatLayout.addView(tv, lp);
			    	
			    	tv_en = new TextView(this);
			    	tv_en.setGravity(Gravity.CENTER);
			    	tv_en.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
			    	tv_en.setTag(i + "");
			    	tv_en.setId(i+10);
			    	
			    	bean.setButtom(tv_en);
			    	
			    	allTextViews.add(bean);
			    	
			    	tv.setOnClickListener(this);
			    	tv_en.setOnClickListener(this);
			    	relatLayout.addView(tv_en, lp);
			    	
			    	// With tempid "7" no dividers are drawn; otherwise every tab except the last
			    	// is followed by one.
			    	if("7".equals(Declare.tempid)){
			    		relatLayout_p.addView(relatLayout);
			    	}else{
			    		ImageView xian=new ImageView(this);
				    	xian.setImageResource(R.drawable.shuxiantiao);
			    		relatLayout_p.addView(relatLayout);
			    		if(i < count_menu - 1){
			    			relatLayout_p.addView(xian,lp_xian);
			    		}
			    	}
				    
					rg.addView(relatLayout_p);

			    	//最后一个 ，为更多
			    	String bigid = "0";
			    	String title = "";
			    	String en_title = "";
			    	String click_type = "1";
					JSONObject jsonBean = null;
			    	// Only kept JSON entries supply text, type and id; the trailing tab keeps the
			    	// defaults, bigid "0" and click_type "1". Declare.bigid ends up holding the id
			    	// of the last kept entry.
			    	if(i<count_menu-1){
				    	jsonBean = array.getJSONObject(i);
						title = jsonBean.getString("title");
						en_title = jsonBean.getString("en_title");
						click_type = jsonBean.getString("click_type");
						bigid = jsonBean.getString("id");
						Declare.bigid = bigid;
			    	}
			    	Intent intent = new Intent();
			    	// The first tab opens a home screen picked by tempid, whatever its click_type.
			    	if (i == 0) {
			    		if (Declare.tempid.equals("2")) { //选中studio temp_id=2的模板
			    			intent.setClass(this,MainActivity_Mob2.class);
						}else if (Declare.tempid.equals("6")) { //选中生活 temp_id=6的模板
							intent.setClass(this, MainActivity_Mob6.class);
						}else if (Declare.tempid.equals("7")) { //选中影视 temp_id=7的模板
							intent.setClass(this, MainActivity_Mob7.class);
						}else if (Declare.tempid.equals("4")) { //选中十字绣 temp_id=4的模板
							intent.setClass(this, MainActivity_Mob4.class);
						}else {	//默认
							intent.setClass(this, DataViewActivity.class);
						}
					}else if (i == count_menu-1){ //最后一个 ，为更多
						// Declare.showmore decides whether the trailing tab opens settings or the
						// orders screen; its labels are fixed text in both cases.
						if(Declare.showmore){
							title = "更多";
							en_title = "more";
							intent.setClass(this, SettingActivity.class);
						}else{
							title = "个人";
							en_title = "My";
							intent.setClass(this, MyOrdersMainActivity.class); 
						}
					}else if(i == 3){
						// Reached for index 3 only when that is not the trailing tab, which the
						// branch above takes first; one specific groupid opens the trolley screen,
						// and other groups use the click_type mapping.
						if("20131227".equals(Declare.groupid)){
							intent.setClass(this, TrolleyActivity.class);
						}else{
							if(click_type.equals("2")){
								intent.setClass(this, PullToRefreshSampleActivity.class);
								intent.putExtra("bigid", bigid); 
								intent.putExtra("title", title);
							}else if(click_type.equals("3")){
								intent.setClass(this, PictureViewActivity.class);
							}else if(click_type.equals("4")){
								intent.setClass(this, WeixinChatActivity.class);
							}else if(click_type.equals("5")){
								intent.setClass(this, OverlayDemo.class); //商家定位
							}else if(click_type.equals("7")){
								intent.setClass(this, ContentWebview2.class); //内容所有在渲染在widget内
								intent.putExtra("id", bigid); 
								intent.putExtra("title", title);
								intent.putExtra("type_bigid", "1");
								intent.putExtra("isshowsc", "0");
							}else{
								intent.setClass(this, DataViewActivity.class); 
							}
						}
					}else{
						// Each listed click_type maps to its own activity, and "2" and "7" also
						// add their own extras; any other value falls back to DataViewActivity.
						if(click_type.equals("2")){
							intent.setClass(this, PullToRefreshSampleActivity.class);
							intent.putExtra("bigid", bigid); 
							intent.putExtra("title", title);
						}else if(click_type.equals("3")){
							intent.setClass(this, PictureViewActivity.class);
						}else if(click_type.equals("4")){
							intent.setClass(this, WeixinChatActivity.class);
						}else if(click_type.equals("5")){
							intent.setClass(this, OverlayDemo.class); 
						}else if(click_type.equals("7")){
							intent.setClass(this, ContentWebview2.class); //内容所有在渲染在widget内
							intent.putExtra("id", bigid); 
							intent.putExtra("title", title);
							intent.putExtra("type_bigid", "1");
							intent.putExtra("isshowsc", "0");
						}else{
							// A default-type entry titled 超市 has its click_type rewritten to "8"
							// before it is passed on as an extra.
							if(title.equals("超市")){
								click_type = "8";
							}
							intent.setClass(this, DataViewActivity.class); 
						}	
					}
					tv.setText(title);
					tv_en.setText(en_title);
					// Tab 0 starts selected, so its labels take the highlight colour and the rest
					// the normal colours, which is the same state onClick produces.
					if(i == 0){
						tv.setTextColor(Declare.titilebgcolor);
						tv_en.setTextColor(Declare.titilebgcolor);
					}else{
						tv.setTextColor(Declare.wzcolor);
						tv_en.setTextColor(Declare.encolor);
					}
					// Tab 0's intent carries Declare.title instead of the menu title; the label
					// text was already set above.
					if(i == 0){
						title = Declare.title;
					}

					// These extras are added for every tab; "title" and "bigid" replace any values
					// put earlier in the branches, since a later putExtra with the same key
					// overwrites the earlier one.
					intent.putExtra("title", title);
					intent.putExtra("bigid", bigid);
					intent.putExtra("fenleiid", "0");
					intent.putExtra("click_type", click_type);
				
					// Tags take the form "tab" plus the index, so onClick can select a tab from a
					// label's tag.
					this.tabHost.addTab(this.tabHost.newTabSpec("tab" + i) //tab的名字 
									.setIndicator("tab" + i)
									.setContent(intent));
			}
		    // The RadioGroup of labels is added last, so it is drawn above the background and the
		    // highlight image.
		    bottom_layout.addView(rg,lanmulp);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
    public void onResume() {

        // Analytics sessions are paired: onResume and onPause report each time this screen gains
        // or loses the foreground.
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
	
	@Override
	public void onClick(View v) {
		// Assumes v is one of the labels built in JSONAnalysis, the only views given this
		// listener. For example, tapping the lower label of tab 2 gives tag 2, and id 2 finds the
		// upper label.
		int tag = Integer.parseInt((String)v.getTag());       //获取点击Item的tag值K
		TextView view = (TextView)findViewById(tag);  //找到文本进行颜色变换

		// Every pair is visited: the tapped tab takes the highlight colour, and all the others
		// revert to the normal colours.
		for(int i=0;i<allTextViews.size();i++){
			if(view.getId() == allTextViews.get(i).getTop().getId()){
				int color = Declare.titilebgcolor;
				view.setTextColor(color);
				allTextViews.get(i).getButtom().setTextColor(color);
			}else{
				allTextViews.get(i).getTop().setTextColor(Declare.wzcolor);
				allTextViews.get(i).getButtom().setTextColor(Declare.encolor);
			}
		}
		tabHost.setCurrentTabByTag("tab" + tag); 
		// Slides the highlight from its previous left edge to tag times its width, e.g. a 128 px
		// image moving to tab 3 animates from startLeft to 384; startLeft is then stored so the
		// next slide starts there.
		ImageAnimation.SetImageSlide(img,startLeft, img.getWidth() * tag ,0, 0);
		startLeft = img.getWidth() * tag;
		
	}
	
	/**
	 * 拦截按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a Back press opens the exit prompt; repeats and the
			// release fall through to the default dispatch below.
			if(event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
				new AlertDialog.Builder(this).setTitle("提示")
		        .setMessage("确定退出?")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
						//回到桌面后结束进程
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
		            }
		            
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        }).show();
				// Consumed, so Back does not also finish the screen behind the dialog.
				return true;
			}
		}
		
		// A Home key event that arrives here starts the launcher and is reported as handled; every
		// other key goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			handled = true;
		}else {
			handled = super.dispatchKeyEvent(event);
		}
		
		return handled;
		
	}
	
	/**
	 * Pairs a tab's upper title label with its lower English-title label so both can be recoloured
	 * together.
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
	
}
