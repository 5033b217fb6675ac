/*
 * Reads list-row layout positions, sizes, font sizes and colours from an XML asset into a
 * ListViewBean. The asset is chosen from clickType and Declare.tempid, parsed by XmlParse into
 * XmlBean points, and each point's type decides which bean fields it fills; coordinates are scaled
 * by Declare's screen ratios. Any exception, from a missing asset to a malformed number, is
 * printed and ends parsing, leaving the bean with whatever was already set.
 */
package com.pelrania.magazine.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;

import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.magazine.xmlbean.XmlBean;

import java.io.InputStream;
import java.util.List;

public class InitXmlBuJu {


    /**
     * 	列表布局
     */
    @SuppressWarnings("unchecked")
	public static void initListViewWidget(Context mContext, ListViewBean lvBean, String clickType){

		List<XmlBean> list;
		try {
			AssetManager asm = mContext.getAssets();
			InputStream is = null;

			// The asset file is picked from clickType first, and only then from Declare.tempid. A
			// null clickType falls to the tempid branch; a null tempid there throws, and the catch
			// below swallows it.
			if ("8".equals(clickType)) {
				is = asm.open("ListViewAttribute_chaoshi.xml");
			} else if("jiaofeijilu".equals(clickType)){
				is = asm.open("ListViewAttribute_jiaofeijilu.xml");
			}else{
				if (Declare.tempid.equals("10")) {
					is = asm.open("ListViewAttribute_chaoshi.xml");
				}else{
					is = asm.open("ListViewAttribute.xml");
				}
			}
			XmlParse xmlParse = new XmlParse();
			// Collects every "point" element as one XmlBean.
			list = xmlParse.getXmlList(is, XmlBean.class, "point");

			// Points are applied in order, so a later point of the same type overwrites earlier
			// values; unrecognised types are skipped.
			for (XmlBean shouye : list) {
				String type = shouye.getType();
				// A null type throws NullPointerException, which the catch below absorbs.
				if (type.equals("listview_img")) {
					// For example, x 100 with WidthRatio 1.5 gives 150; the cast truncates, so 100
					// with 1.333 gives 133.
					int x = (int)(shouye.getX() * Declare.WidthRatio);
					int y = (int)(shouye.getY() * Declare.HeightRatio);
					int w = (int)(shouye.getW() * Declare.WidthRatio);
					int h = (int)(shouye.getH() * Declare.HeightRatio);
					lvBean.setImg_x(x);
					lvBean.setImg_y(y);
					lvBean.setImg_w(w);
					lvBean.setImg_h(h);
				}else if (type.equals("listview_lable_num")) {
					int x = (int)(shouye.getX() * Declare.WidthRatio);
					int y = (int)(shouye.getY() * Declare.HeightRatio);
					int w = (int)(shouye.getW() * Declare.WidthRatio);
					int h = (int)(shouye.getH() * Declare.HeightRatio);
					lvBean.setListview_lable_num_x(x);
					lvBean.setListview_lable_num_y(y);
					lvBean.setListview_lable_num_w(w);
					lvBean.setListview_lable_num_h(h);
					// Font size is stored unscaled, unlike the coordinates.
					lvBean.setListview_lable_num_fontsize(Integer.parseInt(shouye.getFontsize()));
					// Colour text is red|green|blue, so "255|0|0" gives Color.rgb(255, 0, 0);
					// fewer than three parts throws ArrayIndexOutOfBoundsException.
					String[] rgb = shouye.getFontrgb().split("\\|");
					lvBean.setListview_lable_num_fontrgb(Color.rgb(
							Integer.parseInt(rgb[0]),
							Integer.parseInt(rgb[1]),
							Integer.parseInt(rgb[2])));
				}else if (type.equals("listview_lable")) {
					int x = (int)(shouye.getX() * Declare.WidthRatio);
					int y = (int)(shouye.getY() * Declare.HeightRatio);
					int w = (int)(shouye.getW() * Declare.WidthRatio);
					int h = (int)(shouye.getH() * Declare.HeightRatio);
					lvBean.setLabel_x(x);
					lvBean.setLabel_y(y);
					lvBean.setLabel_w(w);
					lvBean.setLabel_h(h);
					lvBean.setTitlefontsize(Integer.parseInt(shouye.getFontsize()));
					String[] rgb = shouye.getFontrgb().split("\\|");
					lvBean.setTitlefontrgb(Color.rgb(
							Integer.parseInt(rgb[0]),
							Integer.parseInt(rgb[1]),
							Integer.parseInt(rgb[2])));
				}else if (type.equals("listview_sublable")) {
					int x = (int)(shouye.getX() * Declare.WidthRatio);
					int y = (int)(shouye.getY() * Declare.HeightRatio);
					int w = (int)(shouye.getW() * Declare.WidthRatio);
					int h = (int)(shouye.getH() * Declare.HeightRatio);
					lvBean.setSublabel_x(x);
					lvBean.setSublabel_y(y);
					lvBean.setSublabel_w(w);
					lvBean.setSublabel_h(h);
					lvBean.setSubfontsize(Integer.parseInt(shouye.getFontsize()));
					String[] rgb = shouye.getFontrgb().split("\\|");
					lvBean.setSubfontrgb(Color.rgb(
							Integer.parseInt(rgb[0]),
							Integer.parseInt(rgb[1]),
							Integer.parseInt(rgb[2])));
				}else if (type.equals("listview_h")) {
					// Only the row height is read for this type, scaled by HeightRatio.
					int h = (int)(shouye.getH() * Declare.HeightRatio);
					lvBean.setCell_h(h);			
				}else if (type.equals("listview_right_img")) {
					int x = (int)(shouye.getX() * Declare.WidthRatio);
					int y = (int)(shouye.getY() * Declare.HeightRatio);
					int w = (int)(shouye.getW() * Declare.WidthRatio);
					int h = (int)(shouye.getH() * Declare.HeightRatio);
					lvBean.setRight_img_x(x);
					lvBean.setRight_img_y(y);
					lvBean.setRight_img_w(w);
					lvBean.setRight_img_h(h);
				}else if(type.equals("tellbg")){
					// The img text is stored as-is, with no scaling.
					lvBean.setTellbg(shouye.getImg());
				}
			}

		} catch (Exception e) {
			// After printing, the method returns normally, so the caller gets no signal that the
			// bean is incomplete.
			e.printStackTrace();
		}
	}
    
}
