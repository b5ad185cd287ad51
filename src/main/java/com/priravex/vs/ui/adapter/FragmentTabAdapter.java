/*
 * Keeps a RadioGroup and a list of fragments in step. Checking the child at position i shows
 * fragment i in containerId and hides every other fragment already added. All changes happen in
 * one transaction. Fragments are added lazily and are hidden rather than removed, so each keeps
 * its view and state after its first display. An optional listener also learns the index of each
 * checked position.
 */
package com.priravex.vs.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Ties the RadioButtons of a RadioGroup to fragments in one container: the n-th button shows the
 * n-th fragment and hides the others. A fragment is added on its first show.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The callback receives the group and the checked id, plus the child position that was
	 * resolved from that id.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	private RadioGroup rgs;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments,
			int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.rgs = rgs;
		// Registering here replaces any checked-change listener the group already had.
		rgs.setOnCheckedChangeListener(this);
	}

	/**
	 * Shows fragment 0, whose radio button the layout checks.
	 */
	public void showMainFragment() {
		// Shows fragment 0 without checking its button. The layout must check it, or tapping the
		// first button later will not fire a change.
		showTab(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The index is the child's position in the group, so children must be in fragment order.
		// Children that are not radio buttons take up positions too.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				return;
			}
		}
	}

	private void showTab(int index) {
		// An index with no fragment is ignored, but the extra listener is still told about the
		// check.
		if (index >= fragments.size()) return;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				// A fragment is added only on its first display. Later tabs toggle visibility, so
				// views are not rebuilt.
				if (!fragment.isAdded()) ft.add(containerId, fragment);
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// commit is applied asynchronously, and calling it after the activity has saved its state
		// throws IllegalStateException.
		ft.commit();
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}
}
