/*
 * Processes the server reply to a "googleplus" login request and routes every outcome to the
 * login-center listener. Each callback first posts message 4 to the shared TalsaRen handler. A
 * failed reply posts a map holding the Context and reply message. A successful one parses user_id
 * and sign from JSON, stores them with the raw data in static TalsaRen fields, and writes account
 * rows through TalsaRen.db. onComplete always finishes through the activation-code check and
 * GooglePlusLoginCheckListener. The exception callbacks bypass it and report directly with empty
 * data.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.activatecode.TalsaRenCheckActivated;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

final class GooglePlusLoginListener implements TalsaRen.IRequestListener {
	private final TalsaRen.ILemonLoginCenterListener listener;
	private final Context context;

	GooglePlusLoginListener(final TalsaRen.ILemonLoginCenterListener listener,
			final Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onComplete(int code, String msg, String data) {
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:" + code);
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:" + msg);
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "data:" + data);
		Message pd_msg = new Message();
		pd_msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		// For a non-zero code, message 5 carries a map with keys context and msg. That code and
		// data still go on to the activation check below, which reports them to the listener.
		if (code != 0) {
			Message msg1 = new Message();
			msg1.what = 5;
			HashMap<String, Object> ToastMap = new HashMap<String, Object>();
			ToastMap.put("context", context);
			ToastMap.put("msg", msg);
			msg1.obj = ToastMap;
			TalsaRen.TalsaRenHandler.sendMessage(msg1);
		}
		if (code == 0) {
			// Message 2 carries the static dialog object and message 7 carries the Context. Both
			// are posted before parsing, so they go out even if the JSON turns out to be invalid.
			Message msg1 = new Message();
			msg1.what = 2;
			msg1.obj = TalsaRenLemonLoginCenterTwice.dialog;
			TalsaRen.TalsaRenHandler.sendMessage(msg1);
			Message noticeMsg = new Message();
			noticeMsg.what = 7;
			noticeMsg.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
			// A non-JSON body or a missing user_id or sign key makes getString throw. The catch
			// posts message 4 again and sets code to -1, which the check listener then reports
			// whatever the activation result. The static login fields are assigned before the
			// database calls, so they remain set if those calls throw.
			try {
				JSONObject json_data = new JSONObject(data);
				String userid = json_data.getString("user_id");
				String token = json_data.getString("sign");
				TalsaRen.LOGIN_AUTH_USERID = userid;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = data;
				if (TalsaRen.db.isHaveLemonColumn(userid)) {
					TalsaRen.db.insert_lemonaccount_pwd("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				} else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
					TalsaRen.db.updateLemonData("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}
				// The second account table is inserted into only while count_lemonaccountTwice
				// returns 0. Any existing row count leads to an update keyed by userid.
				if (TalsaRen.db.count_lemonaccountTwice() == 0) {
					TalsaRen.db.insert_lemonaccount_pwdTwice("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				} else {
					TalsaRen.db.updateLemonDataTwice("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}
				TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
			} catch (Exception e) {
				Message msg4 = new Message();
				msg4.what = 4;
				TalsaRen.TalsaRenHandler.sendMessage(msg4);
				code = -1;
				TalsaRenExceptionUtil.handle(e);
			}
		}
		/**调用激活码验证*/
		TalsaRenCheckActivated.TalsaRenCheckActivated(data,new GooglePlusLoginCheckListener(listener, code, msg, data));

	}

	/**
	 * The exception callbacks report fixed codes without the activation check: -2 for I/O, -3 for
	 * a missing file and -4 for a malformed URL. The exception message is reported as msg, with
	 * empty data.
	 */
	@Override
	public void onIOException(IOException e) {
		Message msg = new Message();
		msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(msg);
		listener.onComplete("googleplus", -2, e.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		Message msg = new Message();
		msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(msg);
		listener.onComplete("googleplus", -3, e.getMessage(), "");
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		Message msg = new Message();
		msg.what = 4;
		TalsaRen.TalsaRenHandler.sendMessage(msg);
		listener.onComplete("googleplus", -4, e.getMessage(), "");
	}

}
