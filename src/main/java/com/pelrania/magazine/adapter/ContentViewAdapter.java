/*
 * Builds list rows for content items, placing each child view at absolute coordinates and styling
 * it from a ListViewBean, with an optional banner row at the top. When showguanggao is 1, row 0
 * holds a TopNewView banner, getCount adds one for it, and every later row maps to the item at pos
 * - 1. Every getView call inflates a new row and adds the title image, an optional number, title,
 * subtitle and arrow icon, so convertView is never reused. Title images go through the shared
 * ImageLoader with options built in the constructor, unless imageViews already holds a bitmap for
 * that URL. Banner settings come from the long constructor or setAdds, and data from setDataList.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.example.util.TopNewView;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.simingtang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description listview布局的adapter
 */
public class ContentViewAdapter extends BaseAdapter {
	private ArrayList<ContentBean> arrayList = new ArrayList<ContentBean>();
	private Context context;
	private TopNewView newsView;
	private ListViewBean lvBean;
	/**
	 * Bitmaps keyed by title image URL; when an entry exists getView shows it directly instead of
	 * asking the ImageLoader.
	 */
	private HashMap<String, Bitmap> imageViews = new HashMap<String, Bitmap>();

	private Bitmap mBgBitmap = null;
	private BitmapDrawable ditmapDraw = null;

	private Boolean isshow = true;

	// 广告条
	private int showguanggao = 0;
	private String bigid;
	private String minid;
	private int guanggao_width;
	private int guanggao_height;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private AssetManager asm;

	public ContentViewAdapter(ArrayList<ContentBean> arrayList,
			ListViewBean lvBean, Context context) {
		this.arrayList = arrayList;
		this.context = context;
		this.lvBean = lvBean;
		// The loader shows the geekonbig drawable while loading and on failure and ic_empty for an
		// empty URI. It caches in memory and on disc and fades images in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.geekonbig)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.geekonbig).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		imageLoader = ImageLoader.getInstance();

		asm = context.getAssets();
	}

