/*
 * Main tab screen: a ViewPager holds the two resource lists, with the featured list first and the
 * newest list second, and a TabPageIndicator on top. Page changes reported through the indicator
 * call onPageScrolled, which makes the list on that page refresh itself once per position change.
 * mActivity is set in onAttach before onCreateView builds the lists from it. The fragment is
 * registered with the application as an OnTabChangeListener only while resumed.
 */
package com.priravex.vs.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priravex.vs.R;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.ui.BasicMainFragment;
import com.priravex.vs.ui.OnTabChangeListener;
import com.priravex.vs.ui.activity.MainActivity;
import com.priravex.vs.ui.adapter.TabResourcePagerAdapter;
import com.priravex.vs.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BasicMainFragment implements OnTabChangeListener,ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;
	private TabResourcePagerAdapter mPagerAdapter;
	/**
	 * Pager pages in tab order. Index 0 is ResourceJHFragment and index 1 is ResourceNewFragment.
	 */
	private List<AbsResourceFragment> mFragmentList;
	private MainActivity mActivity;
	/**
	 * Last position that triggered a load. It starts at -1 so that the first scroll callback
	 * always loads.
	 */
	int mLoadedPosition = -1;
	private LinearLayout indicatorLayout,llEmpty;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast to MainActivity because the child fragments and their views need MainActivity
		// methods.
		this.mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied at inflation.
		View v = inflater.inflate(R.layout.fragment_main, null);
		initView(v);
		return v;
	}

	private void initView(View v){
		mFragmentList = new ArrayList<AbsResourceFragment>();
		// Each child gets the activity and its adapter through newInstance before the pager
		// creates its views.
		mFragmentList.add(ResourceJHFragment.newInstance(mActivity));
		mFragmentList.add(ResourceNewFragment.newInstance(mActivity));
		// Uses the child fragment manager of the hosting activity, passed in as
		// getFragmentManager().
		TabResourcePagerAdapter adapter = new TabResourcePagerAdapter(mActivity, getFragmentManager(), mFragmentList);

		indicatorLayout = (LinearLayout) v.findViewById(R.id.ll_indicator);

		mViewPager = (ViewPager) v.findViewById(R.id.vp_episode);
		mViewPager.setAdapter(adapter);
		// Keeps one page on each side alive, so with two tabs both lists stay in memory.
		mViewPager.setOffscreenPageLimit(1);

		TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);

		// Page changes reach this fragment's callbacks through the indicator rather than by a
		// listener set directly on the pager.
		indicator.setOnPageChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with removal in onPause, so tab changes are only delivered while
		// this screen is resumed.
		MyApplication.getInstance().addUIListener(OnTabChangeListener.class,this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyApplication.getInstance().removeUIListener(OnTabChangeListener.class,this);
	}
	
	
	@Override
	public void onChange(ActionBar.Tab tab) {
	}


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled fires many times per drag. mLoadedPosition starts at -1, so the first
        // callback loads, and each position then loads once until a different one is reported. For
        // example, 0,0,1,1 loads page 0 and then page 1.
        if (mLoadedPosition != position){
            mLoadedPosition = position;
            // Calls the public loadData(), which resets that list's cursor and refreshes it from
            // the first page.
            mFragmentList.get(position).loadData();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
