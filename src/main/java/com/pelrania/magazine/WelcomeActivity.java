/*
 * A first-run guide: onCreate shows a JazzyViewPager of guide images with a page indicator, but
 * when the "isFirst" preference from SysConfig is already true it opens CheckMob and finishes at
 * once. MainAdapter builds one page per drawable in the guide_bottom array. The last page shows a
 * button that sets the flag and opens CheckMob, so later launches skip the guide. The options menu
 * toggles fading or applies a transition effect chosen by name.
 */
package com.pelrania.magazine;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.SysConfig;
import com.pelrania.simingtang.R;

import me.maxwin.view.JazzyViewPager;
import me.maxwin.view.OutlineContainer;
import me.maxwin.view.PageIndicator;

public class WelcomeActivity extends InstrumentedActivity {
	private JazzyViewPager mJazzy;
	MyApplication app;
	SysConfig config;
	PageIndicator mIndicator;
	boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		app = MyApplication.getInstance();
		config = SysConfig.getInstance().setContext(this);
		setupJazziness(JazzyViewPager.TransitionEffect.CubeOut);
		// Despite its name, true means the guide was already seen; the default is false, and only
		// the last page's button sets it.
		isFirst = config.getShare().getBoolean("isFirst", false);
		if (isFirst) {

			Intent intent = new Intent();
			intent.setClass(this, CheckMob.class);
			startActivity(intent);
			// finish removes the guide from the back stack on this path; the button path starts
			// CheckMob without calling finish.
			finish();

		}
	}

	/**
	 * Also called from the menu; each call sets a new MainAdapter, so the pages are rebuilt.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter(this));
		mJazzy.setPageMargin(30);
		mIndicator.setViewPager(mJazzy);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Toggle Fade");
		// Every entry in jazzy_effects must match a TransitionEffect constant name, since
		// onOptionsItemSelected passes the title to valueOf, which throws IllegalArgumentException
		// for any other name.
		String[] effects = getResources().getStringArray(R.array.jazzy_effects);
		for (String effect : effects) {
			menu.add(effect);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equals("Toggle Fade")) {
			mJazzy.setFadeEnabled(!mJazzy.getFadeEnabled());
		} else {
			JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf(item.getTitle()
					.toString());
			setupJazziness(effect);
		}
		return true;
	}

	private class MainAdapter extends PagerAdapter {

		Context mContext;
		private TypedArray mBottoms;

		public MainAdapter(Context context) {
			mContext = context;
			mBottoms = context.getResources().obtainTypedArray(
					R.array.guide_bottom);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.userguide_item, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.guid_img);
			if (position < getCount()) {
				img.setImageDrawable(mBottoms.getDrawable(position));
			}
			if (position == getCount() - 1) {
				Button mBtnEnter = (Button) view.findViewById(R.id.guid_btn);
				mBtnEnter.setVisibility(View.VISIBLE);
				// 给启动app按钮添加点击事件
				mBtnEnter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is committed before CheckMob starts, so the next launch of this
						// activity goes straight to CheckMob.
						config.getEdit().putBoolean("isFirst", true);
						config.getEdit().commit();

						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this, CheckMob.class);
						startActivity(intent);
					}
				});
			}

			((JazzyViewPager) container).addView(view, 0);
			// destroyItem later finds the page to remove by its position through this mapping.
			mJazzy.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return (mBottoms.length());
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager may wrap each page in an OutlineContainer, so the page object is
			// compared with the wrapper's first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		

	}
}
