/*
 * Builds AlertDialog builders whose context is wrapped in a dialog theme chosen by platform
 * version.
 */
package com.alrira.lswl.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class DialogUtils {
	public static AlertDialog.Builder getAlertDialog(Context context, boolean isLight){
		return new AlertDialog.Builder(new ContextThemeWrapper(context,
				getDialogTheme(isLight)));
	}
	
	/**
	 * From API 11 on, isLight picks the light or dark Holo dialog theme; older versions ignore
	 * isLight and use the plain dialog theme.
	 */
	public static int getDialogTheme(boolean isLight) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return isLight ? android.R.style.Theme_Holo_Light_Dialog
					: android.R.style.Theme_Holo_Dialog;
		} else {
			return android.R.style.Theme_Dialog;
		}
	}

}
