/*
 * Converts a purchase outcome into a PayResult for the order id set by setOrderId: 0 sets every
 * code to 0, and any other value sets every code to 1 and sends an error report. It then shows a
 * toast, clears MainActivity.sPayState and posts MSG_PAYMENT_RETURN to GameView's handler.
 */
package com.tencent.tmgp.qjctx;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class PayCallback {

	private MsdkProxy mProxy;
	/**
	 * Overwritten by each setOrderId call, so a result is always reported for the order set last.
	 */
	private String mOrderId;
	
	public PayCallback(MsdkProxy proxy) {
		mProxy = proxy;
	}
	
	public void setOrderId(String s) {
		mOrderId = s;
	}
	
	public void PayGameServiceCallBack(int res) {
		PayResult pr = new PayResult();
		pr.mOrderId = mOrderId;
		String msg;
		if (res == 0) {
			msg = "支付成功.";
			Toast.makeText(mProxy.mContext, msg, Toast.LENGTH_SHORT).show();
			pr.mRetCode = 0;
			pr.mRealSaveNum = 0;
			pr.mPayState = 0;
			pr.mProvideState = 0;
		}
		else {
			msg = "支付失敗.";
			Toast.makeText(mProxy.mContext, msg, Toast.LENGTH_SHORT).show();
			
			String info = "PAYRESULT_ERROR:openid=" + mProxy.mUserId + ",orderId=" + mOrderId + ",channel=" + GlobalSettings.mChannel + ",retCode=" + res;
			ExceptionReporter.Report(info);
			
			pr.mRetCode = 1;
			pr.mRealSaveNum = 1;
			pr.mPayState = 1;
			pr.mProvideState = 1;
		}
		Log.i(GameView.TAG, "PayGameServiceCallBack:" + msg);
		MainActivity.sPayState = false;
		Message paymsg = new Message();
		paymsg.what = MainActivity.MSG_PAYMENT_RETURN;
		paymsg.obj = pr;
		GameView.sHandlerGameView.sendMessage(paymsg);
	}

	static class PayResult {
		public String mOrderId;
		public int mRetCode;
		public int mRealSaveNum;
		public int mPayState;
		public int mProvideState;
	}
}
