/*
 * Wraps a platform AlertDialog behind chainable setters for the title, the message, one positive
 * button and outside-touch cancelling, then shows it.
 */
package com.talsaren.android.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * A prompt with a title, a message and one button, set up in a chain and then shown.
 */
public class TalsaRenMaterialDialog {

	private final AlertDialog dialog;
	private View.OnClickListener positiveListener;

	public TalsaRenMaterialDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
	}

	public TalsaRenMaterialDialog setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}

	public TalsaRenMaterialDialog setMessage(String message) {
		dialog.setMessage(message);
		return this;
	}

	public TalsaRenMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveListener = listener;
		// The button is registered with no dialog listener; its real click handler is attached in
		// show(), once the button view exists.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, text, (android.content.DialogInterface.OnClickListener) null);
		return this;
	}

	public TalsaRenMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
		// getButton returns the view only after show(). A handler set straight on the view
		// replaces the dialog's own, so a click dismisses nothing unless the listener calls
		// dismiss().
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (button != null) {
			button.setOnClickListener(positiveListener);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
