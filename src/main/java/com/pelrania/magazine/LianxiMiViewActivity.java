/*
 * Builds a contact screen entirely in code on an absolutely positioned layout. It first draws a
 * title bar from the asset TopTitleBg.xml, then adds phone and email rows from a JSON response.
 * The first pass converts design coordinates to screen pixels with the Declare ratios. onCreate
 * shows a progress dialog, builds the bar, starts the async request and then sets the layout. The
 * response handler adds rows to that same layout and closes the dialog. One onClick handles every
 * button by its tag: "-1" closes the screen and any other tag dials a number.
 */
package com.pelrania.magazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LianxiMiViewActivity extends BaseImageLoaderActivity implements View.OnClickListener {
	/**
	 * Progress dialog shown until the contact data has been handled.
	 */
	private ProgressDialog pDialog;
	
	/**
	 * Root layout. Every view is added here at fixed x/y positions.
	 */
	private  AbsoluteLayout layoutResID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layoutResID=new AbsoluteLayout(this);
		layoutResID.setBackgroundColor(Color.WHITE);
		
		pDialog = new ProgressDialog(this);  
		pDialog.setMessage("正在解析，请稍后……");
		// The dialog is dismissed when a response or a failure arrives.
		pDialog.show();
		
		initWidget();
		getLianXiConfig();
		// The layout object exists before the request, so rows added later by the reply still
		// appear after it is attached.
		setContentView(layoutResID);
	}
	
	
	private void initWidget() {
		try{
			// Positions are in design units and are scaled per item. For example, x 100 with
			// WidthRatio 1.5 gives 150 px; the int cast truncates.
			int x=0;   //X坐标
			int y=0;    //Y坐标
			int width=0;  //宽度
			int height=0; //高度
			AssetManager am= getApplicationContext().getAssets();
			InputStream is=am.open("TopTitleBg.xml");
			XmlParse xmlParse=new XmlParse();
			List<XmlBean> xmlList=xmlParse.getXmlList(is, XmlBean.class, "point");
			
			// Only the types "button", "imageview" and "label" produce views. Other types are
			// ignored.
			for(XmlBean bean:xmlList){
				String type=bean.getType();
				if(type.equals("button")){
					String tag=bean.getId();
					
					String img=bean.getImg();
					String alpha=bean.getAlpha();
					x=(int) (bean.getX()*Declare.WidthRatio);
					y=(int) (bean.getY()*Declare.HeightRatio);
					width=(int) (bean.getW()*Declare.WidthRatio);
					height=(int) (bean.getH()*Declare.HeightRatio);
					
					Button but=new Button(this.getApplicationContext());
					// An img of "-1" means no asset image, so the button keeps its default
					// background.
					if(!img.equals("-1")){
						InputStream is_bg=am.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg,null)); //按钮背景
					}else{
						but.getBackground().mutate().setAlpha(Integer.parseInt(alpha)); //设置透明度
					}
					// The alpha text must be an integer, 0 to 255 for setAlpha. A non-number
					// throws, and the outer catch ends the loop.
					but.getBackground().setAlpha(Integer.parseInt(alpha)); //设置透明度
					
					// The tag drives onClick. A tag of "-1" closes the screen with RESULT_OK.
					but.setTag(tag);
					but.setOnClickListener(this);
					AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(but,lp);
				}else if(type.equals("imageview")){
					String tag=bean.getId();
					String img=bean.getImg();
					// The asset is opened before the tag is checked, so it must exist even when
					// the tag is "-1".
					InputStream is_bg=am.open(img);
					
					x=(int) (bean.getX()*Declare.WidthRatio);
					y=(int) (bean.getY()*Declare.HeightRatio);
					width=(int) (bean.getW()*Declare.WidthRatio);
					height=(int) (bean.getH()*Declare.HeightRatio);
					
					ImageView but=new ImageView(this.getApplicationContext());
					if(tag.equals("-1")){
						String uploadbg=Declare.uploadbg;	//标题栏背景图
						if(uploadbg.length()>1&&Declare.isshow.equals("1")){
							// Keeps only the text after the last '/'. For example,
							// "up/pic/bar.png" becomes "bar.png", which is then looked up in the
							// download folder.
							uploadbg=uploadbg.substring((uploadbg.lastIndexOf("/")+1));
							
							Log.i("图片的截取以后的>>>>>>>>127>>>>>>>>>>>", uploadbg);
							
		 					 boolean flag =FileUtils.isExists(uploadbg);
		 					 //图片在手机SD卡中的路径
		 					uploadbg="/sdcard/magazine/download/"+uploadbg;
		 					 if(flag){
		 						 Drawable drawable= Drawable.createFromPath(uploadbg);
		 						 but.setBackgroundDrawable(drawable);
								}else{
									//重置背景
									but.setBackgroundColor(Declare.titilebgcolor); //背景
								}
						}else{
							but.setBackgroundColor(Declare.titilebgcolor); //背景
						}
					}else{
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg,null)); //背景
					}
					
					
					AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(but,lp);
				}else if(type.equals("label")){
					String tag=bean.getId();
					String text=bean.getText();
					// A label with id "-1" shows the global title instead of its XML text.
					if(tag.equals("-1")){
						text=Declare.title;
					}
					x=(int) (bean.getX()*Declare.WidthRatio);
					y=(int) (bean.getY()*Declare.HeightRatio);
					width=(int) (bean.getW()*Declare.WidthRatio);
					height=(int) (bean.getH()*Declare.HeightRatio);
					
				
					TextView lab=new TextView(this.getApplicationContext());
					lab.setText(text);
					lab.setGravity(Gravity.CENTER);
					lab.setTextColor(Color.WHITE);
					AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(lab,lp);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void getLianXiConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("LIANXIMIVIEW_GETTEL");
		final String md5=MD5Util.encode(CONFIG_URL);
		ConfigCache.getUrlCache(md5); //缓存
		
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
   
        AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL,params, new AsyncHttpResponseHandler() { 

			@Override
			public void onSuccess(String response) {
				if(null!=response){
					// Stores the raw reply under the MD5 of the URL.
					ConfigCache.setUrlCache(response,md5); //缓存当前链接的内容
					JSONAnalysis(response);	
				}else{
					// A null reply only closes the dialog, so no rows are drawn.
					pDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				pDialog.dismiss();
				Toast.makeText(LianxiMiViewActivity.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void JSONAnalysis(String json){
		try {
			// Fixed design values: the heading sits at (30, 40) and is 258x64 before scaling.
			int x_label=(int) (30*Declare.WidthRatio);
			int y_label=(int) (40*Declare.HeightRatio);
			int width_label=(int) (258*Declare.WidthRatio);
			int height_label=(int) (64*Declare.HeightRatio);
			
			AbsoluteLayout.LayoutParams lp_label=new AbsoluteLayout.LayoutParams(width_label, height_label,x_label , y_label);
						
			TextView titleLabel=new TextView(this.getApplicationContext());
			titleLabel.setText("你可以直接点击拨打电话");		
			titleLabel.setGravity(Gravity.CENTER);
			titleLabel.setTextColor(Color.BLACK);
			layoutResID.addView(titleLabel,lp_label);
			// A reply of 10 characters or fewer, such as "[]", adds nothing beyond the heading.
			if(json.length()>10){
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonBean = jsonArray.getJSONObject(i);
					String tel_str=jsonBean.getString("tel");
		
					// Several numbers share one field, separated by '|'. For example, "111|222"
					// gives two rows, at design y 100 and 180.
					String[] tels=tel_str.split("\\|");
					int end_y=0;
					for(int j=0;j<tels.length;j++){
						// end_y keeps the design y of the last phone row, and the email rows start
						// from it.
						end_y=(j)*80+100;
						
						y_label=(int) (end_y*Declare.HeightRatio);			
						
						//图片背景
						ImageView imageView=new ImageView(this.getApplicationContext());
						imageView.setBackgroundResource(R.drawable.telbg);
						AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(width_label, height_label,x_label , y_label);
						layoutResID.addView(imageView,lp);//添加进去
						
						// 电话号码
						TextView lab=new TextView(this.getApplicationContext());
						lab.setText(tels[j]);
						
						lp=new AbsoluteLayout.LayoutParams(width_label, height_label,x_label , y_label);
						lab.setGravity(Gravity.CENTER);
						lab.setTextColor(Color.BLACK);
						
						layoutResID.addView(lab,lp);
						// 透明按钮，点击拨号
						Button but=new Button(this.getApplicationContext());
						// An invisible button laid over the number carries the number as its tag
						// for onClick.
						but.getBackground().mutate().setAlpha(0);
						but.setTag(tels[j]);
						but.setOnClickListener(LianxiMiViewActivity.this);
						// Reuses the label's layout params, so the button covers exactly the same
						// rectangle.
						layoutResID.addView(but,lp);
					}
					
					
			
			/*************************************邮箱显示*************************************************************************************/
		       		String email_str=jsonBean.getString("email");
		       		String[] emails=email_str.split("\\|");
		       		for(int j=0;j<emails.length;j++){
			        	// Emails start 150 below the last phone row and are spaced 80 apart. With
			        	// phones ending at 180, emails sit at 330, 410 and so on.
			        	y_label= (int) ((end_y+150+j*80)*Declare.HeightRatio);
			        	AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(width_label, height_label,x_label , y_label);
			        	TextView lab=new TextView(this.getApplicationContext());
			        	lab.setText(emails[j]);
			        	
			        	lp=new AbsoluteLayout.LayoutParams(width_label, height_label,x_label , y_label);
			        	lab.setGravity(Gravity.CENTER);
			        	lab.setTextColor(Color.BLACK);
			        	
			        	layoutResID.addView(lab,lp);
		       		}
			/*************************************邮箱显示*************************************************************************************/
					
				}
			}
			pDialog.cancel();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Every clickable view here is given a String tag, so this cast holds.
		String tag=(String) v.getTag();
		if(tag.equals("-1")){
			setResult(RESULT_OK,getIntent());
			finish();
		}else{
			// Drops everything up to the first ':'. For example, "Tel:12345" becomes "12345". With
			// no colon, indexOf returns -1 and the whole tag is kept. ACTION_CALL dials at once
			// and needs the CALL_PHONE permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL", 
		 	Uri.parse("tel:" +tag.substring(tag.indexOf(":")+1)));
	 			startActivity(phoneIntent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session timing, paired with onPause below.
		MobclickAgent.onResume(LianxiMiViewActivity.this);       //统计时长
	}

	 @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(LianxiMiViewActivity.this);
		}
	
}
