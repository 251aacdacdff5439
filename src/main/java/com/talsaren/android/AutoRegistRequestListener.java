/*
 * Handles the server reply to an automatic registration and relays it to a login listener. On code
 * 0 it reports an auto-register action to ad tracking and copies the returned user id and sign
 * into static fields on TalsaRen. It then forwards the unchanged code, message and data, while
 * transport failures become negative codes.
 */
package com.talsaren.android;

import android.content.Context;

import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class AutoRegistRequestListener implements TalsaRen.IRequestListener {
	private final Context context;
	private final TalsaRen.ILoginListener loginListener;

	AutoRegistRequestListener(final Context context,
			final TalsaRen.ILoginListener loginListener) {
		this.context = context;
		this.loginListener = loginListener;
	}

	public void onComplete(final int code, final String message,
			final String data) {
		if (code == 0)
		{
			// The tracking callback only logs its result and has no effect on the login outcome.
			TalsaRenAdstrack.initGet_adsTrack(context, TalsaRen.GAME_ID,TalsaRen.UNION_ID, TalsaRen.ActionNameAutoRegist, new TalsaRen.IInitCallbackListener()
			{
				public void onComplete(final int code, final String msg)
				{
					TalsaRenLogUtil.i("TalsaRen", "注册unionconfig：code=" + code + ";msg:" + msg);
				}
			});
			try
			{
				// Both values are read before either field is set, so a reply without "sign"
				// leaves the earlier credentials untouched and the error is only logged.
				final JSONObject jsonObject = TalsaRenUtil.parseJson(data);
				String userid=jsonObject.getString("user_id");
				String token=jsonObject.getString("sign");
				TalsaRen.LOGIN_AUTH_USERID=userid;
				TalsaRen.LOGIN_AUTH_TOKEN=token;
			}
			catch (final Exception ex)
			{
				TalsaRenLogUtil.i("TalsaRen", ":Parse Json error:" + ex.getMessage());
			}
		}
		// Reached for every code, even when parsing failed.
		loginListener.onComplete(code, message, data);
	}

	public void onIOException(final IOException ex)
	{
		// I/O failure maps to -2, with -3 and -4 below; data is null on these paths.
		loginListener.onComplete(-2, ex.getMessage(), null);
	}

	public void onFileNotFoundException(final FileNotFoundException ex)
	{
		loginListener.onComplete(-3, ex.getMessage(), null);
	}

	public void onMalformedURLException(final MalformedURLException ex)
	{
		loginListener.onComplete(-4, ex.getMessage(), null);
	}

}
