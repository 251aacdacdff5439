/*
 * Installs one shared Handler on the main looper and stores it in TalsaRen.TalsaRenHandler. Other
 * code then drives UI work and ad-tracking start-up by sending it messages whose what code picks
 * the action. Low codes dismiss popups and dialogs, toggle spinners, show toasts, rebuild or
 * remove the float view and push JavaScript into the person-center web view. Codes 100 to 107 pick
 * a network id from one of three ad maps by action name, and only the open action falls back to
 * the database. Codes 108 to 118 read ids from TalsaRenAdstrack fields. The context given when the
 * handler is built serves every case whose message carries none.
 */
package com.talsaren.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.admaster.square.api.ConvMobiSDK;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.renvonix.TalsaRenMyfloatView;
import com.inmobi.commons.InMobi;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenUnionConfig;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.webview.webpersoncenter.TalsaRenWebviewPersonCenter;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.activatecode.TalsaRenCheckRegCode;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.lemongameupdate.TalsaRenUpdateApkCheck;
import com.melvirex.TalsaRenJpushMessageShow;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.sqlite.TalsaRenDBHelper;

import java.util.HashMap;

/**
 * handler小池管理
 */
public class TalsaRenHandlerManageUtil {
    /**
     * Log tag for most lines here. Case 6 logs under "info" and case 116 logs under "adjust"
     * instead.
     */
    static String TAG = "TalsaRenHandlerManage";

