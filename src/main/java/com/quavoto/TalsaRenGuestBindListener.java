/*
 * Gates the guest bind button on TalsaRenOutOfLine.LemonOutOfLine, then swaps the saved-account
 * dialog for the bind screen.
 */
package com.quavoto;

import android.content.Context;
import android.view.View;

import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.authorization.TalsaRenLemonBindAccount;

/**
 * The bind button of a guest account shown after a delete: closes the saved-account screen and
 * opens the bind screen for the shown guest (its stored sign).
 */
class TalsaRenGuestBindListener implements View.OnClickListener {
	final TalsaRenAccountDeleteListener outer;
	private final Context context;

	TalsaRenGuestBindListener(TalsaRenAccountDeleteListener outer, Context context) {
		this.outer = outer;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// LemonOutOfLine 0 only shows a toast saying the feature is not open yet, and the dialog
		// stays up.
		if (TalsaRenOutOfLine.LemonOutOfLine == 0) {
			TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
		} else {
			// The static dialog must already exist here. The bind result goes to the listener the
			// login center stored, with person_pwd from the saved-account screen.
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener, TalsaRenLemonLoginCenterTwice.person_pwd);
		}
	}
}
