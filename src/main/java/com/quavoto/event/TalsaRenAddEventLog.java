/*
 * Builds the request from TalsaRen's statics and the device id, then passes only the code and
 * message to the listener; the reply's data is dropped. uid and sign are the LOGIN_AUTH_* values a
 * successful login stores, so they reflect whatever login happened last before the call.
 */
package com.quavoto.event;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Posts a game event for the logged-in user to TalsaRen.ADD_EVENT_LOG. The listener hears the
 * server's code and message, or -2, -3 and -4 for the transport failures as the other requests
 * report them.
 */
public class TalsaRenAddEventLog {

	public static void talsaRenAddEventLog(Context context, int event_code,
			final TalsaRen.ILemonAddEventLogListener listener) {
		Bundle parameters = new Bundle();
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		// The event code is sent as decimal text, e.g. 12 becomes "12".
		parameters.putString("event_code", String.valueOf(event_code));
		// The device id is read twice. When it is null, the MAC address is sent as udid instead.
		if (TalsaRenUtil.getLocalDeviceId(context) != null) {
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		} else {
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("v", TalsaRen.SDK_VERSION);

		TalsaRen.asyncRequest(TalsaRen.ADD_EVENT_LOG, parameters, "POST", new TalsaRen.IRequestListener() {
			public void onIOException(IOException ex) {
				listener.onComplete(-2, ex.getMessage());
			}

			public void onFileNotFoundException(FileNotFoundException ex) {
				listener.onComplete(-3, ex.getMessage());
			}

			public void onMalformedURLException(MalformedURLException ex) {
				listener.onComplete(-4, ex.getMessage());
			}

			public void onComplete(int code, String message, String data) {
				listener.onComplete(code, message);
			}
		});
	}
}
