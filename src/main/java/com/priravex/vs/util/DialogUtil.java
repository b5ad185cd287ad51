/*
 * Builds and shows Android dialogs: a themed loading dialog with a fixed square window, bare
 * themed dialogs, system-alert dialogs, AlertDialogs with optional OK/Cancel buttons and
 * listeners, and cancelable spinner ProgressDialogs, plus screen-size lookups. The show methods
 * return dialogs that are already on screen, so callers keep the reference only to dismiss them or
 * add listeners. Title-resource overloads resolve the string first and otherwise behave like their
 * string versions.
 */
package com.priravex.vs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priravex.vs.R;

import java.lang.reflect.Field;

public class DialogUtil {

	public static Dialog getLoadDialog(Activity context) {
		return getLoadDialog(context, null);
	}

	/**
	 * Inflates loading_dialog_view under the R.style.Dialog theme and sizes the window to 120 dp
	 * square, converted to pixels by AppHelper.dip2px; the dialog is returned without being shown.
	 * The label shows msg, or the R.string.loading text when AppHelper.isEmpty(msg) is true.
	 */
	public static Dialog getLoadDialog(Activity context, String msg) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.loading_dialog_view);
		Window window = dialog.getWindow();
		// lp is edited in place; no setAttributes call follows.
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口大小
		int size = AppHelper.dip2px(120f);
		lp.width = size;
		lp.height = size;

		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);

		if (AppHelper.isEmpty(msg))
			titleTxtv.setText(R.string.loading);
		else
			titleTxtv.setText(msg);
		return dialog;
	}

	public static Dialog getCustomDialog(Activity context) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		return dialog;
	}

	/*
	 * 全局的dialog
	 */

	public static Dialog getWinDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.Dialog);

		// TYPE_SYSTEM_ALERT lets the dialog show from a non-activity Context above other windows;
		// Android requires the SYSTEM_ALERT_WINDOW permission for this window type.
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return dialog;
	}

	/**
	 * 设置是否关闭 AlertDialog
	 * 
	 * @param pDialog
	 *            AlertDialog
	 * @param pIsClose
	 *            是否关闭
	 */
	public void setAlertDialogIsClose(DialogInterface pDialog,
			Boolean pIsClose) {

		// Writes pIsClose into a field named mShowing that is declared on the dialog class's
		// direct superclass, so it depends on that private framework field existing; any lookup or
		// access failure is only printed. This is an instance method, unlike the rest of the
		// class.
		try {
			Field field = pDialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);

			field.set(pDialog, pIsClose);
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * 显示 AlertDialog
	 * 
	 * @param context
	 *            上下文Context
	 * @param pTitle
	 *            标题
	 * @param pMessage
	 *            信息
	 * @return AlertDialog
	 */
	public static AlertDialog showAlertDialog(Context context,
			String pTitle, String pMessage) {

		// Builder.show() creates and displays the dialog in one step; this overload adds no
		// buttons.
		AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.setTitle(pTitle).setMessage(pMessage).show();

		return mAlertDialog;

	}

	/**
	 * 显示 AlertDialog
	 * 
	 * @param pContext
	 *            上下文Context
	 * @param pTitelResID
	 *            标题资源Id
	 * @param pMessage
	 *            信息
	 * @param pOkClickListener
	 *            "确定"Button Click监听器
	 * @return AlertDialog
	 */
	public static AlertDialog showAlertDialog(Context pContext,
			int pTitelResID, String pMessage,
			DialogInterface.OnClickListener pOkClickListener) {

		// getString throws Resources.NotFoundException for an unknown ID, before any dialog is
		// built.
		String mTitle = pContext.getResources().getString(pTitelResID);

		AlertDialog mAlertDialog = new AlertDialog.Builder(pContext)
				.setTitle(mTitle).setMessage(pMessage)
				.setPositiveButton(android.R.string.ok, pOkClickListener)
				.show();

		return mAlertDialog;

	}

	/**
	 * 显示 AlertDialog
	 * 
	 * @param pContext
	 *            上下文Context
	 * @param pTitle
	 *            标题
	 * @param pMessage
	 *            信息
	 * @param pOkClickListener
	 *            "确定"Button Click监听器
	 * @param pCancelClickListener
	 *            "取消"Button Click监听器
	 * @param pDismissListener
	 *            Dismiss监听器
	 * @return AlertDialog
	 */
	public static AlertDialog showAlertDialog(Context pContext,
			String pTitle, String pMessage,
			DialogInterface.OnClickListener pOkClickListener,
			DialogInterface.OnClickListener pCancelClickListener,
			DialogInterface.OnDismissListener pDismissListener) {

		AlertDialog mAlertDialog = new AlertDialog.Builder(pContext)
				.setTitle(pTitle).setMessage(pMessage)
				.setPositiveButton(android.R.string.ok, pOkClickListener)
				.setNegativeButton(android.R.string.cancel, pCancelClickListener)
				.show();
		// The listener is attached after show(); a null listener is skipped, so the dialog keeps
		// its default.
		if (pDismissListener != null) {

			mAlertDialog.setOnDismissListener(pDismissListener);

		}

		return mAlertDialog;

	}

	/**
	 * 显示 AlertDialog
	 * 
	 * @param pContext
	 *            上下文Context
	 * @param pTitle
	 *            标题
	 * @param pMessage
	 *            信息
	 * @param pOkClickListener
	 *            "确定"Button Click监听器
	 * @param pPositiveButtonLabel
	 *            "确定"按钮标签
	 * @param pNegativeButtonLabel
	 *            "取消"按钮标签
	 * @param pCancelClickListener
	 *            "取消"Button Click监听器
	 * @param pDismissListener
	 *            Dismiss监听器
	 * @return AlertDialog
	 */
	public static AlertDialog showAlertDialog(Context pContext,
			String pTitle, String pMessage, String pPositiveButtonLabel,
			String pNegativeButtonLabel,
			DialogInterface.OnClickListener pOkClickListener,
			DialogInterface.OnClickListener pCancelClickListener,
			DialogInterface.OnDismissListener pDismissListener) {

		// Works like the previous overload but uses caller-supplied button labels instead of the
		// platform OK and Cancel strings.
		AlertDialog mAlertDialog = new AlertDialog.Builder(pContext)
				.setTitle(pTitle).setMessage(pMessage)
				.setPositiveButton(pPositiveButtonLabel, pOkClickListener)
				.setNegativeButton(pNegativeButtonLabel, pCancelClickListener)
				.show();
		if (pDismissListener != null) {

			mAlertDialog.setOnDismissListener(pDismissListener);

		}

		return mAlertDialog;

	}

	/**
	 * 显示 ProgressDialog
	 * 
	 * @param pContext
	 *            上下文Context
	 * @param pTitelResID
	 *            标题资源Id
	 * @param pMessage
	 *            信息
	 * @param pCancelClickListener
	 *            取消监听器
	 * @return ProgressDialog
	 */
	public static ProgressDialog showProgressDialog(Context pContext,
			int pTitelResID, String pMessage,
			DialogInterface.OnCancelListener pCancelClickListener) {

		String mTitle = pContext.getResources().getString(pTitelResID);

		return showProgressDialog(pContext, mTitle, pMessage,
				pCancelClickListener);

	}

	/**
	 * 显示 ProgressDialog
	 * 
	 * @param pContext
	 *            上下文Context
	 * @param pTitle
	 *            标题
	 * @param pMessage
	 *            信息
	 * @param pCancelClickListener
	 *            取消监听器
	 * @return ProgressDialog
	 */
	public static ProgressDialog showProgressDialog(Context pContext,
			String pTitle, String pMessage,
			DialogInterface.OnCancelListener pCancelClickListener) {

		// The two true flags make the progress indeterminate and let the back press cancel the
		// dialog; the cancel listener set next is what reports that cancel, and null leaves none.
		ProgressDialog mAlertDialog = ProgressDialog.show(pContext, pTitle,
				pMessage, true, true);

		mAlertDialog.setOnCancelListener(pCancelClickListener);

		return mAlertDialog;

	}
	
	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 *            上下文
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth(Activity context) {
		// getMetrics fills dm with the default display's size in pixels; getScreenHeight below
		// works the same way.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;

	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 *            上下文
	 * @return 屏幕高度
	 */
	public static int getScreenHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;

	}

}
