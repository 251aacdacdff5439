/*
 * Handles the login result. On error code 0 it parses the JSON data into the proxy's token, user
 * id and user name, copies the name into the nickname, and then notifies the proxy's callback with
 * 0.
 */
package com.tencent.tmgp.qjctx;

import android.util.Log;

import com.talsaren.android.TalsaRen;

import org.json.JSONObject;

public class LoginCallback implements TalsaRen.ILemonLoginCenterListener{
  private MsdkProxy mProxy;

  public LoginCallback(MsdkProxy proxy) {
    mProxy = proxy;
  }

  @Override
  public void onComplete(String type, int errcode, String errmsg, String data) {
    // A non-zero code is only logged, so the callback is not notified on failure.
    if (errcode == 0) {
      try{
        // optString turns missing keys into empty strings. Only unparsable data reaches the catch,
        // and that skips the notify.
        JSONObject jobj = new JSONObject(data);
        mProxy.mAccessToken = jobj.optString("sign");
        mProxy.mUserId = jobj.optString("user_id");
        mProxy.mUserName = jobj.optString("user_name");
        mProxy.mNickName = mProxy.mUserName;
        mProxy.mCallback.OnLoginNotify(0);
      } catch(Exception e) {
        Log.e(GameView.TAG, "parse login data: "+e.toString());
        e.printStackTrace();
      }
    }else {
      Log.i(GameView.TAG, "登陆失败: code="+errcode+", message="+errmsg);
    }
  }
}
