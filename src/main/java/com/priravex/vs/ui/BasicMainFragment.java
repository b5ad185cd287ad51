/*
 * Fragment base that reports each resume and pause to UMMobclickAgent as the start and end of the
 * page "MainScreen".
 */
package com.priravex.vs.ui;

import android.support.v4.app.Fragment;

import com.priravex.vs.common.UMMobclickAgent;

public abstract class BasicMainFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		UMMobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		UMMobclickAgent.onPageEnd("MainScreen");
	}
}
