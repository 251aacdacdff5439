/*
 * Follows the same flow as the auto-registration listener for an ordinary registration. Success is
 * reported to ad tracking under the regist action, and the user_id and sign from the reply become
 * the static login credentials on TalsaRen. The listener then receives the original code, message
 * and data. Transport exceptions are turned into negative codes with null data.
 */
package com.talsaren.android;

import android.content.Context;

import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class RegistRequestListener implements TalsaRen.IRequestListener
{
	private final TalsaRen.ILoginListener loginListener;
	private final Context	context;

	RegistRequestListener(final TalsaRen.ILoginListener listener, final Context context)
	{
		this.loginListener = listener;
		this.context = context;
	}

	public void onIOException(final IOException ex)
	{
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

	public void onComplete(final int code, final String message, final String data)
	{
		if (code == 0)
		{
			// The tracking result is only logged and does not change what the login listener
			// receives.
			TalsaRenAdstrack.initGet_adsTrack(context, TalsaRen.GAME_ID,TalsaRen.UNION_ID, TalsaRen.ActionNameRegist, new TalsaRen.IInitCallbackListener()
			{
				public void onComplete(final int code, final String msg)
				{
					TalsaRenLogUtil.i("TalsaRen", "注册unionconfig：code=" + code + ";msg:" + msg);
				}
			});
			try
			{
				// A parse failure or a missing key skips both assignments, and the raw data is
				// still forwarded below.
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
		loginListener.onComplete(code, message, data);
	}
}
