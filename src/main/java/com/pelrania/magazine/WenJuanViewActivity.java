/*
 * Builds a one-question poll screen on an AbsoluteLayout with a header, a question, answer choices
 * and a pie chart of the vote counts. onCreate shows a progress dialog, builds the header from an
 * asset XML in initWidget, and then loads the question from the URL cache or the server in
 * getWenJuanConfig. JSONAnalysis("data") draws the question and answers, creates the chart WebView
 * and calls getCheckConfig, whose reply goes to JSONAnalysis("check") to load the chart. onClick
 * tells buttons apart by their String tag: back, submit, or an answer index. The fields wid, ct,
 * choice, daan_str, num_str, hm_DaAn, subbut and wb_bt carry state between these steps.
 */
package com.pelrania.magazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DensityUtil;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ta.util.extend.draw.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenJuanViewActivity extends BaseImageLoaderActivity implements View.OnClickListener{
	
	/**
	 * Root view; every child is placed by explicit pixel coordinates, and later children draw
	 * above earlier ones.
	 */
	private AbsoluteLayout layoutResID;
	/**
	 * newid is sent to the server to pick the poll; titleName replaces the text of the header
	 * label whose tag is "-1".
	 */
	private String newid,titleName;
	private ProgressDialog pDialog;
	private WebView wb_bt;
	private Button subbut;
	
	/**
	 * wid is the poll id from the server reply, ct is the answer count as a string, and choice is
	 * the selected answer index or "-1" when nothing is selected.
	 */
	private String wid,ct,choice;
	/**
	 * Maps each answer index string ("0", "1", …) to its button, so onClick can reset all answers
	 * and then mark one.
	 */
	private HashMap<String, Button> hm_DaAn;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	layoutResID = new AbsoluteLayout(this);
    	layoutResID.setBackgroundColor(Color.rgb(249, 249, 249));
        
        Intent intent = this.getIntent();
        newid = intent.getStringExtra("newid");
        titleName = intent.getStringExtra("title");
        // A missing extra gives null, which this check leaves as null; only an empty string gets
        // the default title.
        if("".equals(titleName)){
        	titleName="问卷调查";
        }
        
        // "-1" is the sentinel for no answer selected; submitting while it holds this value only
        // shows a prompt.
        choice = "-1";
        
        hm_DaAn = new HashMap<String, Button>();
        
        // The dialog is closed by JSONAnalysis after the "data" branch, or by a failed or
        // too-short network reply.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("正在解析，请稍后……");
        pDialog.show();
        
        // The header must be built first so that the question views added later draw above it; on
        // a cache hit JSONAnalysis runs inside getWenJuanConfig, before setContentView.
        this.initWidget();
        this.getWenJuanConfig();
        
        setContentView(layoutResID);
    }
    
    /* 设置默认的样式配置信息 */
    private void initWidget(){
    	try{
    		// Each "point" element of TopTitleBg.xml describes one header view, chosen by its
    		// type: button, imageview or label.
    		AssetManager asm = getApplicationContext().getAssets();
    		String xmlname = "TopTitleBg.xml";
    		InputStream is = asm.open(xmlname);
            XmlParse xmlParse = new XmlParse();
            List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
            for (XmlBean shouye : xmlList) {
                String type = shouye.getType();
                if(type.equals("button")){
                    String tag = shouye.getId();
                    String img = shouye.getImg();
                    String alpha = shouye.getAlpha();
                    
                    // Design coordinates are scaled by the screen ratios; for example x = 20 with
                    // WidthRatio 1.5 gives 30 px.
                    int x = (int)(shouye.getX()*Declare.WidthRatio);
                    int y = (int)(shouye.getY()*Declare.HeightRatio);
                    int width = (int)(shouye.getW()*Declare.WidthRatio);
                    int height = (int)(shouye.getH()*Declare.HeightRatio);
                    
                    Button but = new Button(getApplicationContext());
                    // When img is "-1" the button keeps its default background and only its alpha
                    // changes; otherwise img names an asset image.
                    if(img.equals("-1")){
                    	but.getBackground().mutate().setAlpha(Integer.parseInt(alpha));
                    }else{
                    	InputStream is_bg = asm.open(img);
                    	but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
                    }
                    
                    // alpha must parse as an int; a non-numeric value throws, and the catch below
                    // then stops building the rest of the header.
                    but.getBackground().setAlpha(Integer.parseInt(alpha));
                    
                    // The tag reaches onClick, where "-1" finishes the activity.
                    but.setTag(tag);
                    but.setOnClickListener(this);
                    
                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,x,y);
                    layoutResID.addView(but, lp);
                }else if(type.equals("imageview")){
                	String tag = shouye.getId();
                	String img = shouye.getImg();
                	InputStream is_bg = asm.open(img);
                	
                	int x = (int)(shouye.getX()*Declare.WidthRatio);
                    int y = (int)(shouye.getY()*Declare.HeightRatio);
                    int width = (int)(shouye.getW()*Declare.WidthRatio);
                    int height = (int)(shouye.getH()*Declare.HeightRatio);
                    
                    ImageView but = new ImageView(getApplicationContext());
                    
                    // Tag "-1" marks the title background: it uses a downloaded image only if
                    // uploadbg is longer than one character, isshow is "1" and the file exists,
                    // and otherwise a solid color.
                    if( tag.equals("-1")){
                    	String uploadbg = Declare.uploadbg;
                    	if(uploadbg.length()>1 && Declare.isshow.equals("1")){
                    		// Keeps the file name after the last slash, so "a/b/top.png" becomes
                    		// "top.png", which is looked up in the download folder.
                    		String img1 = uploadbg.substring(uploadbg.lastIndexOf("/")+1);
                    		Log.i("图片的截取以后的>>>>>>149>>>>>>>>>>>>>",img1);
                        	boolean flag=FileUtils.isExists(img1);
                        	String uploadPath="/sdcard/magazine/download/"+img1;
                        	if(flag){
                        		Drawable drawable=Drawable.createFromPath(uploadPath);
                        		but.setBackgroundDrawable(drawable);
                        	}else{
                        		but.setBackgroundColor(Declare.titilebgcolor);
                        	}
                        }else{
                        	but.setBackgroundColor(Declare.titilebgcolor);
                        }
                    }else{
                    	but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
                    }
                    
                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,x,y);
                    layoutResID.addView(but, lp);
                }else if(type.equals("label")){
                	String tag = shouye.getId();
                	String text = shouye.getText();
                	// A label with tag "-1" shows the title passed in the intent instead of its
                	// XML text.
                	if( tag.equals("-1")){
                		text = titleName;
                	}
                	
                	int x = (int)(shouye.getX()*Declare.WidthRatio);
                    int y = (int)(shouye.getY()*Declare.HeightRatio);
                    int width = (int)(shouye.getW()*Declare.WidthRatio);
                    int height = (int)(shouye.getH()*Declare.HeightRatio);
                    
                    TextView lab = new TextView(getApplicationContext());
                    lab.setText(text);
                    lab.setGravity(Gravity.CENTER);
                    lab.setTextColor(Color.WHITE);
                    
                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,x,y);
                    layoutResID.addView(lab, lp);
                }
            }
    	}catch(Exception e){
    		// Any exception ends the loop; header views already added stay on screen.
    		e.printStackTrace();
    	}
    }
    
    /* 获取问卷调查数据 */
    private void getWenJuanConfig(){
		RequestParams params = new RequestParams();
		params.put("newid", this.newid);
		params.put("groupid", Declare.groupid);
    
		// The cache key is the MD5 of the full URL with its query, so each newid and groupid pair
		// is cached separately.
		String md5 = MD5Util.encode("http://server.example/server/getWenJun.php?"+params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
    
		// A cached reply is parsed at once, with no network request.
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString,"data");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://server.example/server/getWenJun.php?", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					// Replies of four characters or fewer count as empty: they are not cached, and
					// the dialog closes without a question being drawn.
					if (result != null && result.length() > 4) {
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result,"data");
					} else {
						pDialog.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					pDialog.dismiss();
					Toast.makeText(WenJuanViewActivity.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
    }
    
    /* 获取问卷调查总数 */
    private void getCheckConfig(){
		// Asks for the vote counts of poll wid across ct answers; the reply is parsed as "check",
		// and a failure leaves the chart blank.
		RequestParams params = new RequestParams();
		params.put("wid", this.wid);
		params.put("ct", this.ct);
    
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://server.example/server/getWenJun_check.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					JSONAnalysis(result,"check");
				}
			}
			@Override
			public void onFailure(Throwable error) {
			}
		});
    }
    
    /* 提交答案 */
    private void subDaAn(){
		// Sends the chosen answer index; on success the poll id is stored in the local database,
		// so later visits hide the submit button.
		RequestParams params = new RequestParams();
		params.put("wid", this.wid);
		params.put("choice", this.choice);
    
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://server.example/server/subWenJuan.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Declare.dataDB.insertTouPiao(wid);
				Toast.makeText(getApplicationContext(), "投票成功！",Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFailure(Throwable error) {
			}
		});
    }
    
	/* 解析JSON数据并生成问卷界面 */
	String daan_str = "";
	/**
	 * daan_str keeps the raw "|"-separated answer text for the chart labels; num_str collects the
	 * counts as a comma-separated list.
	 */
	String num_str = "";
	public void JSONAnalysis(String jsonStr,String type){
		// Every call adds the heading text and divider image again, whichever type is parsed.
		try {
			//////////////  调查问卷  ////////////////
			AbsoluteLayout.LayoutParams lp_dc = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 25),DensityUtil.dip2px(this, 60));
            TextView lab_dc = new TextView(getApplicationContext());
            lab_dc.setText("调查问卷");
            lab_dc.setTextColor(Color.rgb(114, 72, 74));
            lab_dc.setTextSize(16);
            layoutResID.addView(lab_dc, lp_dc);
            
            AbsoluteLayout.LayoutParams lp_img = new AbsoluteLayout.LayoutParams(Declare.screenWidth,DensityUtil.dip2px(this, 10),0,DensityUtil.dip2px(this, 80));
            ImageView tiaotiao = new ImageView(getApplicationContext());
            tiaotiao.setBackgroundResource(R.drawable.dcwj_bg);
            layoutResID.addView(tiaotiao, lp_img);
			//////////////////////////////////////
			
			if(type.equals("data")){
				
				//////////  标题  ///////////
				int x = (int)(20 * Declare.WidthRatio);
				int width = (int)(258 * Declare.WidthRatio);
				int height = (int)(64 * Declare.HeightRatio);
				AbsoluteLayout.LayoutParams lp_label = new AbsoluteLayout.LayoutParams(width,height,x,DensityUtil.dip2px(this, 95));
				
				// A reply of ten characters or fewer is treated as having no question, but the
				// chart WebView and the count request are still set up.
				if(jsonStr.length()>10){
					JSONArray jsonArray = new JSONArray(jsonStr);
					// Each element overwrites wid and adds views at the same positions, so with
					// several elements the last id is used and the views overlap.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonBean = jsonArray.getJSONObject(i);
						this.wid = jsonBean.getString("id");
						String title = jsonBean.getString("title");
						
						TextView lab_t = new TextView(getApplicationContext());
						lab_t.setText(title);
						lab_t.setTextColor(Color.rgb(0, 0, 0));
						lab_t.setTextSize(19);
						layoutResID.addView(lab_t, lp_label);
						
						////////////  内容  ////////////
						int width_c = (int)(280 * Declare.WidthRatio);
						int height_c = (int)(150 * Declare.HeightRatio);
						int x_c = (int)(20 * Declare.WidthRatio);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width_c,height_c,x_c,DensityUtil.dip2px(this, 130));
						TextView lab = new TextView(getApplicationContext());
						lab.setText(jsonBean.getString("content"));
						lab.setTextColor(Color.rgb(137, 137, 137));
						lab.setTextSize(15);
						layoutResID.addView(lab, lp);
						
						/////////////  答案  //////////
						int x_d = (int)(70 * Declare.WidthRatio);
						int x_x = (int)(30 * Declare.WidthRatio);
						daan_str = jsonBean.getString("daan");
						// Splits on a literal pipe, so "Yes|No|Maybe" gives three answers and ct =
						// "3".
						String[] emails = daan_str.split("\\|");
						this.ct = String.valueOf(emails.length);
						int y_=0;
						for (int j = 0; j < emails.length; j++) {
							// Rows are 40 design units apart starting at 265; with HeightRatio 1,
							// row j = 2 sits at y = 345.
							y_= (int)((j*40 + 265) * Declare.HeightRatio);
							AbsoluteLayout.LayoutParams lpa = new AbsoluteLayout.LayoutParams(width,height,x_d,y_);
							TextView laba = new TextView(getApplicationContext());
							laba.setText(emails[j]);
							laba.setTextColor(Color.BLACK);
							layoutResID.addView(laba, lpa);
							
							int y_x = (int)((j*40 + 265) * Declare.HeightRatio);
							AbsoluteLayout.LayoutParams lpx = new AbsoluteLayout.LayoutParams(DensityUtil.dip2px(this, 25),DensityUtil.dip2px(this, 24),x_x,y_x);
							Button but = new Button(getApplicationContext());
							// Each answer button starts with the unselected image; its index tag
							// becomes choice when it is clicked.
							but.getBackground().mutate().setAlpha(0);
							but.setBackgroundResource(R.drawable.buxuanzhong);
							but.setOnClickListener(this);
							but.setTag(j+"");
							layoutResID.addView(but, lpx);
							hm_DaAn.put(j+"", but);
						}
						// The submit button goes 80 scaled units below the last answer row, whose
						// y is left in y_.
						int y_x = (int)(80 * Declare.HeightRatio)+y_;
						AbsoluteLayout.LayoutParams lpx = new AbsoluteLayout.LayoutParams(DensityUtil.dip2px(this, 101),DensityUtil.dip2px(this, 32),x_x,y_x);
						subbut = new Button(getApplicationContext());
						subbut.setBackgroundResource(R.drawable.tijiaowenjuan);
						subbut.setText("提交");
						subbut.setTag("send");
						subbut.setOnClickListener(this);
						layoutResID.addView(subbut, lpx);
					}
				}
				/////////////////  扇形图  /////////////////
				int x_b = (int)(20 * Declare.WidthRatio);
				int y_b = DensityUtils.dipTopx(this, 300);
				AbsoluteLayout.LayoutParams lp_wb = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT, x_b,y_b);
				wb_bt = new WebView(getApplicationContext());
				layoutResID.addView(wb_bt, lp_wb);
				// The chart stays hidden until the user votes or the database shows an earlier
				// vote.
				wb_bt.setVisibility(View.INVISIBLE);
				
				// The count request is made only after wb_bt exists, because the "check" branch
				// loads the chart into it.
				getCheckConfig();
				pDialog.cancel();
			}else{
				JSONArray jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonBean = jsonArray.getJSONObject(i);
					// Each element adds its "num" and a comma, so counts 3, 5 and 2 build
					// "3,5,2,".
					this.num_str += jsonBean.getString("num")+",";
				}
				// Drops the trailing comma, so "3,5,2," becomes "3,5,2"; an empty reply leaves it empty.
				if (this.num_str.length() > 0)
					this.num_str = this.num_str.substring(0,this.num_str.length()-1);
				
				// Builds a 3D pie chart request whose data is the counts and whose labels are the
				// pipe-separated answers, matching the chart service's label separator.
				String url = "http://chart.apis.google.com/chart?cht=p3&chf=bg,s,efefef&chco=0000ff&chs=300x170&chd=t:" + this.num_str + "&chl=" + daan_str + "&chtt=";
				System.out.println(url);
				wb_bt.loadUrl(url);
				
				// If this poll is already recorded as voted, the chart is shown and the submit
				// button hidden.
				if(Declare.dataDB.istoupiao(wid)){
					subbut.setVisibility(View.INVISIBLE);
					wb_bt.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "你已经投票成功！",Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
	public void onClick(View v) {
		// Every clickable view this class creates gets a String tag, so the cast holds for them.
		String tag = (String) v.getTag();
		if(tag.equals("-1")){
			// Returns RESULT_OK with the original intent to the caller.
			this.setResult(RESULT_OK,getIntent());
			finish();
		}else if(tag.equals("send")){
			if(this.choice.equals("-1")){
				Toast.makeText(getApplicationContext(), "请选择你的答案后再进行投票！",Toast.LENGTH_LONG).show();
			}else{
				// The chart is shown and the submit button hidden at once, before the server
				// answers the vote.
				wb_bt.setVisibility(View.VISIBLE);
				subDaAn();
				subbut.setVisibility(View.INVISIBLE);
			}
		}else{
			// All answer buttons are reset to the unselected image before the clicked one is
			// marked, which keeps the selection to a single answer.
			Iterator<String> iter = hm_DaAn.keySet().iterator();
			while (iter.hasNext()) { 
			     Object key = iter.next(); 
			     (hm_DaAn.get(key)).setBackgroundResource(R.drawable.buxuanzhong);
			} 
			this.choice = tag;
			(hm_DaAn.get(tag)).setBackgroundResource(R.drawable.xuanzhong);
		}
	}
    
    /* You can receive call when the page is in the front */
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; each onResume call is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
      }
    
    /* You can receive if the page is in the back. */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
