/*
 * Supplies JazzyViewPager pages, one for each drawable in the guide_bottom typed array resource.
 * instantiateItem inflates a page, sets its image, adds it to the pager and registers it by
 * position with setObjectForPosition. destroyItem later removes whatever view the pager maps to
 * that position. isViewFromObject matches a page either directly or through an OutlineContainer
 * wrapper.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrania.simingtang.R;

import me.maxwin.view.JazzyViewPager;
import me.maxwin.view.OutlineContainer;

public class HolterViewPagerAdapter extends PagerAdapter {
	Context mContext;
	/**
	 * Obtained once in the constructor; its length is the page count.
	 */
	private TypedArray mBottoms;
	private JazzyViewPager jazzyViewPager;

	public HolterViewPagerAdapter(Context mContext,JazzyViewPager jazzyViewPager) {

		this.mContext = mContext;
		mBottoms = mContext.getResources().obtainTypedArray(R.array.guide_bottom);
		this.jazzyViewPager = jazzyViewPager;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.hotel_viewpager_item,container,false);
		ImageView img = (ImageView)v.findViewById(R.id.holter_img);
		if (position < getCount()) {
			img.setImageDrawable(mBottoms.getDrawable(position));
		}
		((JazzyViewPager) container).addView(v, 0);
		// Registering the view is what lets destroyItem find it again by position.
		jazzyViewPager.setObjectForPosition(v, position);
	    return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks the view up by position through the pager instead of using the object argument.
		container.removeView(jazzyViewPager.findViewFromObject(position));
	}

	@Override
	public int getCount() {
		return mBottoms.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        // the pager may wrap pages in an OutlineContainer
        if(view instanceof OutlineContainer){
            return ((OutlineContainer)view).getChildAt(0) == object;
        } else {
            return view == object;
        }
	}
}