	/**
	 * Same setup as the short constructor plus the banner settings; getAssets is called on the
	 * context field, which was just set from ctx.
	 */
	public ContentViewAdapter(ArrayList<ContentBean> arrayList,
			ListViewBean lvBean, Context ctx, int showguanggao, String bigid,
			String minid, int guanggao_width, int guanggao_height) {
		this.arrayList = arrayList;
		this.context = ctx;
		this.lvBean = lvBean;
		this.showguanggao = showguanggao;
		this.bigid = bigid;
		this.minid = minid;
		this.guanggao_width = guanggao_width;
		this.guanggao_height = guanggao_height;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.geekonbig)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.geekonbig).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		imageLoader = ImageLoader.getInstance();

		asm = context.getAssets();
	}

	// 广告
	public void setAdds(int showguanggao, String bigid, String minid,
			int guanggao_width, int guanggao_height) {
		// Neither this nor setDataList notifies observers, so an attached list shows the change
		// only after notifyDataSetChanged or a new setAdapter.
		this.showguanggao = showguanggao;
		this.bigid = bigid;
		this.minid = minid;
		this.guanggao_width = guanggao_width;
		this.guanggao_height = guanggao_height;
	}

	public void setDataList(ArrayList<ContentBean> arr) {
		this.arrayList = arr;
	}

	@Override
	public int getCount() {
		// The banner occupies an extra row, e.g. 5 items with showguanggao 1 give a count of 6.
		if (showguanggao == 1) {
			return arrayList.size() + 1;
		} else {
			return arrayList.size();
		}
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, not a ContentBean.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.cententviewitem, null);
		AbsoluteLayout layoutResID = (AbsoluteLayout) view
				.findViewById(R.id.cent_menu_abs);

		// The banner replaces the whole row content, so none of the item views below are added for
		// position 0.
		if (showguanggao == 1 && pos == 0) {
			isshow = false;
			// The banner spans the parent width at the configured banner height.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, guanggao_height);
			newsView = new TopNewView(context, bigid, minid, "1",
					guanggao_width, guanggao_height);
			layoutResID.addView(newsView, params);
		} else {
			// The row background follows the bean's tellbg name; any value other than the three
			// matched names falls back to item_bg1.
			if(lvBean.getTellbg().equals("item_bg_chaoshi")) {
				view.setBackgroundResource(R.drawable.item_bg_chaoshi);
			} else if(lvBean.getTellbg().equals("item_bg2")) {
				view.setBackgroundResource(R.drawable.item_bg2);
			} else if(lvBean.getTellbg().equals("item_bg3")) {
				view.setBackgroundResource(R.drawable.item_bg3);
			}else {
				view.setBackgroundResource(R.drawable.item_bg1);
			}
			// Shifts past the banner, e.g. with the banner on, pos 3 reads item 2, and the number
			// label shows 3.
			int item_pos = pos;
			if(showguanggao == 1) {
				item_pos = pos - 1;
			}
			
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
					lvBean.getImg_w(), lvBean.getImg_h(), lvBean.getImg_x(),
					lvBean.getImg_y());
			final ImageView title_img = new ImageView(context);
			title_img.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
			layoutResID.addView(title_img, lp);
			
			/**
			 * 列表条目数字
			 */
			if(lvBean.getListview_lable_num_w() > 0) {
				TextView num = new TextView(context);
				AbsoluteLayout.LayoutParams lp_num = new AbsoluteLayout.LayoutParams(
						lvBean.getListview_lable_num_w(), lvBean.getListview_lable_num_h(), lvBean.getListview_lable_num_x(),
						lvBean.getListview_lable_num_y());
				layoutResID.addView(num, lp_num);
				// Numbers are 1-based from the item index, so the banner row does not shift the
				// numbering.
				num.setText(item_pos + 1 + "");
				// A size of zero or below leaves the TextView at its default size; the same rule
				// applies to the title and subtitle sizes.
				if(lvBean.getListview_lable_num_fontsize() > 0) {
					num.setTextSize(lvBean.getListview_lable_num_fontsize());
				}
				num.setTextColor(lvBean.getListview_lable_num_fontrgb());
			}
			
			/**
			 * 标题
			 * */
			TextView title = new TextView(context);
			AbsoluteLayout.LayoutParams lp_title = new AbsoluteLayout.LayoutParams(
					lvBean.getLabel_w(), lvBean.getLabel_h(), lvBean
							.getLabel_x(), lvBean.getLabel_y());
			layoutResID.addView(title, lp_title);

			TextView subtitle = new TextView(context);
			AbsoluteLayout.LayoutParams lp_sub = new AbsoluteLayout.LayoutParams(
					lvBean.getSublabel_w(), lvBean.getSublabel_h(), lvBean
							.getSublabel_x(), lvBean.getSublabel_y());
			layoutResID.addView(subtitle, lp_sub);
			/** 右边ICON设置 */
			ImageView right_img = new ImageView(context);
			right_img
					.setBackgroundResource(R.drawable.ic_listitem_arrow_right2);
			AbsoluteLayout.LayoutParams lp_r_i = new AbsoluteLayout.LayoutParams(
					lvBean.getRight_img_w(), lvBean.getRight_img_h(), lvBean
							.getRight_img_x(), lvBean.getRight_img_y());
			layoutResID.addView(right_img, lp_r_i);

			// Title Img
			final ContentBean mb = arrayList.get(item_pos);
			// A bitmap already held for this URL is shown synchronously; otherwise the loader
			// fetches it using the shared options.
			if (imageViews.get(mb.titleimgurl) == null) {
				imageLoader.displayImage(mb.titleimgurl, title_img, options);
			} else {
				title_img.setImageBitmap(imageViews.get(mb.titleimgurl));
			}

			// Truncation writes back into the ContentBean held by arrayList. The shortened
			// subtitle (20 chars) and title (14 chars) therefore persist for later calls and for
			// anyone else holding the list.
			if (mb.subtitle.length() > 20) {
				mb.subtitle = mb.subtitle.substring(0, 20);
			}
			// 标题
			if (mb.title.length() > 14) {
				mb.title = mb.title.substring(0, 14);
			}
			// Keeps the title on one line within its fixed-height absolute slot.
			title.setSingleLine();
			title.setText(mb.title);
			if(lvBean.getTitlefontsize() > 0) {
				title.setTextSize(lvBean.getTitlefontsize());
			}
			title.setTextColor(lvBean.getTitlefontrgb());
			/** 子标题 **/
			subtitle.setText(mb.subtitle);
			if(lvBean.getSubfontsize() > 0) {
				subtitle.setTextSize(lvBean.getSubfontsize());
			}
			subtitle.setTextColor(lvBean.getSubfontrgb());
		} // 广告处理完成
		return view;
	}

}
