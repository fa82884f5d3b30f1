package com.alrira.lswl.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class DialogUtils {
	public static AlertDialog.Builder getAlertDialog(Context context, boolean isLight){
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
				getDialogTheme(isLight)));
		return dialog;
	}
	
	public static int getDialogTheme(boolean isLight) {
		if (Build.VERSION.SDK_INT >= 11) {
			int theme = isLight ? android.R.style.Theme_Holo_Light_Dialog
					: android.R.style.Theme_Holo_Dialog;
			return theme;
		} else {
			return android.R.style.Theme_Dialog;
		}
	}

}
