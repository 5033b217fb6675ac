/*
 * Supplies one SliderFragment page per SliderTabBean, each built from the shared bigId and that
 * tab's id. FragmentStatePagerAdapter can drop and recreate off-screen pages, so getItem builds a
 * fresh fragment every time it is asked.
 */
package com.pelrania.magazine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dodola.model.SliderTabBean;
import com.altetro.sliding.fragment.SliderFragment;

import java.util.List;

public class SliderPagerAdapter extends FragmentStatePagerAdapter {
	private List<SliderTabBean> list;
	private String bigId;

	public SliderPagerAdapter(FragmentManager fm, List<SliderTabBean> list, String bigId) {
		super(fm);
		this.list = list;
		this.bigId = bigId;
	}

	@Override
	public Fragment getItem(int position) {
		String minId = list.get(position).id;
		return SliderFragment.newInstance(bigId, minId);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
