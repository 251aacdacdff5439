/*
 * Handles the server reply to a name-and-password login of a saved platform account, in the same
 * order as the guest reply handler but with no ad tracking and no need_bind branch. On success it
 * stores user_id and sign in TalsaRen's session fields and saves the account under type "lemon" in
 * both TalsaRen.db tables. The name and password come from the static person_name and person_pwd
 * of TalsaRenLemonLoginCenterTwice. Every server reply then passes through TalsaRenCheckActivated
 * to TalsaRenLemonLoginCheckListener, while transport failures report -2, -3 or -4 at once with
 * empty data.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.activatecode.TalsaRenCheckActivated;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

class TalsaRenLemonLoginListener implements
        TalsaRen.IRequestListener {
    final TalsaRenSavedLoginReplies outer;
    private final Context context;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

    TalsaRenLemonLoginListener(TalsaRenSavedLoginReplies outer,
                                        Context context,
                                        TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.outer = outer;
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }

    @Override
    public void onComplete(int code, String message, String data) {
        // 下面是登陆主逻辑
        Message pd_msg = new Message();
        pd_msg.what = 4;
        // Message 4 is sent on every server reply, before the failure toast or the success
        // messages.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
        if (code != 0) {
            Message msg1 = new Message();
            msg1.what = 5;
            HashMap<String,Object> ToastMap = new HashMap<String, Object>();
            ToastMap.put("context", context);
            ToastMap.put("msg",message);
            // On failure the handler gets a map with the context under "context" and the server
            // text under "msg".
            msg1.obj = ToastMap;
            TalsaRen.TalsaRenHandler.sendMessage(msg1);
        }
        if (code == 0) {
            Message msg = new Message();
            msg.what = 2;
            // The dialog reference is read when this message is built, so it carries whatever the
            // static held at that moment.
            msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
            TalsaRen.TalsaRenHandler.sendMessage(msg);
            Message noticeMsg = new Message();
            noticeMsg.what = 7;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
            // 解析服务器的返回格式
            try {
                // A missing user_id or sign throws before the session fields are written, leaving
                // the previous session in place.
                JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                String userid = jsonObject.getString("user_id");
                String token = jsonObject.getString("sign");
                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                TalsaRen.LOGIN_AUTH_DATA = data;
                // person_name and person_pwd are read now, at reply time. With a row for this user
                // id, a false isHaveLemonColumnName updates it and a true one inserts another row.
                // The name fills both the second and third slots.
                if (TalsaRen.db.isHaveLemonColumn(userid)) {
                    if (!TalsaRen.db.isHaveLemonColumnName(TalsaRenLemonLoginCenterTwice.person_name)) {
                        TalsaRen.db.updateLemonData("lemon", TalsaRenLemonLoginCenterTwice.person_name,
                                TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    } else {
                        TalsaRen.db.insert_lemonaccount_pwd("lemon", TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_name,
                                TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    }
                } else {
                    if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRen.db.updateLemonData("lemon", TalsaRenLemonLoginCenterTwice.person_name,
                                TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    }
                }
                // The second table is inserted into only while it is empty and is updated on every
                // later login.
                if(TalsaRen.db.count_lemonaccountTwice()==0){
                	TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_name,
	                		                TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                } else {
                	TalsaRen.db.updateLemonDataTwice("lemon", TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_name,
		                		 TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                }
            // Reached only when every database call above succeeded.
            TalsaRenSpecialAD.LMConvMobiSDKLoginEvent(userid);
            } catch (Exception e) {
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                // Messages 2 and 7 are already queued. Setting code to -1 makes the check listener
                // report -1 whatever Acode it gets.
                code = -1;
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice",
                        ":Parse Json error:" + e.getMessage());
            }
        }
        // A failed server reply reaches the check with its own code and data unchanged, and the
        // listener hears nothing until the check calls back.
        TalsaRenCheckActivated.TalsaRenCheckActivated(data,
                new TalsaRenLemonLoginCheckListener(this, lemonloginCenterListener, code, message, data));
    }

    @Override
    public void onIOException(IOException e) {
        // IO异常错误
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // getMessage() can be null, and that null is passed on as the message; -3 and -4 below
        // follow the same shape.
        lemonloginCenterListener.onComplete("login", -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        // 文件找不到错误
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        lemonloginCenterListener.onComplete("login", -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        // URL异常错误
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        lemonloginCenterListener.onComplete("login", -4, e.getMessage(), "");
    }
}
