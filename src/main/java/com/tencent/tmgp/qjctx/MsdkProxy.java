/*
 * Connects MainActivity to the TalsaRen SDK. Init creates the login and payment callbacks and
 * initialises the SDK, LoginGame opens the SDK login screen, and BuyStone starts a web purchase
 * whose result goes to PayCallback. The server id and product id for a purchase are taken from an
 * order id split on underscores, and the lifecycle methods forward activity events to the SDK.
 * OnLoginGame reads the account fields as they stand, since this class never assigns them, adds a
 * pipe-separated device string, and posts everything to MainActivity's main handler to register a
 * user center and start the game.
 */
package com.tencent.tmgp.qjctx;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.quarotec.operators.TalsaRenUserCenter;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.TreeMap;

/**
 * Wraps the TalsaRen SDK: init, login, web purchase and lifecycle forwarding. It also builds the
 * login data sent to MainActivity.
 */
public class MsdkProxy {
	protected MainActivity mContext;
	protected String mUserId;
	protected String mUserName;
	protected String mNickName;
	protected String mGameID;
	protected String mAccessToken;
	protected String mPayToken;
	protected MsdkCallback mCallback;
	protected PayCallback mPayCallback;
	public static String TAG="MsdkProxy";
	
	public MsdkProxy(MainActivity ctx) {
		mContext = ctx;
	}
	
	public void Init() {
		// Both callbacks must exist before BuyStone runs, because it uses mPayCallback without a
		// null check.
		mCallback = new MsdkCallback(this);
		mPayCallback = new PayCallback(this);
		mGameID = "220013";
		TalsaRen.init(mContext, "th",mGameID, "1.0", "", "", "Talsaren_Thailand_Android", false, new TalsaRen.IInitCallbackListener() {
			@Override
			public void onComplete(int code, String state) {
				// The init result is only logged and is not passed on.
				if (code == 0) {
					TalsaRenLogUtil.i(TAG, "初始化成功");
				} else {
					TalsaRenLogUtil.i(TAG, "初始化失败");
				}
			}
		});
	}
	
	public MainActivity GetActivity() {
		return mContext;
	}

	public void LoginGame(int platform) {
		Log.i(GameView.TAG, "MsdkProxy LoginGame called");
		TalsaRen.lemonLoginCenter(mContext ,new LoginCallback(this));
	}

	public void LogoutGame() {

	}

	public void BuyStone(int cnt, String seqnum, int zid) {
		Log.i(GameView.TAG, "MsdkProxy buystone " + cnt);
		Log.i(GameView.TAG, "DummyActivity.PAYMENT: money=" + cnt + ", orderId=" + seqnum
				+ ", userName="
				+ mUserName + ", userId=" + mUserId + ", nickName="
				+ mNickName+",productName="+ getProductIdByPrice(seqnum));

		// The product id and the server id both come from the order id; an id of an unexpected
		// shape yields empty strings.
		final String item = getProductIdByPrice(seqnum);
		final String pay_ext = seqnum;
		final String serverId = getServerID(seqnum);

		// Stored before the purchase starts, so the asynchronous result is reported against this
		// order.
		mPayCallback.setOrderId(seqnum);
		TalsaRen.webPurchase(mContext, pay_ext, item,serverId, new TalsaRen.IPurchaseListener()
		{
			@Override
			public void onComplete(int code, String msg)
			{
				// A code of 0 maps to a success result, and any code other than 0 or 1 maps to a
				// failure result.
				if (code == 0)
				{
					mPayCallback.PayGameServiceCallBack(0);
				}
				else if (code == 1)
				{
					// code 1 gets no callback
				}
				else
				{
					// 失败
					mPayCallback.PayGameServiceCallBack(1);
				}
			}
		});
	}
	
	/**
	 * Returns the text before the first underscore, or an empty string when there is no underscore
	 * or it is the last character. Example: "12_abc_3_x" gives "12"; a null order id throws
	 * NullPointerException.
	 */
	public static String getServerID(String orderId) {
		  String serverID = "";

		int index = orderId.indexOf("_");
		if (index >= 0 && index + 1 < orderId.length()) {
		  serverID = orderId.substring(0, index);
		}
		  return serverID;
		}
	
