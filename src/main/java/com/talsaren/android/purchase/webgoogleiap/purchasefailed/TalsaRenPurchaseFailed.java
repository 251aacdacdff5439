/*
 * Sends the details of a failed Google Play purchase to the server's feedback endpoint. The static
 * LemonGamepurchasefailed builds a Bundle from TalsaRen's session fields, the game order id, the
 * server id and the Purchase's fields. It then posts the Bundle to
 * TalsaRen.GOOGLEPLAYV3_CALLBACK_URL and logs the reply code and message. That call does not need
 * the lazily created instance returned by getInsatnce.
 */
package com.talsaren.android.purchase.webgoogleiap.purchasefailed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.purchase.webgoogleiap.util.IabResult;
import com.talsaren.android.purchase.webgoogleiap.util.Purchase;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 作用：购买失败时调用问题反馈接口
 */
public class TalsaRenPurchaseFailed {
	
	private static final String TAG = "TalsaRenPurchaseFailed";
	
	public static TalsaRenPurchaseFailed purchaseFailedinsatance = null;
	public TalsaRenPurchaseFailed(Context context){
	}
	/**
	 * Synchronized, so concurrent first calls create only one instance; the Context passed on any
	 * later call is ignored, and the constructor keeps nothing from it.
	 */
	public synchronized static TalsaRenPurchaseFailed getInsatnce(Context ctx){
		if(purchaseFailedinsatance == null){
			purchaseFailedinsatance = new TalsaRenPurchaseFailed(ctx);
		}
		return purchaseFailedinsatance;
	}
	
	/**
	 * Carries the same session and purchase keys as the pay-mark report but no pay_amount or
	 * pay_currency. A null purchase throws at the getters, before the try block can catch it.
	 */
	public static void LemonGamepurchasefailed(final String order_id,
			 final String serverId, final Purchase purchase, final IabResult results){
		
		//直接调用问题反馈接口
		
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
		param.putString("server_id", serverId); //区服id
		
		param.putString("item", purchase.getSku());  //支付产品标识
		param.putString("package_name", purchase.getPackageName()); //支付包名
		param.putString("orderId", purchase.getOrderId());  //google订单唯一标识
		param.putString("token", purchase.getToken()); //token
		
		try {
			TalsaRen.asyncRequest(TalsaRen.GOOGLEPLAYV3_CALLBACK_URL, param, "POST",
					new TalsaRen.IRequestListener() {

						@Override
						public void onComplete(int code,String msg, String result) {
							// The reply is only logged: nothing here retries or informs the
							// caller, and network exceptions are printed as stack traces.
							try {
								Log.d(TAG, "code:"+code);
								Log.d(TAG, "msg:"+msg);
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
