/*
 * A lazily created singleton that holds at most one blocking progress dialog.
 */
package com.talsaren.android.progressdialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog that the purchase flow shows while it talks to the store and the platform.
 */
public class TalsaRenProgressDialogUtil {

	private static TalsaRenProgressDialogUtil instance;
	private ProgressDialog progressDialog;

	public static synchronized TalsaRenProgressDialogUtil getInstance() {
		if (instance == null) {
			instance = new TalsaRenProgressDialogUtil();
		}
		return instance;
	}

	public void startProgressDialog(Context context) {
		// Dismisses any dialog already showing, so repeated starts never stack dialogs.
		stopProgressDialog();
		progressDialog = new ProgressDialog(context);
		// The user can't cancel it; only stopProgressDialog closes it, so every start needs a
		// matching stop.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
