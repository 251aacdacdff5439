/*
 * Sends a purchase-verification request. The SKU, package name and purchase token go into a
 * Bundle, which is posted with TalsaRen.asyncRequestWithoutTicket, and the response string is
 * written to the log.
 */
package com.talsaren.android.purchase.webgoogleiap.googleverify;

import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 作用：调用google校验接口
 */
public class TalsaRenGooglePurchaseVerify {
	
	private static String TAG = "TalsaRenGooglePurchaseVerify";
	
	public static void TalsaRenGooglePurchaseVerify(String PAY_SKU, String packageNme, String token) {
		
		Bundle param = new Bundle();
        
		param.putString("item", PAY_SKU);
		param.putString("package_name", packageNme);
		param.putString("token", token);
		// The URL is Google_Verify, a slash, the game id and a trailing question mark, in that
		// order; the parameters travel as the Bundle keys item, package_name and token.
		TalsaRen.asyncRequestWithoutTicket(TalsaRen.Google_Verify+"/"+TalsaRen.GAME_ID+"?", 
				param, "POST", new TalsaRen.IRequestWithoutTicketListener() {
					
					@Override
					public void onMalformedURLException(MalformedURLException e) {
					}

					@Override
					public void onIOException(IOException e) {
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e) {
					}
					
					@Override
					public void onComplete(String result) {
						TalsaRenLogUtil.i(TAG, result);
					}
				});
	}

}
