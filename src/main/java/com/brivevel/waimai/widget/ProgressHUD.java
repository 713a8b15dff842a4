/*
 * Keeps at most one loading dialog, held in a static field; showing a new dialog or an error toast
 * first closes the current one.
 */
package com.brivevel.waimai.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载提示：同一时间只显示一个，出错时关闭并提示错误
 */
public class ProgressHUD {
	/**
	 * Shared by every caller, so a show from one screen closes a dialog opened by another.
	 */
	private static ProgressDialog dialog;

	public static void showLoadingMessage(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void showErrorMessage(Context context, String message) {
		dismiss();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show always builds a new
		// dialog.
		dialog = null;
	}
}
