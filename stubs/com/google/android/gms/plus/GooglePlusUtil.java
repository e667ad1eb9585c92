// Stands in for Google Play services GooglePlusUtil: the Google+ app is never available.
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlusUtil {
	public static final int APP_MISSING = 1;

	public static int checkGooglePlusApp(Context context) {
		return APP_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google+ is not available.").create();
	}
}
