/*
 * Base for the app's activities. onCreate registers the activity with ActivityHolder, records a
 * memory usage report, caches the MyApplication singleton and builds a loading dialog. onDestroy
 * closes the dialogs and unregisters the activity. Between those calls it manages three dialogs: a
 * wait dialog built on first use, the loading dialog, and a custom dialog placed low on the
 * screen. It also offers helpers that hide the soft keyboard, send the user to LoginActivity when
 * not logged in, and switch an rl_empty placeholder between its loading and empty states. Pause
 * and resume are reported to UMMobclickAgent, and lifecycle steps are logged.
 */
package com.priravex.vs.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravex.vs.R;
import com.priravex.vs.common.ActivityHolder;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.UMMobclickAgent;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.ui.activity.LoginActivity;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.DialogUtil;
import com.priravex.vs.util.MyLog;

/**
 * Fragment页面树的基类
 */
public abstract class BasicFragmentActivity extends ActionBarActivity {

	/**
	 * Set in onCreate, so getMyApplication returns null before then, and isSponsor and setSponsor
	 * need onCreate to have run.
	 */
	private MyApplication	myApplication;

	public MyApplication getMyApplication() {
		return myApplication;
	}

	/**
	 * Null until the first showWriteView call creates it, and reused after that; cancelWriteView
	 * and onDestroy check for null first.
	 */
	protected Dialog	mWaiteDialog;	// 公用的请等候dialog
	private Dialog		dialog;			// custom dialog
	/**
	 * Built once in onCreate; showLoadingDialog and hideLoadingDialog assume onCreate has already
	 * run.
	 */
	private Dialog		loadingDialog;	// load dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.i("onCreate:" + this.getClass().getName());
		// Paired with popActivity in onDestroy.
		ActivityHolder.pushActivity(this);
		// 内存使用分析报告
		AppHelper.memoryUsageAnalysisReports();
		myApplication = MyApplication.getInstance();
		loadingDialog = DialogUtil.getLoadDialog(this);
	}

	public void showWriteView() {
		showWriteView(true);
	}

	public void showWriteView(boolean cancelable) {
		if (mWaiteDialog == null) mWaiteDialog = AppHelper
				.createAppWriteView();
		// Cancelable is set again on every call, so the no-argument form turns cancel back on
		// after an earlier showWriteView(false).
		mWaiteDialog.setCancelable(cancelable);
		mWaiteDialog.show();
	}

	public void showLoadingDialog() {
		loadingDialog.show();
	}

	public void hideLoadingDialog() {
		// hide keeps the dialog so it can be shown again; it is dismissed only in onDestroy.
		if (loadingDialog.isShowing()) loadingDialog.hide();
	}

	public void cancelWriteView() {
		if (mWaiteDialog != null) mWaiteDialog.cancel();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		UMMobclickAgent.onPause(this);
		MyLog.i("onPause:" + this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		UMMobclickAgent.onResume(this);
		MyLog.i("onResume:" + this.getClass().getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.i("onStop:" + this.getClass().getName());
	}

	@Override
	protected void onDestroy() {
		// All three dialogs are closed before the activity is popped, so none stays tied to this
		// window.
		super.onDestroy();
		// 取消写等待对话框
		if (mWaiteDialog != null) {
			mWaiteDialog.cancel();
		}
		// dismiss rather than hide, since a dialog hidden by hideLoadingDialog would otherwise
		// stay tied to the window.
		loadingDialog.dismiss();
		hideDialog();
		ActivityHolder.popActivity(this);
		MyLog.i("onDestroy:" + this.getClass().getName());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MyLog.w("onLowMemory:" + this.getClass().getName());
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		MyLog.i("finalize:" + this.getClass().getName());
	}

	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing is done when the service or the focused view is missing; HIDE_NOT_ALWAYS leaves
		// a keyboard open if the user opened it explicitly.
		if ((imm != null) && (this.getCurrentFocus() != null)) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public boolean checkLogin() {
		// When this returns false, LoginActivity has already been started and the caller should
		// stop its action.
		if (!LoginManager.getInstance(this).isLogined()) {
			AppHelper.gotoActivity(this, LoginActivity.class, null);
			return false;
		}
		return true;
	}

	/**
	 * mRootView must contain pb_loading and an rl_empty that holds iv_empty and tv_empty, or a
	 * NullPointerException follows. resId is a drawable and noResId a string resource.
	 */
	public View generateEmptyView(View mRootView, int resId, int noResId) {
		View emptyView = mRootView.findViewById(R.id.rl_empty);
		mRootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
		ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(resId);
		TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
		tv.setText(noResId);
		return emptyView;
	}

	/**
	 * Does the reverse of generateEmptyView: it shows the spinner, hides the image and returns the
	 * same rl_empty container.
	 */
	public View generateLoadingView(View mRootView, int noResId) {
		View emptyView = mRootView.findViewById(R.id.rl_empty);
		mRootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
		iv.setVisibility(View.GONE);
		TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
		tv.setText(noResId);
		return emptyView;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideInput() {
		// peekDecorView returns null before the window's decor exists, and then nothing is hidden.
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/***
	 * 显示自定义对话框
	 * 
	 * @param v
	 */
	protected void showDialog(View v, int resStyle) {
		// Each call replaces the field with a new Dialog, so hideDialog can reach only the most
		// recent one.
		dialog = new Dialog(this, resStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the full display height, e.g. 1920 on a 1920-pixel-tall display, which moves
		// the window down toward the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isSponsor() {
		// The flag lives on the application singleton, so every activity reads and writes the same
		// value.
		return getMyApplication().isSponsor;
	}

	public void setSponsor(boolean isSponsor) {
		getMyApplication().isSponsor = isSponsor;
	}

}
