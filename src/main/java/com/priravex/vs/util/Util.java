/*
 * Builds and shows a simple alert dialog whose button presses come back as Handler messages, so
 * the caller reacts in its handler rather than in click listeners.
 */
package com.priravex.vs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class Util {

	/**
	 * An AlertDialog whose OK button sends what=1 to the handler; with buttons == 2 a cancel
	 * button sends what=0.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, int buttons,
			final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (handler != null) handler.sendEmptyMessage(1);
					}
				});
		// Any count other than 2 gives the OK button only. With a null handler, the buttons just
		// close the dialog.
		if (buttons == 2) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (handler != null) handler.sendEmptyMessage(0);
				}
			});
		}
		return builder.show();
	}
}
