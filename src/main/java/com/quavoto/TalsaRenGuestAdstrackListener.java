/*
 * Receives the ad-tracking result of a guest auto-register and only logs it, so the tracking
 * outcome never changes the guest login's result.
 */
package com.quavoto;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The ad-tracking result of a saved guest's login (the auto-register action); only logged.
 */
class TalsaRenGuestAdstrackListener implements TalsaRen.ILemonAdstrackListener {
	final TalsaRenGuestLoginListener outer;

	TalsaRenGuestAdstrackListener(TalsaRenGuestLoginListener outer) {
		this.outer = outer;
	}

	@Override
	public void onComplete(int initGet_adstrackCodeStatus, String adstrckMsg) {
		// Status 0 logs the done line and any other status logs the failed line, each with the
		// server message appended.
		if (initGet_adstrackCodeStatus == 0) {
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "----guest ad tracking done----" + adstrckMsg);
		} else {
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "----guest ad tracking failed----" + adstrckMsg);
		}
	}
}