	/**
	 * The pay type is the third underscore-separated field, mapped to a product id. Example:
	 * "12_abc_3_x" skips "12_" and "abc_", reads "3" and returns the prefix plus 640. With no
	 * second underscore, indexOf gives -1, so the skip keeps the whole rest. A third field with no
	 * underscore after it, or a type outside 0 to 6, returns an empty string.
	 */
	public static String getProductIdByPrice(String orderId) {
		  String desc = "";
		  int index = orderId.indexOf("_");
		  if (index >= 0 && index + 1 < orderId.length()) {
		    String tmpStr = orderId.substring(index + 1);
		    tmpStr = tmpStr.substring(tmpStr.indexOf("_") + 1);
		    index = tmpStr.indexOf("_");
		    if (index >= 0) {
		      String payTypeStr = tmpStr.substring(0, index);
		      try {
		        String prefix = "com.talsaren.samkok.th.g";
		        // A non-numeric field throws NumberFormatException, which is caught and leaves the
		        // result empty.
		        int payType = Integer.parseInt(payTypeStr);
		        if (payType == 0) {
		    		desc = prefix + "30d";
		        }else if(payType == 1){
		        	desc = prefix + "64";
		        }else if(payType == 2){
		        	desc = prefix + "320";
		        }else if(payType == 3){
		        	desc = prefix + "640";
		        }else if(payType == 4){
		        	desc = prefix + "1280";
		        }else if(payType == 5){
		        	desc = prefix + "3200";
		        }else if(payType == 6){
		        	desc = prefix + "6400";
		        }
		      } catch (Exception ex) {
		        ex.printStackTrace();
		      }
		    }
		  }
		  return desc;
		}

	public void showGrade() {
		Log.i(GameView.TAG, "ShowGrade");
	}

	public void hideGrade() {
		Log.i(GameView.TAG, "HideGrade");
	}

	/**
	 * Forwards to the SDK after hiding the grade display, which here only writes a log line.
	 */
	public void onPause() {
		hideGrade();
		TalsaRen.lemonSDKonPause(mContext);
	}

	public void onResume() {
		TalsaRen.lemonSDKonResume(mContext);
	}
	
	public void onDestroy() {
		hideGrade();
		TalsaRen.lemonSDKonDestory(mContext);
	}

	public void onStart() {
		TalsaRen.lemonSDKonstart(mContext);
	}

	public void onRestart() {
		TalsaRen.lemonSDKonRestart(mContext);

	}

	public void onStop() {
		TalsaRen.lemonSDKonStop(mContext);

	}
	
	protected String CollectDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		// Fields are key=value pairs joined by '|', with no separator after the last one; appid
		// and regChannel are fixed strings, and paytoken, pf and pfkey are always none.
		sb.append("appid=").append("qjctx_korea").append("|");
		sb.append("openid=").append(mUserId).append("|");
		sb.append("platid=").append(1).append("|");
		sb.append("clientver=").append(GlobalSettings.mInnerVersion).append("|");
		sb.append("sys_soft=").append(android.os.Build.VERSION.RELEASE).append("|");
		sb.append("sys_hard=").append(android.os.Build.DEVICE).append("|");
		// A null TelephonyManager leaves the operator field empty.
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		String operator = "";
		if (tm != null) {
			operator = tm.getNetworkOperatorName();
		}
		sb.append("operator=").append(operator).append("|");
		Display display = mContext.getWindowManager().getDefaultDisplay(); 
		DisplayMetrics  outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		sb.append("width=").append(outMetrics.widthPixels).append("|");
		sb.append("height=").append(outMetrics.heightPixels).append("|");
		sb.append("density=").append(outMetrics.density).append("|");
        sb.append("regChannel=").append("GooglePlay").append("|");	
        sb.append("cpu=").append(android.os.Build.CPU_ABI).append("|");
        sb.append("openkey=").append(mAccessToken).append("|");
		sb.append("paytoken=").append("none").append("|");
		sb.append("pf=").append("none").append("|");
		sb.append("pfkey=").append("none").append("|");
		// deviceId holds the Build.ID build label, which is not unique to a device.
		sb.append("deviceId=").append(android.os.Build.ID).append("|");
		sb.append("gameID=").append(mGameID);
		return sb.toString();
	}
	
	public void OnLoginGame() 
	{
		// TreeMap keeps its keys sorted, so they iterate as accessToken, deviceInfo, gameUserId,
		// nickName, userId, userName.
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("accessToken", mAccessToken);
		data.put("userName",    mUserName);
		data.put("userId",      mUserId);
		data.put("nickName",    mNickName);
		// A null mUserId produces the text alongtuth_null.
		String gameUserId = "alongtuth_" + mUserId;
		data.put("gameUserId",  gameUserId);
		String deviceInfo = CollectDeviceInfo();
		// device info carries the access token, so only its collection is logged
		Log.i(GameView.TAG, "MsdkProxy. DeviceInfo collected");
		data.put("deviceInfo",  deviceInfo);
		Log.i(GameView.TAG, "MsdkProxy. loginGame: userName=" + mUserName + ", userId=" + mUserId + ", nickName=" + mNickName
				+ ", gameUserId=" + gameUserId);
		// the operator's user center, registered before the game starts so that the start creates it
		MainActivity.sHandlerMain.obtainMessage(MainActivity.SDKMSG_REG_USERCENTER, new TalsaRenUserCenter()).sendToTarget();
		// Sent after the user-center message on the same handler, so it is handled second.
		Message msg = new Message();
		msg.what = MainActivity.SDKMSG_STARTGAME;
		msg.obj  = data;
		MainActivity.sHandlerMain.sendMessage(msg);
	}
}
