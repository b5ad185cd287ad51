/*
 * Gives subclasses a root view inflated from fragment_xlistview, and the XListView found inside
 * it, for them to fill.
 */
package com.priravex.vs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priravex.vs.R;
import com.priravex.vs.ui.BasicMainFragment;
import com.priravex.vs.widget.xlistview.XListView;

/**
 * A fragment showing one XListView, with the empty view (rl_empty, pb_loading, iv_empty,
 * tv_empty) that BasicFragmentActivity.generateLoadingView/generateEmptyView fill in.
 */
public abstract class XListViewFragment extends BasicMainFragment {

	protected View mRootView;
	protected XListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to its
		// container itself.
		mRootView = inflater.inflate(R.layout.fragment_xlistview, container, false);
		// mListView is null until onCreateView has run, so subclasses must not touch it earlier.
		mListView = (XListView) mRootView.findViewById(R.id.xlistview);
		return mRootView;
	}
}