    /**
     * Installs the shared TalsaRen.TalsaRenHandler once. The context given on the first call is
     * captured and reused by every later message that does not carry its own context. Later calls
     * with another context change nothing while the handler exists.
     */
    public static void TalsaRen_HandlerManage(Context context) {

        // Logged before the null check, so every call writes this line, even when the handler
        // already exists.
        TalsaRenLogUtil.i(TAG, "此时开始进入LemonGame_HandlerManage");

        //只有在handler没有初始化前才会去初始化
        if (TalsaRen.TalsaRenHandler == null) {

            // Written only on the call that actually builds the handler.
            TalsaRenLogUtil.i(TAG, "此时有进入LemonGame_HandlerManage");

            // Binding to the main looper makes handleMessage run on the UI thread whatever thread
            // sends the message. That is why dismiss, show and view changes can be done directly
            // below. The anonymous subclass keeps the context parameter for the handler's whole
            // life.
            TalsaRen.TalsaRenHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Codes with no case here, such as 15, 16, 103 or 106, are ignored silently
                    // because there is no default branch. Code 111 is never handled here; it goes
                    // to TalsaRen.TalsaRenHandlerResume.
                    switch (msg.what) {
                        case 1:
                            // Code 1 expects msg.obj to be the PopupWindow to close; any other
                            // object type throws ClassCastException on the main thread.
                            PopupWindow pop = (PopupWindow) msg.obj;
                            pop.dismiss();
                            break;
                        case 2:
                            // Code 2 is the Dialog counterpart of code 1, and msg.obj must be the
                            // Dialog itself.
                            Dialog mDialog = (Dialog) msg.obj;
                            mDialog.dismiss();
                            break;
                        case 3:
                            // Codes 3 and 4 both act on the shared TalsaRen.mSpinner and ignore
                            // msg.obj. The spinner must already be assigned before either is sent.
                            TalsaRen.mSpinner.show();
                            break;
                        case 4:
                            TalsaRen.mSpinner.dismiss();
                            break;
                        case 5:
                            // Code 5 expects a map whose "msg" entry is the text. A map without
                            // that key passes null as the text.
                            HashMap<String, Object> ToastMap = (HashMap<String, Object>) msg.obj;
                            String s = (String) ToastMap.get("msg");
                            // The toast uses the context captured when the handler was built, not
                            // one from the message.
                            TalsaRenMyToast.showMessage(context, s);
                            break;
                        case 6:
                            // A LemonOutOfLine value of 0 only logs and skips the version check.
                            // Any other value goes on to the check.
                            if(TalsaRenOutOfLine.LemonOutOfLine==0){
                                TalsaRenLogUtil.i("info","线下赛不需要版本升级");
                            }else{
                                TalsaRenLogUtil.i("info","需要版本升级");
                                // msg.obj is cast to Context only in this branch, so a message
                                // sent while LemonOutOfLine is 0 may carry anything.
                                Context versionContext = (Context) msg.obj;
                            // With no latest_version known yet, code 6 only writes the log line
                            // above.
                            if (TalsaRenAdstrack.latest_version != null) {
                                TalsaRenLemonVersionManage.talsaRenVersionManage(versionContext, TalsaRenAdstrack.latest_version);
                            }
                            }
                            break;
                        case 7:
                            // Code 7 expects msg.obj to be the Context passed to
                            // TalsaRen.lemonNotice.
                            Context noticeContext = (Context) msg.obj;
                            TalsaRen.lemonNotice(noticeContext);
                            break;
                        case 8:
                            Context lemonLoginCenterContext = (Context) msg.obj;
                            // msg.obj must be a Context. The result is reported to
                            // TalsaRen.iLemonLoginCenterListener.
                            TalsaRenLemonLoginCenter.lemonLoginCenter(lemonLoginCenterContext, TalsaRen.iLemonLoginCenterListener);
                            break;
                        case 9:
                            // Code 9 shows the same kind of toast as code 5, but msg.obj is the
                            // String itself rather than a map.
                            String myToastMsg = (String) msg.obj;
                            TalsaRenMyToast.showMessage(context, myToastMsg);
                            break;
                        //重建一个floatview
                        case 10:
                            TalsaRenLogUtil.i(TAG, "开始进入Handler重新创建floatView");
                            // Code 10 expects a map holding an Activity under "context" and the
                            // server id String under "serverId".
                            HashMap<String, Object> floatViewMap = (HashMap<String, Object>) msg.obj;
                            Activity floatViewctx = (Activity) floatViewMap.get("context");
                            String floatViewServerId = (String) floatViewMap.get("serverId");
                            TalsaRenLogUtil.i(TAG, "开始进入Handler重新创建floatView:" + floatViewctx);
                            TalsaRenLogUtil.i(TAG, "开始进入Handler重新创建floatView:" + floatViewServerId);
                            // The old view is removed before the activity is checked. A null or
                            // finishing activity therefore still takes the old view off screen but
                            // puts no new one up.
                            if (TalsaRen.floatView != null) {
                                TalsaRenLogUtil.i(TAG, "开始进入Handler重新创建floatView,之前创建了，先移除");
                                TalsaRen.floatView.removeView();
                            }
                            if (floatViewctx != null && !floatViewctx.isFinishing()) {
                                TalsaRenLogUtil.i(TAG, "开始进入Handler重新创建floatView,开始new floatView");
                                // The new view is stored in TalsaRen.floatView so that a later
                                // code 10 or code 11 can find and remove it.
                                TalsaRen.floatView = new TalsaRenMyfloatView(floatViewctx, floatViewServerId);
                                TalsaRen.floatView.show();
                            }
                            break;
                        //移除一个floatview
                        case 11:
                            Activity activity_ctx = (Activity) msg.obj;
                            // Because of the short-circuit, activity_ctx is only used when a float
                            // view exists. Unlike code 10, the field is cleared here, so the next
                            // code 10 has nothing to remove.
                            if (TalsaRen.floatView != null && !activity_ctx.isFinishing()) {
                                TalsaRenLogUtil.i(TAG, "floatview开始移除");
                                TalsaRen.floatView.removeView();
                                TalsaRen.floatView = null;
                            }
                            break;
                        //调用js给个人中心webview页面
                        case 12:
                            TalsaRenLogUtil.i(TAG, "webview js我进来了...");
                            // Builds a javascript: URL that calls the function named by funcJs
                            // with imageLink and Image_name as two single-quoted arguments. For
                            // example, funcJs "f", imageLink "a.png" and Image_name "b" give
                            // javascript:f('a.png','b'). TalsaRenWebviewPersonCenter.mWebView must
                            // already exist.
                            TalsaRenWebviewPersonCenter.mWebView.loadUrl("javascript:" + TalsaRenWebviewPersonCenter.funcJs + "('" + TalsaRenWebviewPersonCenter.imageLink + "','" + TalsaRenWebviewPersonCenter.Image_name + "')");
                            // Logs the exact URL that was just loaded.
                            TalsaRenLogUtil.i(TAG, "javascript:" + TalsaRenWebviewPersonCenter.funcJs + "('" + TalsaRenWebviewPersonCenter.imageLink + "','" + TalsaRenWebviewPersonCenter.Image_name + "')");
                            break;
                        case 13:
                            TalsaRenLogUtil.i(TAG, "我要开始输入激活码了..");
                            // Code 13 expects msg.obj to be the description String shown by the
                            // activation-code check, which runs with the captured context.
                            String limited_reg_desc = (String) msg.obj;
                            TalsaRenCheckRegCode.TalsaRenCheckRegCode(context, limited_reg_desc);
                            break;
                        case 14:
                            // Messages 14 and 17 behave the same. Both are dropped while
                            // TalsaRenCheckRegCode.ctx is null.
                            if (TalsaRenCheckRegCode.ctx != null) {
                                String message_str = (String) msg.obj;
                                TalsaRenMyToast.showMessage(TalsaRenCheckRegCode.ctx, message_str);
                            }
                            break;
                        case 17:
                            if (TalsaRenCheckRegCode.ctx != null) {
                                String message_regcode = (String) msg.obj;
                                TalsaRenMyToast.showMessage(TalsaRenCheckRegCode.ctx, message_regcode);
                            }
                            break;
                        case 18:
                            // Code 18 only shows TalsaRenUpdateApkCheck.pd; this handler has no
                            // case that dismisses it.
                            TalsaRenUpdateApkCheck.pd.show();
                            break;
                        //推送管理
                        case 22:
                            // Code 22 ignores msg.obj and runs the push-message display with the
                            // captured context.
                            TalsaRenJpushMessageShow.talsaRenJpushMessageShow(context);
                            break;
                        //vpon渠道Goalid
                        case 100:
                            // In cases 100 to 107, msg.obj must be an action-name String. It is
                            // compared against TalsaRen.ActionNameOpen, ActionNameAutoRegist and
                            // ActionNameRegist, and any other value leaves the id empty.
                            String action = (String) msg.obj;
                            // The id starts empty and stays empty when no source has it. In this
                            // case the result is only logged and is not passed to any SDK.
                            String GoalId = "";
                            //存储vponId带过来
                            if (action.equals(TalsaRen.ActionNameOpen)) {
                                // For the open action the in-memory map wins. The database is
                                // consulted only when that map is null, has no "vpon" entry, or
                                // its GoalId is null.
                                if (TalsaRen.AdHashMapOpen != null && TalsaRen.AdHashMapOpen.containsKey("vpon") && TalsaRen.AdHashMapOpen.get("vpon").get("GoalId") != null) {
                                    GoalId = TalsaRen.AdHashMapOpen.get("vpon").get("GoalId");
                                } else {
                                    // The default row is read only when isHaveColumn returns
                                    // false. Its "number1" column supplies the id.
                                    if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.vpon_channel)) {
                                        HashMap<String, Object> map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.vpon_channel);
                                        GoalId = map.get("number1").toString();
                                    }
                                }
                            } else if (action.equals(TalsaRen.ActionNameAutoRegist)) {
                                // The auto-register and register actions have no database
                                // fallback, so a missing entry leaves the id empty.
                                if (TalsaRen.AdHashMapAutoRegist.containsKey("vpon") && TalsaRen.AdHashMapAutoRegist.get("vpon").get("GoalId") != null) {
                                    GoalId = TalsaRen.AdHashMapAutoRegist.get("vpon").get("GoalId");
                                }
                            } else if (action.equals(TalsaRen.ActionNameRegist)) {
                                if (TalsaRen.AdHashMapRegist.containsKey("vpon") && TalsaRen.AdHashMapRegist.get("vpon").get("GoalId") != null) {
                                    GoalId = TalsaRen.AdHashMapRegist.get("vpon").get("GoalId");
                                }
                            }
                            TalsaRenLogUtil.i(TAG, "当前广告启动方式：" + action);
                            TalsaRenLogUtil.i(TAG, "取出vpon数据：" + GoalId);
                            break;
                        //appsflyer数据统计
                        case 101:
                            String action_appsflyer = (String) msg.obj;
                            String DevKey_appsflyer = "";
                            // Same lookup as code 100, but it reads the "appsFlyer" entry's
                            // DevKey, and the auto-register and register branches also null-check
                            // their maps.
                            if (action_appsflyer.equals(TalsaRen.ActionNameOpen)) {
                                if (TalsaRen.AdHashMapOpen != null && TalsaRen.AdHashMapOpen.containsKey("appsFlyer") && TalsaRen.AdHashMapOpen.get("appsFlyer").get("DevKey") != null) {
                                    DevKey_appsflyer = TalsaRen.AdHashMapOpen.get("appsFlyer").get("DevKey");
                                } else {
                                    // As in code 100, the database default is read only when
                                    // isHaveColumn returns false. The "number1" column holds the
                                    // key.
                                    if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.appsFlyer_channel)) {
                                        HashMap<String, Object> map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.appsFlyer_channel);
                                        DevKey_appsflyer = map.get("number1").toString();
                                    }
                                }
                            } else if (action_appsflyer.equals(TalsaRen.ActionNameAutoRegist)) {
                                if (TalsaRen.AdHashMapAutoRegist != null && TalsaRen.AdHashMapAutoRegist.containsKey("appsFlyer") && TalsaRen.AdHashMapAutoRegist.get("appsFlyer").get("DevKey") != null) {
                                    DevKey_appsflyer = TalsaRen.AdHashMapAutoRegist.get("appsFlyer").get("DevKey");
                                }
                            } else if (action_appsflyer.equals(TalsaRen.ActionNameRegist)) {
                                if (TalsaRen.AdHashMapRegist != null && TalsaRen.AdHashMapRegist.containsKey("appsFlyer") && TalsaRen.AdHashMapRegist.get("appsFlyer").get("DevKey") != null) {
                                    DevKey_appsflyer = TalsaRen.AdHashMapRegist.get("appsFlyer").get("DevKey");
                                }
                            }
                            TalsaRenLogUtil.i(TAG, "appsflyer启动方式：" + action_appsflyer);
                            // The key is never written in clear: the log shows an empty string
                            // when none was found and asterisks otherwise.
                            TalsaRenLogUtil.i(TAG, "取appsflyer数据：" + (DevKey_appsflyer.equals("") ? "" : "******"));
                            if (!DevKey_appsflyer.equals("")) {
                                // Tracking starts only with a non-empty key. The key is set first,
                                // then tracking is sent with the application context rather than
                                // the captured context itself.
                                AppsFlyerLib.setAppsFlyerKey(DevKey_appsflyer);
                                AppsFlyerLib.sendTracking(context.getApplicationContext());
                            }
                            break;
                        //chartboost渠道相关数据
                        case 102:
                            String action_chartboost = (String) msg.obj;
                            String appId_chartboost = "";
                            String appSignature_chartboost = "";
                            // Code 102 needs two values, AppId and AppSignature, taken from the
                            // same map entry. Only AppId is tested for null, so the signature read
                            // from a map may be null.
                            if (action_chartboost.equals(TalsaRen.ActionNameOpen)) {
                                if (TalsaRen.AdHashMapOpen != null && TalsaRen.AdHashMapOpen.containsKey("chartboost") && TalsaRen.AdHashMapOpen.get("chartboost").get("AppId") != null) {
                                    appId_chartboost = TalsaRen.AdHashMapOpen.get("chartboost").get("AppId");
                                    appSignature_chartboost = TalsaRen.AdHashMapOpen.get("chartboost").get("AppSignature");
                                } else {
                                    if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.chartboost_channel)) {
                                        HashMap<String, Object> map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.chartboost_channel);
                                        // The database default supplies the id from "number1" and
                                        // the signature from "number2".
                                        appId_chartboost = map.get("number1").toString();
                                        appSignature_chartboost = map.get("number2").toString();
                                        TalsaRenLogUtil.i(TAG, "从数据库取chartboost数据appId：" + map.get("number1").toString());
                                        // The signature is masked in the log in the same way as
                                        // the AppsFlyer key.
                                        TalsaRenLogUtil.i(TAG, "从数据库取chartboost数据AppSignature：" + (appSignature_chartboost.equals("") ? "" : "******"));
                                    }
                                }
                            } else if (action_chartboost.equals(TalsaRen.ActionNameAutoRegist)) {
                                if (TalsaRen.AdHashMapAutoRegist != null && TalsaRen.AdHashMapAutoRegist.containsKey("chartboost") && TalsaRen.AdHashMapAutoRegist.get("chartboost").get("AppId") != null) {
                                    appId_chartboost = TalsaRen.AdHashMapAutoRegist.get("chartboost").get("AppId");
                                    appSignature_chartboost = TalsaRen.AdHashMapAutoRegist.get("chartboost").get("AppSignature");
                                }
                            } else if (action_chartboost.equals(TalsaRen.ActionNameRegist)) {
                                if (TalsaRen.AdHashMapRegist != null && TalsaRen.AdHashMapRegist.containsKey("chartboost") && TalsaRen.AdHashMapRegist.get("chartboost").get("AppId") != null) {
                                    appId_chartboost = TalsaRen.AdHashMapRegist.get("chartboost").get("AppId");
                                    appSignature_chartboost = TalsaRen.AdHashMapRegist.get("chartboost").get("AppSignature");
                                }
                            }
                            TalsaRenLogUtil.i(TAG, "chartboost启动方式：" + action_chartboost);
                            TalsaRenLogUtil.i(TAG, "取chartboost数据：" + appId_chartboost);
                            // A null or empty signature is logged as it is; any other value is
                            // logged as asterisks.
                            TalsaRenLogUtil.i(TAG, "取chartboost数据：" + (appSignature_chartboost == null || appSignature_chartboost.equals("") ? appSignature_chartboost : "******"));
                            if (!appId_chartboost.equals("") && !appSignature_chartboost.equals("")) {
                                // The captured context is cast to Activity here. The first call to
                                // TalsaRen_HandlerManage must pass an Activity, or this case
                                // throws ClassCastException once both chartboost values are
                                // present.
                                Chartboost.startWithAppId((Activity) context, appId_chartboost, appSignature_chartboost);
                                // Logging is set to ALL, and onCreate then runs with the same
                                // Activity that startWithAppId received.
                                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                                Chartboost.onCreate((Activity) context);
                                TalsaRenLogUtil.i(TAG, "chartboost_oncreate");
                                // Logs the current thread name, which is the main thread because
                                // the handler is bound to the main looper.
                                TalsaRenLogUtil.i(TAG, "chartboost_thread_create:" + Thread.currentThread().getName());
                            }
                            break;
                        //InMobi启动
                        case 104:
                            String action_inmobi = (String) msg.obj;
                            String AppId_inmobi = "";
                            if (action_inmobi.equals(TalsaRen.ActionNameOpen)) {
                                // Written as the inverse test of code 100. The database is used
                                // when the "inmobi" entry is missing or its AppId is null, and the
                                // map value is used otherwise.
                                if (!TalsaRen.AdHashMapOpen.containsKey("inmobi") || TalsaRen.AdHashMapOpen.get("inmobi").get("AppId") == null) {
                                    if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.inmobi_channel)) {
                                        HashMap<String, Object> map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.inmobi_channel);
                                        AppId_inmobi = map.get("number1").toString();
                                    }
                                } else {
                                    AppId_inmobi = TalsaRen.AdHashMapOpen.get("inmobi").get("AppId");
                                }
                            } else if (action_inmobi.equals(TalsaRen.ActionNameAutoRegist)) {
                                if (TalsaRen.AdHashMapAutoRegist.containsKey("inmobi") && TalsaRen.AdHashMapAutoRegist.get("inmobi").get("AppId") != null) {
                                    AppId_inmobi = TalsaRen.AdHashMapAutoRegist.get("inmobi").get("AppId");
                                }
                            } else if (action_inmobi.equals(TalsaRen.ActionNameRegist)) {
                                if (TalsaRen.AdHashMapRegist.containsKey("inmobi") && TalsaRen.AdHashMapRegist.get("inmobi").get("AppId") != null) {
                                    AppId_inmobi = TalsaRen.AdHashMapRegist.get("inmobi").get("AppId");
                                }
                            }
                            TalsaRenLogUtil.i(TAG, "inmobi数据启动：" + action_inmobi);
                            TalsaRenLogUtil.i(TAG, "取inmobi数据：" + AppId_inmobi);
                            if (!AppId_inmobi.equals("")) {
                                // InMobi initialisation failures go to TalsaRenExceptionUtil
                                // instead of propagating out of handleMessage.
                                try {
                                    // Uses the captured context. Initialisation runs only for a
                                    // non-empty AppId.
                                    InMobi.initialize(context, AppId_inmobi);
                                } catch (Exception e) {
                                    TalsaRenExceptionUtil.handle(e);
                                }
                            }
                            break;
                        //Avazu数据整合
                        case 105:
                            String action_Avazu = (String) msg.obj;
                            String AppId_Avazu = "";
                            if (action_Avazu.equals(TalsaRen.ActionNameOpen)) {
                                // Same lookup shape as code 104, but it reads the "Avazu" entry's
                                // "uniqID" field.
                                if (!TalsaRen.AdHashMapOpen.containsKey("Avazu") || TalsaRen.AdHashMapOpen.get("Avazu").get("uniqID") == null) {
                                    if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.Avazu_channel)) {
                                        HashMap<String, Object> map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.Avazu_channel);
                                        AppId_Avazu = map.get("number1").toString();
                                    }
                                } else {
                                    AppId_Avazu = TalsaRen.AdHashMapOpen.get("Avazu").get("uniqID");
                                }
                            } else if (action_Avazu.equals(TalsaRen.ActionNameAutoRegist)) {
                                if (TalsaRen.AdHashMapAutoRegist.containsKey("Avazu") && TalsaRen.AdHashMapAutoRegist.get("Avazu").get("uniqID") != null) {
                                    AppId_Avazu = TalsaRen.AdHashMapAutoRegist.get("Avazu").get("uniqID");
                                }
                            } else if (action_Avazu.equals(TalsaRen.ActionNameRegist)) {
                                if (TalsaRen.AdHashMapRegist.containsKey("Avazu") && TalsaRen.AdHashMapRegist.get("Avazu").get("uniqID") != null) {
                                    AppId_Avazu = TalsaRen.AdHashMapRegist.get("Avazu").get("uniqID");
                                }
                            }
                            TalsaRenLogUtil.i(TAG, "Avazu数据启动：" + action_Avazu);
                            TalsaRenLogUtil.i(TAG, "取Avazu数据：" + AppId_Avazu);
                            if (!AppId_Avazu.equals("")) {
                                // Tracking is skipped when no uniqID was found, so an empty id
                                // never reaches talsaRenAvazuTracking.
                                TalsaRenKindsAdtrack.talsaRenAvazuTracking(context, AppId_Avazu);
                            }
                            break;
                        //Mobogenie数据整合
                        case 107:
                            String action_Mobogenie = (String) msg.obj;
                            String AppId_Mobogenie = "";
                            if (action_Mobogenie.equals(TalsaRen.ActionNameOpen)) {
                                // Same lookup shape again, reading the "Mobogenie" entry's
                                // "MobogenieId" field.
                                if (!TalsaRen.AdHashMapOpen.containsKey("Mobogenie") || TalsaRen.AdHashMapOpen.get("Mobogenie").get("MobogenieId") == null) {
                                    if (!TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.Mobogenie_channel)) {
                                        HashMap<String, Object> map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.Mobogenie_channel);
                                        AppId_Mobogenie = map.get("number1").toString();
                                    }
                                } else {
                                    AppId_Mobogenie = TalsaRen.AdHashMapOpen.get("Mobogenie").get("MobogenieId");
                                }
                            } else if (action_Mobogenie.equals(TalsaRen.ActionNameAutoRegist)) {
                                if (TalsaRen.AdHashMapAutoRegist.containsKey("Mobogenie") && TalsaRen.AdHashMapAutoRegist.get("Mobogenie").get("MobogenieId") != null) {
                                    AppId_Mobogenie = TalsaRen.AdHashMapAutoRegist.get("Mobogenie").get("MobogenieId");
                                }
                            } else if (action_Mobogenie.equals(TalsaRen.ActionNameRegist)) {
                                if (TalsaRen.AdHashMapRegist.containsKey("Mobogenie") && TalsaRen.AdHashMapRegist.get("Mobogenie").get("MobogenieId") != null) {
                                    AppId_Mobogenie = TalsaRen.AdHashMapRegist.get("Mobogenie").get("MobogenieId");
                                }
                            }
                            TalsaRenLogUtil.i(TAG, "Mobogenie数据启动：" + action_Mobogenie);
                            TalsaRenLogUtil.i(TAG, "取Mobogenie数据：" + AppId_Mobogenie);
                            // Any exception from the Mobogenie start is caught and dropped without
                            // a log, unlike code 104, which reports to TalsaRenExceptionUtil.
                            try {
                                if (!AppId_Mobogenie.equals("")) {
                                    TalsaRenLogUtil.i(TAG, "MoboAnalytics已经启动");
                                    TalsaRenLogUtil.i(TAG, "MoboAnalytics需要的AppId：" + AppId_Mobogenie);
                                    TalsaRenKindsAdtrack.talsaRenMobogenie(context, AppId_Mobogenie);
                                }

                            } catch (Exception e) {
                            }
                            break;
                        //partyTrack追踪
                        case 108:
                            try {
                                // Code 108 ignores msg.obj and starts only when both PartyTrack
                                // fields are set. talsaRenPartyTrack receives only the context.
                                // Exceptions are dropped here too.
                                if (TalsaRenAdstrack.PartyTrackAppId != null && TalsaRenAdstrack.PartyTrackAppKey != null) {
                                    TalsaRenLogUtil.i(TAG, "partyTrack开始执行");
                                    TalsaRenKindsAdtrack.talsaRenPartyTrack(context);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 109:
                            // Both MobileApp fields are compared with "" directly, so each must be
                            // non-null before code 109 arrives. The conversion key is masked in
                            // the log below, while the advertiser id is logged in full.
                            if (!TalsaRenAdstrack.MobileApp_conversionKey.equals("") && !TalsaRenAdstrack.MobileApp_AdvertiserId.equals("")) {
                                TalsaRenLogUtil.i(TAG, "进入MobileApp的init()方法");
                                TalsaRenLogUtil.i(TAG, "进入MobileApp.key:" + "******");
                                TalsaRenLogUtil.i(TAG, "进入MobileApp.AdvertiserId:" + TalsaRenAdstrack.MobileApp_AdvertiserId);
                                //开始启动MobileApptrack
                                TalsaRenKindsAdtrack.talsaRenMobileAppTrack(context);
                                //恢复
                                Message MobileAppmsg = new Message();
                                MobileAppmsg.what = 111;
                                // The resume message goes to a separate handler,
                                // TalsaRen.TalsaRenHandlerResume, not to this one.
                                TalsaRen.TalsaRenHandlerResume.sendMessage(MobileAppmsg);
                                //启动googleplay广告
                                Message googleAdMsg = new Message();
                                googleAdMsg.what = 110;
                                // Message 110 is queued on this same handler. It therefore runs
                                // only after this case has returned, which is always after
                                // talsaRenMobileAppTrack has been called.
                                TalsaRen.TalsaRenHandler.sendMessage(googleAdMsg);

                            }
                            break;
                        case 110:
                            // Code 110 ignores msg.obj and uses the captured context. In this
                            // handler it is queued by code 109.
                            TalsaRenKindsAdtrack.talsaRenMobileAppGoogleAd(context);
                            break;
                        case 114:
                            // Code 114 runs only with a non-empty adTrack_profileId, which must be
                            // non-null because equals is called on it.
                            if (!TalsaRenAdstrack.adTrack_profileId.equals("")) {
                                TalsaRenLogUtil.i(TAG, "已经进入Adtrack追踪");
                                TalsaRenKindsAdtrack.talsaRenAdtrack(context, TalsaRenAdstrack.adTrack_profileId);
                            }
                            break;
                        case 115:
                            // Code 115 follows the same pattern as 114, gated on AppcessId being
                            // non-empty.
                            if (!TalsaRenAdstrack.AppcessId.equals("")) {
                                TalsaRenLogUtil.i(TAG, "已经进入中华电信追踪");
                                TalsaRenKindsAdtrack.talsaRenAppcess(context, TalsaRenAdstrack.AppcessId);
                            }
                            break;
                        case 116:
                            String environment;
                            // Only the exact string "false" selects sandbox. Any other value,
                            // including "true" or "", selects production.
                            if (TalsaRenAdstrack.environment.equals("false")) {
                                environment = "sandbox";
                            } else {
                                environment = "production";
                            }
                            // Every code 116 message builds a new config from appToken and the
                            // chosen environment and calls onCreate again.
                            AdjustConfig config = new AdjustConfig(context, TalsaRenAdstrack.appToken, environment);
                            // Set the log level.
                            config.setLogLevel(LogLevel.VERBOSE);
                            // Set attribution callback listener.
                            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                                @Override
                                public void onAttributionChanged(AdjustAttribution attribution) {
                                    // Each attribution change is written at error level under the
                                    // "adjust" tag.
                                    Log.e("adjust", "attribution: " + attribution.toString());
                                }
                            });
                            // Initialise the SDK.
                            Adjust.onCreate(config);
                            // Track the configured event.
                            AdjustEvent event = new AdjustEvent(TalsaRenAdstrack.eventToken);
                            // One event with eventToken is tracked for each code 116 message.
                            Adjust.trackEvent(event);
                            TalsaRenLogUtil.i("adjust", "收到adjustmsg，adjust执行.");
                            break;
                        //初始化ConvMobi广告
                        case 118:
                            // TextUtils.isEmpty treats null and "" alike, so unlike codes 109, 114
                            // and 115, null fields are tolerated here.
                            if (!TextUtils.isEmpty(TalsaRenAdstrack.ConvMobiSDKM2id) && !TextUtils.isEmpty(TalsaRenAdstrack.ConvMobiSDKCH)) {
                                TalsaRenLogUtil.i(TAG, "进入到ConvMobiSDK广告");
                                // UNION_ID is only logged; it is not passed to the SDK.
                                TalsaRenLogUtil.i(TAG, "进入到ConvMobiSDK广告:" + TalsaRen.UNION_ID);
                                TalsaRenLogUtil.i(TAG, "进入到ConvMobiSDK广告:" + TalsaRenAdstrack.ConvMobiSDKM2id);
                                TalsaRenLogUtil.i(TAG, "进入到ConvMobiSDK广告:" + TalsaRenAdstrack.ConvMobiSDKCH);
                                // Debug mode is switched on before initial, so it covers
                                // initialisation as well.
                                ConvMobiSDK.setDebugMode(true);
                                ConvMobiSDK.initial(context, TalsaRenAdstrack.ConvMobiSDKM2id, TalsaRenAdstrack.ConvMobiSDKCH);
                            }
                            break;

                    }
                }
            };
        }
    }
}
