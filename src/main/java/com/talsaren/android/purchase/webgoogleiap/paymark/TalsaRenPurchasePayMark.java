/*
 * Reports a completed Google Play purchase to the server. talsarenPurchasePayMark puts three
 * groups of values into one Bundle: the signed-in session values held in TalsaRen's static fields,
 * the caller's order data, and the Purchase's SKU, package name, order id and token. It logs each
 * value and posts the Bundle to TalsaRen.PAY_MARK. The reply only decides which log line is
 * written, success when the return code is 0.
 */
package com.talsaren.android.purchase.webgoogleiap.paymark;

import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.purchase.webgoogleiap.util.Purchase;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 作用：订单小标回传
 */
public class TalsaRenPurchasePayMark {
	private static String TAG = "TalsaRenPurchasePayMark";
	
	/**
	 * purchase must be non-null, because its getters are called before the try block; a null
	 * Purchase throws NullPointerException straight to the caller instead of reaching
	 * TalsaRenExceptionUtil.
	 */
	public static void talsarenPurchasePayMark(final String order_id,final String pay_amount,final String pay_currency, final String serverId, Purchase purchase){
		Log.d(TAG, "TalsaRenPurchasePayMark begin.");
		Bundle param = new Bundle();

		param.putString("uid", TalsaRen.LOGIN_AUTH_USERID);  //用户id
		param.putString("product_id", TalsaRen.GAME_ID); //游戏id
		param.putString("union_id", TalsaRen.UNION_ID); //流量来源id
		param.putString("child_union_id", TalsaRen.UNION_SUB_ID);  //子流量id
		param.putString("game_code", TalsaRen.GAMECODE);  //校验码
		param.putString("v", TalsaRen.SDK_VERSION); //sdk版本
		param.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN); //登录验证的token
		param.putString("pay_ext", order_id);  //pay_ext游戏独立的订单号
		param.putString("cid", "13"); //渠道
		param.putString("pay_amount", pay_amount); //支付金额
		param.putString("pay_currency", pay_currency); //货币类型
		param.putString("server_id", serverId); //区服id
		
		param.putString("item", purchase.getSku());  //支付产品标识
		param.putString("package_name", purchase.getPackageName()); //支付包名
		param.putString("orderId", purchase.getOrderId());  //google订单唯一标识
		param.putString("token", purchase.getToken()); //token
		
		Log.i(TAG, "uid:"+ TalsaRen.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:"+ TalsaRen.GAME_ID);
		Log.i(TAG, "union_id:"+ TalsaRen.UNION_ID);
		Log.i(TAG, "child_union_id:"+ TalsaRen.UNION_SUB_ID);
		Log.i(TAG, "game_code:"+ TalsaRen.GAMECODE);
		Log.i(TAG, "sdk:" + TalsaRen.SDK_VERSION);
		// The login token, and below it the purchase token, are logged as *** when present and as
		// null when absent, so their values never reach the log.
		Log.i(TAG, "sign:"+ (TalsaRen.LOGIN_AUTH_TOKEN == null ? "null" : "***"));
		Log.i(TAG, "server_id:"+ serverId);
		Log.i(TAG, "item:"+purchase.getSku());
		Log.i(TAG, "package_name:"+purchase.getPackageName());
		Log.i(TAG, "orderId:"+purchase.getOrderId());
		Log.i(TAG, "token:"+(purchase.getToken() == null ? "null" : "***"));
		
		try {
			// Exceptions thrown while starting the request land in the outer catch, while failures
			// reported through the listener are only printed as stack traces.
			TalsaRen.asyncRequest(TalsaRen.PAY_MARK, param, "POST",
					new TalsaRen.IRequestListener() {
						@Override
						public void onComplete(int retCode, String message, String result) {
							try {
								// A return code of 0 counts as success; every other code,
								// negatives included, is logged as failure.
								if(retCode == 0) {
									Log.d(TAG,"TalsaRenPurchasePayMark successful.");
								}else{
									Log.d(TAG,"TalsaRenPurchasePayMark fail.");
								}
							} catch (Exception e) {
								TalsaRenExceptionUtil.handle(e);
							}

						}

						@Override
						public void onIOException(IOException e) {
							e.printStackTrace();
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException e) {
							e.printStackTrace();
						}

						@Override
						public void onMalformedURLException(MalformedURLException e) {
							e.printStackTrace();
						}

					});
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
	}

}
