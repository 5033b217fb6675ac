/*
 * Builds a content screen inside an AbsoluteLayout. It is built from a DataView for the current
 * bigid, then from widgets described as "point" entries in the asset Mob1ContentMain.xml.
 * onCreateView inflates the layout and stores the frame, then calls init. init shows a progress
 * dialog, adds the DataView and calls initWidget, which places each entry at coordinates scaled by
 * Declare.WidthRatio and Declare.HeightRatio. The listview_* entries only record row geometry in
 * lvBean, and buttons carry their id as a tag that onClick maps to a sliding-menu side. SetID
 * needs onCreateView to have run, since it clears and refills the same frame.
 */
package com.altetro.sliding.fragment;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.TopNewView;
import com.pelrania.magazine.DataView;
import com.pelrania.magazine.SlidingMainActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.RefreshListView;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;

import java.io.InputStream;
import java.util.List;

public class ContentFragment extends Fragment implements
		View.OnClickListener{
	private RefreshListView lvList;
	/**
	 * Row geometry collected from the listview_* entries; a new instance is made on each
	 * initWidget call, so values from an earlier id do not carry over.
	 */
	private ListViewBean lvBean;
	/**
	 * Category id, first read from the activity's intent extra "id" and later replaced by SetID;
	 * passed to both the DataView and the TopNewView.
	 */
	private String bigid;
	/**
	 * Root frame that every child is added to; it stays null until onCreateView has run.
	 */
	private AbsoluteLayout layoutResID;
	/**
	 * Scaled size of the most recent "guanggao" entry; each such entry overwrites these two
	 * fields.
	 */
	private int guanggao_width;
	private int guanggao_height;

	/**
	 * Calling this after the view exists replaces the DataView and the widgets with new ones.
	 */
	public void SetID(String id) {
    	this.bigid=id;
    	// Clearing first keeps the old DataView and widgets from staying under the new ones,
    	// because init only adds views.
    	layoutResID.removeAllViews();
    	init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Needs the host activity to have been started with an extras bundle, since getExtras()
		 // is dereferenced directly.
		 bigid = getActivity().getIntent().getExtras().getString("id");
		// Keeps this instance, and with it bigid, across configuration changes, while onCreateView
		// still rebuilds the view each time.
		setRetainInstance(true); 
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 解析布局
		View view = inflater.inflate(R.layout.fragment_main, null);
		// The main_frame view in fragment_main must be an AbsoluteLayout for this cast and for the
		// positioned LayoutParams used below.
		layoutResID = (AbsoluteLayout)view.findViewById(R.id.main_frame);
		// Must follow the assignment above, because init and initWidget add children to
		// layoutResID.
		init();
		return view;
	}

	private void init() {
		//初始化进度条
		ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("正在解析，请稍后……");
		pDialog.show();
		// The dialog is handed to the DataView and is not dismissed anywhere in this class.
		DataView dView = new DataView(getActivity(),Declare.clickType,bigid,Declare.title,pDialog,false,"1");
		// Added before the XML widgets, so widgets added later are drawn above it.
		layoutResID.addView(dView);
		initWidget();
	}

	private void initWidget(){
		try {
			AssetManager asm = getActivity().getAssets();
			InputStream is = asm.open("Mob1ContentMain.xml");
			XmlParse xmlParse = new XmlParse();
			// Each "point" element becomes one XmlBean, processed in document order; later entries
			// draw over earlier ones.
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
			lvBean = new ListViewBean();
			for (XmlBean shouye : xmlList) {
				String type=shouye.getType();
				if(type.equals("guanggao")){
					// Design coordinates are scaled and truncated; for example x=33 with
					// WidthRatio 1.5 gives 49.5, which becomes 49.
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					guanggao_width=(int) (shouye.getW()*Declare.WidthRatio);
					guanggao_height=(int) (shouye.getH()*Declare.HeightRatio);
					TopNewView newView = new TopNewView(getActivity(), bigid, "0", "1", guanggao_width, guanggao_height);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(guanggao_width,guanggao_height,x,y);
					layoutResID.addView(newView,lp);
				}else if(type.equals("button")){
					String tag=shouye.getId();
					String img=shouye.getImg();
					String alpha = shouye.getAlpha();
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					
					Button but = new Button(getActivity());
					// An img of "-1" means the platform's default button background is kept and
					// only its alpha is changed. A non-numeric alpha throws NumberFormatException,
					// which the outer catch turns into an early end of the loop.
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}else {
						// mutate() gives this button its own drawable, so the alpha change does
						// not reach other views that share the default background state.
						but.getBackground().mutate().setAlpha(Integer.parseInt(alpha));
					}
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					// The id string is stored as the tag so onClick can decide which menu side to
					// open.
					but.setTag(tag);
					but.setOnClickListener(this);
					layoutResID.addView(but,lp);
				}else if(type.equals("imageview")){
					String tag=shouye.getId();
					String img=shouye.getImg();
					String alpha = shouye.getAlpha();
					InputStream is_bg;
					// The asset is opened before the branch, so img must name an existing asset
					// even when the tag selects the downloaded background; otherwise an
					// IOException ends the loop.
					is_bg = asm.open(img);
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					ImageView but = new ImageView(getActivity());
					// A tag of "-1" asks for the user-uploaded background: the file is used if it
					// exists in the download folder, otherwise Declare.titilebgcolor is used.
					if (tag.equals("-1")) {
						String uploadbg = Declare.uploadbg;
						if (uploadbg.length() > 1 && Declare.isshow.equals("1")) {
							// Keeps only the part after the last slash, for example "a/b/c.png"
							// gives "c.png", which is then looked up under
							// /sdcard/magazine/download/.
							String img1 = uploadbg.substring(uploadbg.lastIndexOf("/")+1);
							Log.i("图片的截取以后的>>>>>>>>>>>>>>>>>>>",img1);
							boolean flag = FileUtils.isExists(img1);
							String uploadPath = "/sdcard/magazine/download/"+img1;
							if (flag) {
								Drawable drawable = Drawable.createFromPath(uploadPath);
								but.setBackgroundDrawable(drawable);
							}else {
								but.setBackgroundColor(Declare.titilebgcolor);
							}
						}else {
							but.setBackgroundColor(Declare.titilebgcolor);
						}
					}else {
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(but,lp);
				}else if(type.equals("label")){
					String tag=shouye.getId();
					String text=shouye.getText();
					// A label tagged "-1" shows Declare.title instead of its XML text.
					if (tag.equals("-1")) {
						text = Declare.title;
					}
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					TextView lab = new TextView(getActivity());
					lab.setText(text);
					lab.setGravity(Gravity.CENTER);
					lab.setTextColor(Color.WHITE);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(lab,lp);
				}else if(type.equals("listview_img")){
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio) ;
					// No view is created for the listview_* types; only lvBean is filled.
					lvBean.setImg_x(x);
					lvBean.setImg_y(y);
					lvBean.setImg_w(width);
					lvBean.setImg_h(height);
				}else if(type.equals("listview_lable")){
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					lvBean.setLabel_x(x);
					lvBean.setLabel_y(y);
					lvBean.setLabel_w(width);
					lvBean.setLabel_h(height);
				}else if(type.equals("listview_sublable")){
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					lvBean.setSublabel_x(x);
					lvBean.setSublabel_y(y);
					lvBean.setSublabel_w(width);
					lvBean.setSublabel_h(height);
				}else if(type.equals("listview_h")){
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					// Only the height is used for the row-height entry.
					lvBean.setCell_h(height);
				}else if(type.equals("listview_right_img")){
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					lvBean.setRight_img_x(x);
					lvBean.setRight_img_y(y);
					lvBean.setRight_img_w(width);
					lvBean.setRight_img_h(height);
				}else if(type.equals("listview")){
					int x=(int) (shouye.getX()*Declare.WidthRatio);
					int y=(int) (shouye.getY()*Declare.HeightRatio);
					int width=(int) (shouye.getW()*Declare.WidthRatio);
					int height=(int) (shouye.getH()*Declare.HeightRatio);
					// The list is created and positioned here with a white background; no adapter
					// is set in this class.
					lvList = new RefreshListView(getActivity());
					lvList.setBackgroundColor(Color.WHITE);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(lvList,lp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the buttons built in initWidget register this listener, so the tag is their XML id.
		// "1" toggles menu side 0, "-1" toggles side 1, and other ids are ignored.
		String tag=(String)v.getTag();
		if (tag.equals("1")) {
			((SlidingMainActivity) getActivity()).getSlidingMenu().toggle(0);
		}else if(tag.equals("-1")) {
			((SlidingMainActivity) getActivity()).getSlidingMenu().toggle(1);
		}
	}

}
