/*
 * Builds a right-hand menu panel at runtime from the asset file RightView.xml and handles taps on
 * its buttons. Each parsed entry is placed by absolute position inside one AbsoluteLayout. Its
 * design coordinates are scaled by the shared Declare.WidthRatio and Declare.HeightRatio. Entries
 * whose type starts with listview_ add no view and only store scaled cell geometry in a
 * ListViewBean. Buttons send clicks to onClick, which uses each button's XML id to toggle the
 * host's sliding menu or start another activity.
 */
package com.altetro.sliding.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrania.magazine.JiudianFragmentActivity;
import com.pelrania.magazine.LianxiMiViewActivity;
import com.pelrania.magazine.OverlayDemo;
import com.pelrania.magazine.PersonalActivity;
import com.pelrania.magazine.SearchActivity;
import com.pelrania.magazine.SettingActivity;
import com.pelrania.magazine.SlidingMainActivity;
import com.pelrania.magazine.bigImageView;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class RightMenuFragment extends Fragment implements View.OnClickListener{
	/**
	 * Container that every generated view is added to; it is set in onCreateView before initWidget
	 * needs it.
	 */
	private AbsoluteLayout layoutResID;

	/**
	 * Label views keyed by their XML id. A repeated id replaces the earlier map entry, but both
	 * labels stay on screen.
	 */
	private HashMap<String, TextView> tv_hm;
	int index=-1;
	/**
	 * Shared singleton of the image loading library, used only for the downloaded background
	 * image.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance(); 	
	DisplayImageOptions options;
	/**
	 * Stays null unless the XML contains an entry of type "listview".
	 */
	private ListView lvList;
	/**
	 * Rebuilt on every initWidget run and filled by the listview_img, listview_lable,
	 * listview_right_img and listview_h entries, in whatever order they appear.
	 */
	private ListViewBean lvBean;
	/**
	 * Chooses the host activity class that onClick casts to: 1 means JiudianFragmentActivity, and
	 * any other value, including the default 0, means SlidingMainActivity.
	 */
	int pagetype = 0;
	
	/** The system restores a fragment through this constructor; its host then puts in a new one. */
	public RightMenuFragment() {
	}

	public RightMenuFragment(int page){
		pagetype = page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so pagetype, across configuration changes. onCreateView still
		// runs again, so the views are rebuilt each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);		      		
		layoutResID =(AbsoluteLayout)view.findViewById(R.id.main_frame);
		// A fresh map for each new view, so labels from an earlier view are not kept.
		tv_hm = new HashMap<String, TextView>();

		// Must run after layoutResID and tv_hm are assigned, because initWidget adds views to the
		// first and fills the second.
		initWidget();
		return view;
	}

	private void initWidget() {
		
		// The same placeholder drawable is shown while loading and on failure. Results are cached
		// in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()				
		.showImageOnLoading(R.drawable.pelrania) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.pelrania) // 设置图片加载/解码过程中错误时候显示的图片	
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型		 
		.displayer(new FadeInBitmapDisplayer(200)) // 是否图片加载好后渐入的动画时间		
		.build(); // 构建完成	
		
		// Any exception, such as a missing asset or a non-numeric alpha, stops the loop there.
		// Views added before it stay in the layout.
		try{
			AssetManager asm = getActivity().getAssets();			
			InputStream is = asm.open("RightView.xml");

			XmlParse xmlParse = new XmlParse();						
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point"); 
			
			lvBean = new ListViewBean();
			// Entries are handled in file order, so later views are drawn over earlier ones.
			// Unrecognised types are skipped.
			for(XmlBean shouye:xmlList){//循环解析得到的每个控件的属性		
				String type = shouye.getType();

				if(type.equals("button")){
					String tag = shouye.getId();
					String img = shouye.getImg();
					String alpha = shouye.getAlpha();
					
					// Scaling truncates toward zero. For example, x = 100 with WidthRatio 1.333
					// gives 133.
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					Button but =new Button(getActivity());
					
					// An img of "-1" means no image file. The button keeps its default background
					// with the XML alpha, from 0 (transparent) to 255 (opaque). mutate() stops
					// that alpha from changing other views that share the same default drawable
					// state.
					if(!img.equals("-1")){
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg,null));	
					}
					else{
						but.getBackground().mutate().setAlpha(Integer.parseInt(alpha));
					}
					
				
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(  
							width, height,x, y);  //主要是android:layout_width和android:layout_height属性
				
					// This tag string is the only thing onClick uses to decide the action.
					but.setTag(tag);
					but.setOnClickListener(this);
					layoutResID.addView(but, lp);
				
				}else if(type.equals("imageview")){
					
					
					String tag = shouye.getId();
					String img = shouye.getImg();
					shouye.getAlpha();
					
					InputStream is_bg = null;
				
					// Unlike buttons, image views do not check for "-1" and always open the named
					// asset.
					is_bg = asm.open(img);
					
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					ImageView but =new ImageView(getActivity());
					but.setBackgroundDrawable(Drawable.createFromStream(is_bg,null));
					
				
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(  
							width, height,x, y);  //主要是android:layout_width和android:layout_height属性
					
					layoutResID.addView(but, lp);
					
					// An id of "-1" marks the panel background. The asset drawable stays as the
					// view's background while the downloaded image is set as its content and
					// stretched to fill the bounds.
					if(tag.equals("-1")){//如果是背景，设置背景控件大小自适应，取消比例放大
						but.setScaleType(ImageView.ScaleType.FIT_XY);
						
						// The prefixed URL is written back to the shared static field, so later
						// rebuilds see "http" and do not add the prefix again.
						if(!Declare.left_bg_img_url.contains("http")){
							Declare.left_bg_img_url = "http://images.example"+Declare.left_bg_img_url;
						}
						imageLoader.displayImage(Declare.left_bg_img_url, but, options);
					}
				
					
				}else if(type.equals("label")){
					
					String text = shouye.getText();
					
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					TextView lab = new TextView(getActivity());
					lab.setText(text);
					lab.setGravity(Gravity.CENTER);
					lab.setTextColor(Color.WHITE);
					
					tv_hm.put(shouye.getId(), lab);
					
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(  
							width, height,x, y);  //主要是android:layout_width和android:layout_height属性
				
					layoutResID.addView(lab,lp);

				}
				//ListView中的控件
				else if(type.equals("listview_img")){//ListView中的图片
										
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					lvBean.setImg_x(x);
					lvBean.setImg_y(y);					
					lvBean.setImg_w(width);
					lvBean.setImg_h(height);	
					
								
				}else if(type.equals("listview_lable")){//ListView中的label
										
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					lvBean.setLabel_x(x);
					lvBean.setLabel_y(y);					
					lvBean.setLabel_w(width);
					lvBean.setLabel_h(height);	
				}
				else if(type.equals("listview_right_img")){	
					
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					lvBean.setRight_img_x(x);
					lvBean.setRight_img_y(y);					
					lvBean.setRight_img_w(width);
					lvBean.setRight_img_h(height);
				}
				else if(type.equals("listview_h")){//ListView的高度
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					lvBean.setCell_h(height);
				}else if(type.equals("listview")){//ListView
					
					int x = (int)(shouye.getX()*Declare.WidthRatio);
					int y = (int)(shouye.getY()*Declare.HeightRatio);
					int width = (int)(shouye.getW()*Declare.WidthRatio);
					int height = (int)(shouye.getH()*Declare.HeightRatio);
					
					// The list is positioned and added here. Its cell geometry comes from lvBean,
					// not from this entry.
					lvList = new ListView(getActivity());
					
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(  
							width, height,x, y);  //主要是android:layout_width和android:layout_height属性
				
					layoutResID.addView(lvList,lp);

				}							
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only generated buttons register this listener, so the tag is always the string id set in
		// initWidget.
		String tag = (String)v.getTag();
		
		// The host must be the activity class that pagetype selects; otherwise the cast throws
		// ClassCastException.
		if(tag.equals("0")){//首页
			if(pagetype == 1){
				((JiudianFragmentActivity) getActivity())
				.getSlidingMenu().toggle(1);
			}else{
				((SlidingMainActivity) getActivity())
				.getSlidingMenu().toggle(1);
			}			
		}
		else if(tag.equals("1")){//设置
    		Intent intent = new Intent(getActivity(), SettingActivity.class);    		
    		startActivity(intent);
		}
		else if(tag.equals("2")){//关于
    		// Opens the image viewer with "0" for both its type and image extras and a fixed
    		// title.
    		Intent intent = new Intent(getActivity(), bigImageView.class);
    		intent.putExtra("type", "0");
    		intent.putExtra("imageurl", "0");	
    		intent.putExtra("title", "关于");
    		startActivity(intent);
		}
		else if(tag.equals("3")){//搜索
    		Intent intent = new Intent(getActivity(), SearchActivity.class);    		
    		startActivity(intent);
		}
		else if(tag.equals("4")){//聊天
    		Intent intent = new Intent(getActivity(), WeixinChatActivity.class);    		
    		startActivity(intent);
		}else if(tag.equals("5")){//联系我们
    		Intent intent = new Intent(getActivity(), LianxiMiViewActivity.class);   
    		intent.putExtra("title", "联系我们");	
    		startActivity(intent);
		}else if(tag.equals("7")){//个人档案
    		Intent intent = new Intent(getActivity(), PersonalActivity.class);    		
    		startActivity(intent);
		}else{//位置
    		Intent intent = new Intent(getActivity(), OverlayDemo.class);
    		intent.putExtra("title", "位置");		
    		startActivity(intent);
		}
	}
}
