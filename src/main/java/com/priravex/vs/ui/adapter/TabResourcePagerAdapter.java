/*
 * Feeds MainFragment's ViewPager with resource fragments, one page per list entry. Each page's
 * title is chosen by its position in the list.
 */
package com.priravex.vs.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priravex.vs.ui.fragment.AbsResourceFragment;

import java.util.List;

/**
 * The pages of MainFragment's pager: 精华 then 最新, in the order of the list.
 */
public class TabResourcePagerAdapter extends FragmentPagerAdapter {

	/**
	 * The titles follow position only, so the list must put the 精华 fragment first and the 最新
	 * fragment second.
	 */
	private static final String[] TITLES = { "精华", "最新" };

	private List<AbsResourceFragment> mFragments;

	public TabResourcePagerAdapter(Context context, FragmentManager fm,
			List<AbsResourceFragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for a page it has not created yet, so the list must
		// not be reordered after the adapter is in use.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Because of the modulo, positions past the titles reuse them; for example, position 2 is
		// titled "精华" again.
		return TITLES[position % TITLES.length];
	}
}
