/*
 * Builds a screen of buttons, images and labels from the asset file "MainActivity6_jiaofei.xml"
 * and places them at absolute positions. Each "point" entry becomes one widget inside an
 * AbsoluteLayout, with coordinates scaled by the screen ratios in Declare. That layout is this
 * group's only child, and onLayout stretches it over the whole group. A button click launches
 * JiaoFeiViewActivity with a bill type code and a title chosen by the button's tag.
 */
package com.pelrania.magazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.InputStream;
import java.util.List;

public class JiaoFeiDataView extends ViewGroup implements View.OnClickListener {

	DisplayImageOptions options;
    private Context mContext;
	/**
	 * Absolutely positioned container that holds every generated widget and is this group's only
	 * child.
	 */
	private AbsoluteLayout layoutResID;

	public JiaoFeiDataView(Activity context) {
		
		super(context);
		mContext = context;
		layoutResID = new AbsoluteLayout(mContext);
		layoutResID.setBackgroundColor(Color.rgb(231, 231, 231));
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pelrania).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		// Widgets are created inside the container before the container is added to this group.
		initWidget();
		this.addView(layoutResID);
		
	}

	private void initWidget() {
		
		try {

			// Each "point" entry of the asset XML becomes one widget; entries of any other type
			// are skipped.
			AssetManager asm = mContext.getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity6_jiaofei.xml");
			XmlParse xmlParse = new XmlParse();
			List<XmlBean> mXmlBeans = xmlParse
					.getXmlList(is, XmlBean.class, "point");

			for (XmlBean shouye : mXmlBeans) {
				String type = shouye.getType();

				if (type.equals("button")) {
					String tag = shouye.getId();
					String img = shouye.getImg();
					String alpha = shouye.getAlpha();
					// Design coordinates are scaled by the screen ratios, and the int cast drops
					// any fraction, so x 101 with a ratio of 1.5 gives 151.
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);

					Button but = new Button(mContext.getApplicationContext());

					// "-1" means the entry has no background image asset.
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(
								is_bg, null));
					} else {

						// mutate gives this button its own drawable state, so the alpha does not
						// spread to other views sharing the default background; the alpha text
						// must parse as an int.
						but.getBackground().mutate().setAlpha(Integer.parseInt(alpha));
					}

					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							width, height, x, y);

					// The XML id becomes the tag that onClick uses to pick the bill type.
					but.setTag(tag);
					but.setOnClickListener(this);
					layoutResID.addView(but, lp);

				} else if (type.equals("imageview")) {
					String tag = shouye.getId();
					String img = shouye.getImg();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);

					ImageView but = new ImageView(mContext.getApplicationContext());
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(
								is_bg, null));
					}

					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							width, height, x, y);

					layoutResID.addView(but, lp);

				} else if (type.equals("lable")) {
					String tag = shouye.getId();
					String text = shouye.getText();
					// A label id of "-1" shows the current title from Declare instead of the XML
					// text.
					if (tag.equals("-1")) {
						text = Declare.title;
					}
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);

					TextView lab = new TextView(mContext.getApplicationContext());
					lab.setText(text);
					lab.setGravity(Gravity.CENTER);
					lab.setTextColor(Color.BLACK);

					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							width, height, x, y);

					layoutResID.addView(lab, lp);
				}
			}

		} catch (Exception e) {
			// Any failure, such as a missing asset or a non-numeric alpha, stops building at that
			// entry; widgets added earlier stay on screen.
			Toast.makeText(mContext.getApplicationContext(), "程序加载出错，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		// Only buttons get a tag and this listener, so the tag is always the XML id as a String.
		String tag = (String) v.getTag();
		// Tag "1" maps to type "0", "2" to type "1", and any other tag to type "2", each passed
		// with its own title.
		if (tag.equals("1")) { // 物业费
			Intent intent = new Intent(mContext.getApplicationContext(), JiaoFeiViewActivity.class);
			intent.putExtra("type", "0");
			intent.putExtra("title", "物业费");
			mContext.startActivity(intent);
		} else if (tag.equals("2")) { // 电费
			Intent intent = new Intent(mContext.getApplicationContext(), JiaoFeiViewActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("title", "电费");
			mContext.startActivity(intent);
		} else { // 水费
			Intent intent = new Intent(mContext.getApplicationContext(), JiaoFeiViewActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("title", "水费");
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		 // Each child fills the whole group. layout uses r and b instead of the width and height,
		 // which matches only when l and t are 0.
		 for (int i = 0; i < getChildCount(); i++) {
             final View child = getChildAt(i);
             // Children are made visible again on every layout pass.
             child.setVisibility(View.VISIBLE);
             // Measured to exactly this group's size, so l 0 and r 720 give a 720-pixel width.
             child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
             		MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
             child.layout(0, 0, r, b);
	    }
		
	}
}
