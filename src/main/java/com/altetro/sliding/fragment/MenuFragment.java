/*
 * Builds a side-menu screen from an XML layout in assets, placing buttons, images, labels and a
 * list at absolute positions scaled by Declare.WidthRatio and HeightRatio, then fills the list
 * with MenuBean entries. onCreateView runs initWidget before getConfig. The order matters:
 * getConfig may call JSONAnalysis at once from cache, and that needs lvList and lvBean set by
 * initWidget. Menu data comes from ConfigCache, keyed by an MD5 of the URL plus params, or from an
 * HTTP request when nothing is cached. List taps start an activity or swap the content fragment in
 * SlidingMainActivity; button taps toggle the menu or open FirstPageActivity.
 */
package com.altetro.sliding.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.ImageManager2;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.FirstPageActivity;
import com.pelrania.magazine.SlidingMainActivity;
import com.pelrania.magazine.adapter.LeftViewAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Absolute-position container that receives every view created from the XML points.
	 */
	private AbsoluteLayout layoutResID;
	/**
	 * Collects list-cell geometry and show flags from the listview_* points, later handed to
	 * LeftViewAdapter.
	 */
	private ListViewBean lvBean;
	private ListView lvList;
	private ArrayList<MenuBean> arrayList;
	/**
	 * Id of the menu entry last put in the content area; -1 means none yet.
	 */
	int index = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so index and arrayList persist.
        // onCreateView still runs again, rebuilding the views and reloading the menu.
        setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		layoutResID = (AbsoluteLayout) view.findViewById(R.id.main_frame);
		initWidget();
		getConfig();
		return view;
	}
	
	/**
	 * Each "point" element is handled by its type, and unknown types are skipped. One catch covers
	 * the whole loop, so a missing asset or a bad number stops all the points after it from being
	 * added.
	 */
	private void initWidget() {
		try {
			AssetManager asm=getActivity().getAssets();
			InputStream is = asm.open("LeftView_mmbb.xml");
			XmlParse xmlParse = new XmlParse();
		    List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
		    lvBean = new ListViewBean();
		    for (XmlBean shouye : xmlList) {
		    	String type = shouye.getType();
		    	if (type.equals("button")) {
		    		String tag = shouye.getId();
					String img = shouye.getImg();
					String alpha = shouye.getAlpha();
					// Coordinates are scaled and then truncated by the cast: x 100 with WidthRatio
					// 1.5 gives 150, and 101 with 1.5 gives 151.
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					Button but = new Button(getActivity());
					// Img "-1" means no asset image; the button then keeps its default background,
					// made translucent with the parsed alpha. mutate keeps that alpha off other
					// views that share the drawable.
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					} else {
						but.getBackground().mutate().setAlpha(Integer.parseInt(alpha));
					}
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w,h,x,y);
					// The point's id becomes the tag that onClick reads.
					but.setTag(tag);
					but.setOnClickListener(this);
					layoutResID.addView(but, lp);
		    	} else if(type.equals("imageview")) {
		    		String tag = shouye.getId();
					String img = shouye.getImg();
					shouye.getAlpha();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					ImageView but = new ImageView(getActivity());
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w,h,x,y);
					layoutResID.addView(but, lp);
					// The point with id "logo" also loads Declare.logourl over its asset
					// background.
					if (tag.equals("logo")) {
						ImageManager2.from(getActivity()).displayImage(but,Declare.logourl,-1);
					}
		    	} else if(type.equals("label")) {
		    		String text = shouye.getText();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					TextView lab = new TextView(getActivity());
					lab.setText(text);
					lab.setGravity(android.view.Gravity.CENTER);
					lab.setTextColor(Color.WHITE);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w,h,x,y);
					layoutResID.addView(lab, lp);
		    	} else if (type.equals("listview_img")) {
		    		int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					// A show flag that is not numeric throws here and ends initWidget through the
					// outer catch.
					int ishow = Integer.parseInt(shouye.getIshsow());
					lvBean.setLeft_isshow(ishow);
					lvBean.setImg_x(x);
					lvBean.setImg_y(y);
					lvBean.setImg_w(w);
					lvBean.setImg_h(h);
				}else if (type.equals("listview_lable")) {
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					int ishow = Integer.parseInt(shouye.getIshsow());
					lvBean.setLabel_isshow(ishow);
					lvBean.setLabel_x(x);
					lvBean.setLabel_y(y);
					lvBean.setLabel_w(w);
					lvBean.setLabel_h(h);
				}else if (type.equals("listview_right_img")) {
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					int ishow = Integer.parseInt(shouye.getIshsow());
					lvBean.setJt_isshow(ishow);
					lvBean.setRight_img_x(x);
					lvBean.setRight_img_y(y);
					lvBean.setRight_img_w(w);
					lvBean.setRight_img_h(h);
				}else if (type.equals("listview_h")) {
					// This point sets only the row height; its position fields are ignored.
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					lvBean.setCell_h(h);
				}else if (type.equals("listview")) {
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int w = (int) (shouye.getW() * Declare.WidthRatio);
					int h = (int) (shouye.getH() * Declare.HeightRatio);
					// If several "listview" points exist, lvList ends up as the last one, and
					// JSONAnalysis needs at least one.
					lvList = new ListView(getActivity());
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w,h,x,y);
					layoutResID.addView(lvList, lp);
				}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Cached text is parsed synchronously, before onCreateView returns; only a cache miss goes to
	 * the network, and LeftMenuFragment's refresh fills the same cache key.
	 */
	private void getConfig() {
		final String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		final String md5 = MD5Util.encode(CONFIG_URL+params.toString());
		String cacheConfigString =  ConfigCache.getUrlCache(md5);
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString);
		} else {
			@SuppressWarnings("deprecation")
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					if ((result != null) && (result.length() > 4)) {
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result);
					}	
				}
				@Override
		    	public void onFailure(Throwable error) {
		    		
		    	};
			});
		}
	}
	
	/**
	 * Prints the raw reply, parses it into the shared list and attaches a new adapter built with
	 * the layout geometry from initWidget.
	 */
	public void JSONAnalysis(String result) {
		System.out.println(result);
		arrayList = JSONUtils.fromJson(result, new TypeToken<ArrayList<MenuBean>>() { });
		LeftViewAdapter lvAdapter = new LeftViewAdapter(arrayList,lvBean,getActivity());
		lvList.setAdapter(lvAdapter);
		lvAdapter.notifyDataSetChanged();
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header row, so the position indexes the list directly.
				MenuBean bean = arrayList.get(position);
				if(bean.click_type.equals("2")){
					Intent intent = new Intent(getActivity(),PullToRefreshSampleActivity.class);
					intent.putExtra("id", bean.id);
					intent.putExtra("title",bean.title);
					startActivity(intent);
				} else {
					Log.e("cick——type>>>>>>>>>>>>>>>>>", bean.click_type+"fff");
					Declare.clickType = bean.click_type;
					int menuId = Integer.parseInt(bean.id);
					// Tapping the entry already shown only toggles the sliding menu.
					if (index == menuId) {
						SlidingMainActivity parentActivity = (SlidingMainActivity) getActivity();
						parentActivity.getSlidingMenu().toggle(0);
					} else {
						index = menuId;
						FragmentManager fm = ((SlidingMainActivity)getActivity()).getSupportFragmentManager();  
						FragmentTransaction ft = fm.beginTransaction(); 
						// Unlike LeftMenuFragment there is no fallback here: a fragment tagged
						// "content" must already be in the manager.
						ContentFragment02 fragment = (ContentFragment02) fm.findFragmentByTag("content");
						fragment.SetID(String.valueOf(menuId));
						// Replacing the shown fragment with itself would make the FragmentManager
						// drop the fragments added after it (the right menu).
						if (!fragment.isAdded()) {
							ft.replace(R.id.content, fragment, "content");
							ft.commit();
						}
						SlidingMainActivity parentActivity = (SlidingMainActivity) getActivity();
						// Closes the menu so the updated content is visible.
						parentActivity.getSlidingMenu().showContent();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the generated buttons use this listener: tag "1" toggles the sliding menu, and any
		// other tag opens FirstPageActivity.
		if(((String) v.getTag()).equals("1")){
			SlidingMainActivity parentActivity = (SlidingMainActivity) getActivity();
			parentActivity.getSlidingMenu().toggle(0);
		}else {
			Intent intent = new Intent(getActivity(),FirstPageActivity.class);
			startActivity(intent);
		}
	}
}
