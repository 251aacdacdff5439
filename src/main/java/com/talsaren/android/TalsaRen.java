/*
 * Static entry point of the game SDK. init records the game identity and language, opens the local
 * database and starts ad tracking. After that, the account, social login, share and purchase calls
 * build request bundles or intents from those shared static fields. Network work goes through
 * asyncRequest, which runs on a new thread and, depending on TalsaRenAdstrack.LemonRsaORNot,
 * either posts the bundle directly or wraps it in a signed ticket and checks the reply's
 * signature. UI work such as the float view and login center is posted as numbered messages to the
 * static TalsaRenHandler, and the lemonSDKon* methods must be called from the host activity's
 * matching lifecycle callbacks.
 */
package com.talsaren.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import cn.paypalm.pppayment.PPInterface;

import com.apilogin.Instagram.TalsaRenInstagramHttpAuthorizationObject;
import com.apilogin.facebookauth.TalsaRenFacebookAuthForPublish;
import com.apilogin.facebookauth.TalsaRenFacebookShareDialogForPublish;
import com.apilogin.facebookauth.TalsaRenFacebookShareForPublish;
import com.apilogin.facebookhttp.TalsaRenFaceBookHttpAuthorizationObject;
import com.apilogin.facebookhttp.TalsaRenFaceBookHttpShareObject;
import com.apilogin.googleplushttp.TalsaRenGoogleHttpAuthorizationObject;
import com.apilogin.googleplushttp.TalsaRenGoogleHttpRequest;
import com.apilogin.qqhttp.TalsaRenQQHttpAuthorizationObject;
import com.apilogin.qqweibohttp.TalsaRenQQWeiboHttpAuthorizationObject;
import com.apilogin.qqweibohttp.TalsaRenQQWeiboHttpShare;
import com.apilogin.qqweibohttp.TalsaRenQQWeiboHttpShareObject;
import com.apilogin.sinahttp.TalsaRenSinaHttpAuthorizationObject;
import com.apilogin.sinahttp.TalsaRenSinaHttpShare;
import com.apilogin.sinahttp.TalsaRenSinaHttpShareObject;
import com.apilogin.twitterhttp.TalsaRenTwitterHttpAuthorizationObject;
import com.apilogin.twitterhttp.TalsaRenTwitterHttpRequest;
import com.apilogin.twitterhttp.TalsaRenTwitterHttpSharePicObject;
import com.apilogin.twitterhttp.TalsaRenTwitterHttpShareStatusObject;
import com.chartboost.sdk.Chartboost;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.renvonix.TalsaRenMyfloatView;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenSpecialAD;
import com.talsaren.android.adstrack.TalsaRenUnionConfig;
import com.talsaren.android.constant.TalsaRenURLMessage;
import com.talsaren.android.purchase.activitygooglepurchase.TalsaRenGooglePlayV3Activity;
import com.talsaren.android.purchase.alipay.TalsaRenAliPay;
import com.talsaren.android.purchase.pp.TalsaRenPPpurchaseConstant;
import com.talsaren.android.purchase.webgoogleiap.iap.TalsaRenWebGoogleIap;
import com.talsaren.android.purchase.webgoogleiap.purchasefile.TalsaRenPurchaseLogManager;
import com.talsaren.android.purchase.webgoogleiap.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.talsaren.android.resource.TalsaRenCountryEnum;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.sdklogin.facebook.TalsaRenFaceBookShare;
import com.talsaren.android.sdklogin.qq.TalsaRenQQAuthorization;
import com.talsaren.android.sdklogin.sina.TalsaRenSinaAuthorization;
import com.talsaren.android.sdklogin.sina.TalsaRenSinaShare;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHandlerManageUtil;
import com.talsaren.android.utils.TalsaRenKindsAdtrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.vedio.TalsaRenVideoViewActivity;
import com.talsaren.android.webview.facebookinvite.TalsaRenWebviewFacebookInvite;
import com.talsaren.android.webview.webpersoncenter.TalsaRenUploadBitmapFile;
import com.talsaren.android.webview.webpersoncenter.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.webpurchase.TalsaRenWebviewPurchase;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.TalsaRenLemonLogout;
import com.quavoto.authorization.twitter.TalsaRenLemonTwitterHttpAuthorizationObject;
import com.quavoto.event.TalsaRenAddEventLog;
import com.lemongameupdate.TalsaRenUpdateApkCheck;
import com.lemonrsa.TalsaRenRsa;
import com.lemonrsa.TalsaRenTicket;
import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.sqlite.TalsaRenDBHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TalsaRen 橙子游戏 SDK
 */
public class TalsaRen extends Activity{

	public static Handler	chartboost_start_handler;
	private final static String TAG ="TalsaRen";
	
	//SDK版本
	public static final String SDK_VERSION = "Android1.2.0";	
			
	public static final String DEBUG_KEY = "88888888";
	public static boolean DEBUG = false;
	public static final String MOBILE_KEY = "";
	public static String ClientVersion = "";
	public static String KEY = "";
	
	
	/**
	 * Chooses how third-party login and share calls run: 0 uses the SDK-based classes and 1, the
	 * default, opens the HTTP web-authorization objects. Any other value makes the judgeHttpOrSdk*
	 * helpers do nothing, so the caller's listener is never called.
	 */
	public static int HTTPORSDK = 1;
	
	//橙子游戏平台上游戏ID
	public static String GAME_ID = "";
	
	
	/**
	 * Filled by the advertising-ID callback that init starts, so it stays empty until that
	 * callback has run, which can be after init returns.
	 */
	public static String LMGooggleID = "";
	
	/***********************************程序接口网址配置************************************/

	//购买地址
	public static String PURCHASE_URL = "";
	public static String Google_Verify = "";
	//log 上传文件
	public static String PURCHASE_LOG_FILE="";
	//add event log
	public static String ADD_EVENT_LOG = "";
	//公告访问接口
	public static String REQUEST_NOTICE_MSG = "";
	public static String CHECK_USER_INFO;
	//激活码http地址
	public static String REG_Code = "";
    /***************************************************************************************/
	 //登陆监听
	 protected static ILoginListener LOGIN_LISTENER = null;
	 //支付监听
	 public static  IPurchaseListener PURCHASE_LISTENER = null;
	//橙子游戏 接口
	//注册、登陆
	public static String API_REGIST_URL = "";
	public static String API_FREGIST_URL = "";
	public static String API_LOGIN_URL = "";
		
	//Googlecallback
	public static String GOOGLEPLAY_CALLBACK_URL = "";
	public static String GOOGLEPLAYV3_CALLBACK_URL = "";	

	//找回密码
	public static String API_FIND_PW_URL = "";
	//更换密码
	public static String CHANGE_PWD;
	//绑定账号
	public static String BIND_ACCOUNT;
	
	
	/**** web地址配置****/
	//用户中心
	public static String WEB_USERCENTER_URL = "";
	//服务器列表读取地址
	public static String SERVER_LIST = "";
	public static String PAY_MARK = "";
	//提交疑问、反馈、通知地址
	public static String WEB_QUESTION_ASK_URL = "";
	//forum地址
	public static String WEB_FORUM_URL = "";
	public static String WEB_FaceBook_URL = "";
	//登陆账号的home页面
	public static String WEB_HOME_URL="";
	
	
	/**监听设置start**/
	public static IWebPersonCenterListener web_Person_CenterListener = null;
	/**
	 * Static listener slots. The HTTP variants of login and share store the caller's listener here
	 * before showing their web object; the SDK variants only pass it on as an argument and leave
	 * these fields untouched.
	 */
	public static ILemonLoginCenterListener iLemonLoginCenterListener = null;		//橙子登陆监听
	public static ISinaLoginListener iSinaLoginListener = null;				//新浪登陆监听
	public static IQQLoginListener iQQLoginListener = null;					//QQ登陆监听
	public static ITwitterLoginListener iTwitterLoginListener = null;		//twitter登陆监听
	public static ITwitterShareListener iTwitterShareListener = null;		//twitter分享监听
	public static IFaceBookLoginListener iFaceBookLoginListener = null;		//facebook登陆监听
	public static IWeixinLoginListener iWeixinLoginListener = null;			//微信登陆监听
	public static IFacebookShareListener iFaceBookShareListener = null;		//facebook分享监听
	public static ISinaShareListener iSinaShareListener = null;				//新浪微博分享监听
	public static IQQShareListener iQQShareListener = null;					//qq空间分享监听
	public static IQQWeiboShareListener iQQWeiboShareListener = null;		//qq微博分享监听
	public static ILemonFloatViewListener iLemonFloatViewListener = null;   //float监听
	public static  IWebfaceBookInvateListener facebookInviteListener = null;  //facebookInvite监听
	
	/**监听设置end**/
	
	
	
	//产生联运商收费渠道Action用作区分不同渠道
	public static String ActionNameOpen = "1";	//游戏开启的Action
	/**
	 * Action codes for ad tracking; only ActionNameOpen is used in this class, when init starts
	 * tracking.
	 */
	public static String ActionNameAutoRegist = "2";	//游戏自动注册的Action
	public static String ActionNameRegist = "3";    //玩家点击注册的Action
	
	//联运商收费配置接口
	public static String ADS_CONFIGURATION = "";
	
	public static String UNION_ID = "";
	public static String UNION_SUB_ID = "";
	
	/**
	 * Overwritten by init with the game_code argument, so this default only applies to calls made
	 * before init.
	 */
	public static String GAMECODE = "HaHaPlay_Chian_I";
	
	private static String IAPCID = "13";
	
	//填充fb广告handler
	public static Handler facebook_ad_handler;
	
	//广告发送接口
	public static Handler ad_handler = null;
	public static String UpdateApk = "";
	
	//登陆后游戏的id号
   public static String LOGIN_AUTH_USERID = "";
   //登陆后游戏的token值
   public static String LOGIN_AUTH_TOKEN = "";
   //设备相关参数
   public static String LOGIN_AUTH_DATA = "";
   //语言标志位
   public static String LANG = "";
   //Facebook授权SC
   private static Facebook mFacebook;
   //FB loading
   public static ProgressDialog mSpinner;
   //mAsync
   private static AsyncFacebookRunner mAsyncRunner;
   //twitter Handler
   public static Handler twitterHandler;
   //橙子游戏登陆Handler
   public static Handler lemonTwitterHandler;
   //LM Context
   public static Context LM_ctx;
   /**
    * 橙子登陆中心窗口handler
    */
   public static Handler TalsaRenHandler;
   /*
    * talsaRen start方法handler
    */
   public static Handler TalsaRenHandlerStart;
   /*
    * talsaRen resume方法handler
    */
   public static Handler TalsaRenHandlerResume;
   /*
    * 数据库
    */
   public static TalsaRenDBHelper db;
   /*
    * 顶部float
    */
   public static TalsaRenMyfloatView floatView;
   /*
    * floatviewServerid
    */
   public static String floatViewServerID;
   /*
    * googleplaylistener
    */
   public static IGoogleInAppPurchaseV3Listener googleplayv3Listener;
 
   /**
    * One map per action code above, each keyed by a string to a map of string settings; nothing in
    * this class writes to them.
    */
   public static Map<String,HashMap<String,String>> AdHashMapOpen = new HashMap<String,HashMap<String,String>>();
   public static Map<String,HashMap<String,String>> AdHashMapAutoRegist = new HashMap<String,HashMap<String,String>>();
   public static Map<String,HashMap<String,String>> AdHashMapRegist = new HashMap<String,HashMap<String,String>>();
   
   //chartboost
   public static Chartboost cb;
   
   
   /*
    * float view是否消失的标志位
    */
   public static boolean floatViewIsHave = false;
   
   
   /**
    * j-push register code
    */
	public static ILemonRegCodeListener IlemonRegCodeListener;
   
	/**
	 * init the SDK
	 * 
	 * @param ctx
	 *            the application context
	 * @param lang
	 *            the language is zh-cn、zh-cn2、zh-cn3、zh-tw、vi、th、en、ko-kr
	 * @param pid
	 *            the game id
	 */
	public static void init(Context ctx,final String lang,final String pid,final String clientVersion,
			final String union_id,final String union_sub_id,
			final String game_code,final boolean isDebug,final IInitCallbackListener callbackListener) {
		// Must run before the other calls here: it stores the identity fields that every request
		// bundle copies and opens db, which later methods read without a null check.
		// callbackListener is never called by init itself; it is handed to ad tracking only once
		// the advertising-ID lookup completes, so completion is reported asynchronously.
		Log.i(TAG,"Init SDK:"+SDK_VERSION);
		//设置语言标识位
		LANG = lang;
		ClientVersion = clientVersion;
		GAME_ID = pid;
		GAMECODE = game_code;
		UNION_ID = union_id;
		UNION_SUB_ID = union_sub_id;
		// The javadoc asks for the application context, which matters because this static
		// reference lives as long as the process.
		LM_ctx = ctx;
		//判断语言
		if(lang.equals("zh-cn") || lang.equals("zh-cn2") || lang.equals("zh-cn3") ){
			// The three simplified-Chinese tags all map to ZH_CN. A tag outside the listed ones
			// leaves Country at whatever it already held: "zh-cn2" gives ZH_CN, while "ja" changes
			// nothing.
			TalsaRenGlobalVariable.getInstance().Country = TalsaRenCountryEnum.ZH_CN;
		}else if(lang.equals("zh-tw")){
			TalsaRenGlobalVariable.getInstance().Country = TalsaRenCountryEnum.ZH_TW;
		}else if(lang.equals("vi")){
			TalsaRenGlobalVariable.getInstance().Country = TalsaRenCountryEnum.VI;
		}else if(lang.equals("th")){
			TalsaRenGlobalVariable.getInstance().Country = TalsaRenCountryEnum.TH;
		}else if(lang.equals("en")){
			TalsaRenGlobalVariable.getInstance().Country = TalsaRenCountryEnum.EN;
		}else if(lang.equals("ko-kr")){
			TalsaRenGlobalVariable.getInstance().Country = TalsaRenCountryEnum.KO_KR;
		}
		
		//创建资源文件获取字符串对象然后获取Build数组中的字符串
		TalsaRenGetStringFromResource.getInstance().getItemFromStringArray();
		
		// Gets the raw language tag and the debug flag; isDebug is used only here and does not
		// change the DEBUG field.
		TalsaRenURLMessage.getUrlMessage(lang,isDebug);
		//获取数据库
		db = TalsaRenDBHelper.getInsatnce(ctx);
			
		// Each table is checked twice, first with tableIsExist and then with
		// tableIsExistNotCreateTable. Both sets of results are only logged, so init carries on
		// whatever they return.
		boolean t1 = db.tableIsExist("TABLE_NAME_ACCOUNT");
		boolean t2 = db.tableIsExist("TABLE_NAME_LEMON_ACCOUNT");
		boolean t3 = db.tableIsExist("TABLE_NAME_LEMON_ACCOUNTTWICE");
		boolean t4 = db.tableIsExist("TABLE_NAME_UNIONCONFIG");
		boolean t5 = db.tableIsExist("TABLE_NAME_LEMONJPUSHMSG");	
		boolean t6 = db.tableIsExist("TABLE_NAME_GOOGLEPURCHASE");
		TalsaRenLogUtil.i(TAG, t1);
		TalsaRenLogUtil.i(TAG, t2);
		TalsaRenLogUtil.i(TAG, t3);
		TalsaRenLogUtil.i(TAG, t4);
		TalsaRenLogUtil.i(TAG, t5);
		TalsaRenLogUtil.i(TAG, t6);
		
		boolean _t1 = db.tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
		boolean _t2 = db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNT");
		boolean _t3 = db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
		boolean _t4 = db.tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");
		boolean _t5 = db.tableIsExistNotCreateTable("TABLE_NAME_LEMONJPUSHMSG");
		boolean _t6 = db.tableIsExistNotCreateTable("TABLE_NAME_GOOGLEPURCHASE");
		TalsaRenLogUtil.i(TAG, "_:"+_t1);
		TalsaRenLogUtil.i(TAG, "_:"+_t2);
		TalsaRenLogUtil.i(TAG, "_:"+_t3);
		TalsaRenLogUtil.i(TAG, "_:"+_t4);
		TalsaRenLogUtil.i(TAG, "_:"+_t5);
		TalsaRenLogUtil.i(TAG, "_:"+_t6);
		
		// Both purchase-log helpers are attached to the IAP singleton here, using the context
		// given to init.
		TalsaRenWebGoogleIap.getInstance().Log_instace = TalsaRenPurchaseLogSaveToFile.getInsatnce(ctx);
		TalsaRenWebGoogleIap.getInstance().instaceManage = TalsaRenPurchaseLogManager.getInsatnce(ctx);
		//初始化handler
		TalsaRenHandlerManageUtil.TalsaRen_HandlerManage(ctx);			

		// The lookup is asynchronous. LMGooggleID is assigned inside the callback before
		// initGet_adsTrack runs, so tracking code reading it sees the new value. The code argument
		// is ignored, so ad tracking starts with whatever ID is delivered.
		TalsaRenUtil.getLocalGoogleAdID(ctx, new TalsaRenUtil.LMgetLocalGoogleAdIdListener() {
			
			@Override
			public void onComplete(int code,String ID) {
				LMGooggleID = ID;
				TalsaRenLogUtil.i(TAG,"此时初始化拿到的googleID："+LMGooggleID);
				TalsaRenAdstrack.initGet_adsTrack(ctx, GAME_ID, UNION_ID, ActionNameOpen,callbackListener);
			}
		});
		
		//初始化特殊配置联运商
		TalsaRenSpecialAD.LMSpecialAD(ctx);
		
		//alipay
		TalsaRenAliPay.getInsatnce(ctx).check(ctx);
		//paypalm
		PPInterface.startSafe(ctx, TalsaRenPPpurchaseConstant.MERCHANT_ID);
	}
	
	/******************用于sdk生命周期使用 start ,需要在不同地方加上些相关函数*******/
  
	//lemon start
	public static void lemonSDKonstart(final Context context){	
		//chart_boost on start handler
		// made anew on each call, so that it holds this call's context
		TalsaRenHandlerStart =new Handler(){
			// The no-argument Handler constructor binds to the calling thread's Looper, so
			// lemonSDKonstart must be called on a thread that has one, normally the UI thread;
			// handleMessage then runs there.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 103 is handled. The cast to Activity throws for any other context
				// type, and the empty catch swallows that, so Chartboost.onStart is skipped
				// without notice.
				switch(msg.what){
	
				case 103:
					try{
						Chartboost.onStart((Activity)context);
						TalsaRenLogUtil.i(TAG, "onstart执行");
						TalsaRenLogUtil.i(TAG, "chartboost_thread_start:"+Thread.currentThread().getName());
					}catch(Exception e){
						
					}
					break;
				}
			}
		};
	}
	//resume
	public static void lemonSDKonResume(final Context context){
		// Replaces TalsaRenHandlerResume with a handler bound to this context, then makes the
		// analytics resume call when LANG equals the literal tested below. The three tracking
		// actions run later, and only when messages 106, 117 or 111 are posted to the handler.
		TalsaRenLogUtil.i(TAG, "lemonOnResume开始执行");
		//handler facebook 
		// made anew on each call, so that it holds this call's context
		TalsaRenHandlerResume = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				//facebook 广告
				case 106:
					TalsaRenLogUtil.i(TAG, "lemonOnResume fb 开始执行");
					// Facebook app-event activation is skipped while TalsaRenAdstrack.ADKey_fb is
					// still null.
					if(TalsaRenAdstrack.ADKey_fb != null){
						TalsaRenLogUtil.i(TAG, "fb ad begin.");
						TalsaRenLogUtil.i(TAG, "fb ad key：" + TalsaRenAdstrack.ADKey_fb);
						AppEventsLogger.activateApp(context, TalsaRenAdstrack.ADKey_fb);
					}
					break;
				//adjust resume
				case 117:
					// Unlike lemonSDKonPause, this resume call has no appToken or environment
					// guard; it depends only on message 117 being sent.
					Adjust.onResume();
					TalsaRenLogUtil.i(TAG, "adjust onresume");
					break;
				//mobile app tracker
				case 111:
					TalsaRenKindsAdtrack.talsaRenMobileAppTrackonResume(context);
					break;			
				default:
					break;
				}
			}
		};
		
		// Uses the same LANG test as lemonSDKonPause, so analytics resume and pause are paired
		// under the same setting.
		if(LANG.equals("520020")){
			MobclickAgent.onResume(context);
		}
	}
	//onrestart
	public static void lemonSDKonRestart(Context context){
		try{
			TalsaRenLogUtil.i(TAG, "开始进入onRestart()方法");
			// Rebuilds the float view only if lemonSDKonStop removed one (floatViewIsHave) and
			// createFlowView recorded a server ID. It posts the same message 10 with a
			// context/serverId map that createFlowView posts, using the restarting activity's
			// context. floatViewIsHave is not cleared here.
			if(floatViewIsHave == true && floatViewServerID!=null){
				TalsaRenLogUtil.i(TAG, "开始进入重新创建floatView");
				TalsaRenLogUtil.i(TAG, "开始进入重新创建floatView："+floatViewServerID);
				TalsaRenLogUtil.i(TAG, "开始进入重新创建floatView："+context);
				Message msg = new Message();
	            msg.what = 10; //创建float view
				HashMap<String,Object> floatViewMap = new HashMap<String, Object>();
				floatViewMap.put("context", context);
				floatViewMap.put("serverId", floatViewServerID);
	            msg.obj=floatViewMap;
	            // If TalsaRenHandler is null, the resulting exception is swallowed by the catch
	            // below and no view is requested.
	            TalsaRenHandler.sendMessage(msg);
			}
		}catch(Exception e){
			
		}
	}
	//stop
	public static void lemonSDKonStop(Context context){
		try{
			// The flag is set before the view is torn down, so lemonSDKonRestart knows to recreate
			// it. Nulling the field makes later stop or destroy calls skip the removal.
			if(floatView != null){
				floatViewIsHave = true;
				TalsaRenLogUtil.i(TAG, "floatview开始消失");
				floatView.removeView();
				floatView = null;
			}
			TalsaRenLogUtil.i(TAG, "开始进入onStop()方法");
			// The Activity cast throws for a non-Activity context; the catch absorbs that, as it
			// does any failure in removeView.
			Chartboost.onStop((Activity)context);
		}catch(Exception e){
			
		}
	}
	//pause
	public static void lemonSDKonPause(Context context){
		try{
			TalsaRenLogUtil.i(TAG, "开始进入onPause()方法");
			//事件结束
			if(LANG.equals("520020")){
				MobclickAgent.onPause(context);
			}
			Chartboost.onPause((Activity) context);
			// Adjust pause is sent only once ad tracking has filled both appToken and environment.
			if(TalsaRenAdstrack.appToken != null && TalsaRenAdstrack.environment != null){
				Adjust.onPause();
			}
		}catch(Exception e){
			
		}
		
	}
	//destroy
	public static void lemonSDKonDestory(final Context context){
		// The three handlers are dereferenced outside any try, so lemonSDKonstart,
		// lemonSDKonResume and TalsaRenHandler's setup must all have happened first. Pending
		// messages are dropped before teardown so no queued float-view or tracking work runs
		// against the destroyed activity.
		TalsaRenLogUtil.i(TAG, "ondestroy执行");
		TalsaRenHandler.removeMessages(10);
		TalsaRenHandler.removeCallbacksAndMessages(null);
		TalsaRenHandlerStart.removeCallbacksAndMessages(null);
		TalsaRenHandlerResume.removeCallbacksAndMessages(null);
		
		if(floatView != null){
			TalsaRenLogUtil.i(TAG, "floatview开始移除");
			floatView.removeView();
			floatView = null;
		}
		//when activity destroy then destroy the dialog
		if(TalsaRenLemonLoginCenter.dialogLoginCenter != null){
			// Open login dialogs belong to the activity being destroyed, so they are dismissed
			// here rather than left attached to it.
			TalsaRenLemonLoginCenter.dialogLoginCenter.dismiss();
		}
		if(TalsaRenLemonLoginCenterTwice.dialog != null){
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
		}
		// After db is closed and nulled, any later call that reads db, such as facebookLogin,
		// needs init to run again first.
		if(db != null){
			db.close();
			db = null;
			TalsaRenLogUtil.i(TAG, "此时设置LemonDB为null");
		}
		try{
			Chartboost.onDestroy((Activity) context);
		}catch(Exception e){
			
		}
	}
	/******************用于sdk生命周期使用 end ****************************/
	
	/***************************橙子游戏 接口 start **************************************/
	/**************************飘窗、登陆、查看公告****************/
		/**
		 * play Lemon Logo Video
		 * 
		 * @param context
		 *            thie activity context
		 */
		public static void playLemonLogo(Context context,Boolean bScreenOrientationVertical) {
			// Starts the logo video activity with the orientation flag under its
			// KEY_SCREEN_ORIENTATION extra.
			Intent intent = new Intent(context,TalsaRenVideoViewActivity.class);
			intent.putExtra(TalsaRenVideoViewActivity.KEY_SCREEN_ORIENTATION, bScreenOrientationVertical);
			context.startActivity(intent);
		}
		
		/**
		 * 
		 * @param context
		 * @param serverId
		 */
		public static void createFlowView(final Context context,final String serverId,final ILemonFloatViewListener floatViewListener){
			// serverId and the listener are kept in static fields so lemonSDKonRestart can repost
			// the same request after lemonSDKonStop has torn the view down. Message 10 carries a
			// map with keys "context" and "serverId"; the handler, not this method, builds the
			// view.
			iLemonFloatViewListener = floatViewListener;
			floatViewServerID = serverId;
			Message msg = new Message();
            msg.what = 10; //创建float view
            HashMap<String,Object> floatViewMap = new HashMap<String, Object>();
			floatViewMap.put("context", context);
			floatViewMap.put("serverId", serverId);
            msg.obj=floatViewMap;
            TalsaRenHandler.sendMessage(msg);
		}
		
		
		
		/**
		 * 
		 * @param context
		 */
		public static void removeFlowView(final Context context){
			// Posts message 11 with the bare context as obj, unlike creation, which sends a map.
			// floatViewServerID and floatViewIsHave are left as they are.
			Message msg = new Message();
            msg.what = 11; //移除float view
            msg.obj=context;
            TalsaRenHandler.sendMessage(msg);
		}
		
	/**
	 * 用户登陆，登陆成功后的userId和auth保存在本地
	 * @param context
	 * @param username	用户账号
	 * @param password	用户密码
	 * @param loginListener	登陆监听
	 */
	public static void login(final Context context, String username,
			String password, final ILoginListener loginListener) {

		// In ticket mode, asyncRequest RSA-encrypts the "password" entry of this bundle in place
		// before sending it.
		Bundle parameters = new Bundle();
		parameters.putString("username", username);
		parameters.putString("password", password);
		
		//获取设备唯一id或者macaddress
		if(TalsaRenUtil.getLocalDeviceId(context) != null){
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id",UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v",SDK_VERSION);
		// device_model carries the JVM's http.agent system property, which may be null.
		parameters.putString("device_model",System.getProperties().getProperty("http.agent"));
		// All the callbacks below run on the worker thread started by asyncRequest, not on the UI
		// thread. Transport failures map to fixed codes with null data: -2 for IOException, -3 for
		// FileNotFoundException and -4 for MalformedURLException. An empty API_LOGIN_URL makes
		// asyncRequest return without calling any of them.
		asyncRequest(API_LOGIN_URL, parameters, "POST",
				new IRequestListener() {
					public void onIOException(IOException ex) {
						loginListener.onComplete(-2, ex.getMessage(), null);
					}

					public void onFileNotFoundException(
							FileNotFoundException ex) {
						loginListener.onComplete(-3, ex.getMessage(), null);
					}

					public void onMalformedURLException(
							MalformedURLException ex) {
						loginListener.onComplete(-4, ex.getMessage(), null);
					}

					public void onComplete(int code, String msg, String data) {
						
						try{
							// user_id and sign are read on every reply. If data is empty or lacks
							// either key, the exception is only logged and the stored credentials
							// stay as they were, but the listener is still called with the
							// original code.
							JSONObject jsonObject = TalsaRenUtil.parseJson(data);
							String userid = jsonObject.getString("user_id");
							String token = jsonObject.getString("sign");
							
							//set the userid and token to tempraze
							LOGIN_AUTH_USERID = userid;
							LOGIN_AUTH_TOKEN = token;
							
						}catch(Exception ex){
							TalsaRenLogUtil.i(TAG, ":Parse Json error:" + ex.getMessage());
						}
						
						loginListener.onComplete(code, msg, data);
					}
				});
		
	}

	/**
	 * 用户注册，注册成功后的userId和auth保存在本地
	 * @param context
	 * @param username	用户账号
	 * @param password	用户密码
	 * @param loginListener	注册监听
	 */
	public static void regist(final Context context, String username,
			String password, final ILoginListener loginListener) {

		Bundle parameters = new Bundle();
		parameters.putString("username", username);
		parameters.putString("password", password);
		
		//获取设备唯一id或者macaddress
		if(TalsaRenUtil.getLocalDeviceId(context) != null){
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id",UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("device_model",System.getProperties().getProperty("http.agent"));

		// Sends the same bundle as login to API_REGIST_URL. Reply handling is in
		// RegistRequestListener, which also gets the context.
		asyncRequest(API_REGIST_URL, parameters, "POST", new RegistRequestListener(loginListener, context));
		
	}

	/**
	 * 绑定账号，绑定后的userId和auth保存在本地
	 * @param user_name	用户账号
	 * @param password	用户密码
	 * @param udid
	 * @param bind_accountListener
	 */
	public static void bind(final Context context, String user_name, String password,String udid,
			final IBindAccountListener bind_accountListener) {

		// The udid argument goes out as mob_id, and the current LOGIN_AUTH_TOKEN goes out as sign,
		// so the request carries whatever token login or an earlier bind stored, possibly an empty
		// one.
		Bundle parameters = new Bundle();
		parameters.putString("mob_id",udid);
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id",UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		parameters.putString("device_model",System.getProperties().getProperty("http.agent"));

		asyncRequest(BIND_ACCOUNT, parameters, "POST",
				new IRequestListener() {
					public void onIOException(IOException ex) {
						bind_accountListener.onComplete(-2, ex.getMessage(), null);
					}

					public void onFileNotFoundException(
							FileNotFoundException ex) {
						bind_accountListener.onComplete(-3, ex.getMessage(), null);
					}

					public void onMalformedURLException(
							MalformedURLException ex) {
						bind_accountListener.onComplete(-4, ex.getMessage(), null);
					}

					public void onComplete(int code, String message, String data) {
						try{
							// Credentials are overwritten before the code is checked, so a
							// non-zero reply that still contains user_id and sign also replaces
							// them.
							JSONObject jsonObject = TalsaRenUtil.parseJson(data);
							String userid = jsonObject.getString("user_id");
							String token = jsonObject.getString("sign");
							
							//set user id and token the global variable
							LOGIN_AUTH_USERID = userid;
							LOGIN_AUTH_TOKEN = token;
						}catch(Exception ex){
							TalsaRenLogUtil.i(TAG,":Parse Json error:" + ex.getMessage());
						}
						// Only code 0 forwards data. Any other code, including server error codes,
						// reaches the listener with an empty string instead.
						if(code == 0){
							bind_accountListener.onComplete(code, message, data);
						}else{
						
							bind_accountListener.onComplete(code, message, "");
						}
	
					}
				});
		
	}
	
	/**
	 * New User Auto Register Rest API.
	 * 
	 * @param loginListener
	 */
	public static void autoRegist(final Context context, final String udid,
			final ILoginListener loginListener) {

		Bundle parameters = new Bundle();

		// Unlike login, this sends the caller's udid as mob_id plus the local IP, and reports the
		// SDK version under clientVersion rather than v.
		parameters.putString("mob_id",udid);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		//获取设备唯一id或者macaddress
		if(TalsaRenUtil.getLocalDeviceId(context) != null){
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		parameters.putString("product_id", GAME_ID);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id",UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("clientVersion", SDK_VERSION);
		// sign is the md5 of udid, GAMECODE and KEY joined in that order. For example, udid "a1",
		// GAMECODE "G" and KEY "k" give md5("a1Gk"), and the receiving side has to build the same
		// string.
		parameters.putString("sign",TalsaRenUtil.md5(udid + GAMECODE + KEY));
		parameters.putString("device_model",System.getProperties().getProperty("http.agent"));

		// Reply handling, including any storing of credentials, is done by
		// AutoRegistRequestListener.
		asyncRequest(API_FREGIST_URL, parameters, "POST", new AutoRegistRequestListener(context, loginListener));
		
	}
	
	/**
	 * Whether a login token is held.
	 * 
	 * @return
	 */
	public static boolean isLogin(){
		
		// True for any non-null, non-empty cached token, so this reports that a token was stored,
		// not that the server still accepts it.
		return LOGIN_AUTH_TOKEN != null && !LOGIN_AUTH_TOKEN.equals("");
	}

	/**
	 * 橙子游戏修改密码接口
	 * @param context
	 * @param user_name
	 * @param password
	 * @param oldpwd
	 * @param change_pwdListener
	 */
	public static void changePwd(final Context context, String user_name,
			String password,String oldpwd, final IChangePwdListener change_pwdListener) {

		// Sends LOGIN_AUTH_TOKEN as sign, so the sign is empty if no login has stored a token. The
		// listener gets only code and message, never the reply's data.
		Bundle parameters = new Bundle();
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		parameters.putString("oldpwd", oldpwd);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		parameters.putString("device_model",System.getProperties().getProperty("http.agent"));
		
		TalsaRenLogUtil.i(TAG, "user_name:"+user_name);
		
		asyncRequest(CHANGE_PWD, parameters, "POST",
				new IRequestListener() {
					public void onIOException(IOException ex) {
						ex.printStackTrace();
						change_pwdListener.onComplete(-2, ex.getMessage());
					}

					public void onFileNotFoundException(
							FileNotFoundException ex) {
						ex.printStackTrace();
						change_pwdListener.onComplete(-3, ex.getMessage());
					}

					public void onMalformedURLException(
							MalformedURLException ex) {
						ex.printStackTrace();
						change_pwdListener.onComplete(-4, ex.getMessage());
					}

					public void onComplete(int code, String message, String data) {
						
						// Exceptions thrown by the caller's listener are caught and passed to
						// TalsaRenExceptionUtil.handle, so they do not escape into asyncRequest's
						// worker thread.
						try{
							change_pwdListener.onComplete(code, message);
						}catch(Exception e){
							TalsaRenExceptionUtil.handle(e);
						}
						
	
					}
				});
		
	}
	
	
	
	/***************************橙子游戏 接口  end  **************************************/
	
	
	/*************橙子游戏登陆中心及第三方支持 *******************start ********/
	
	
	
	/**
	 * To Lemon Game Login Center ——橙子
	 * 
	 * @param context
	 *            thie activity context
	 */
	public static void lemonLoginCenter(Context context,final ILemonLoginCenterListener lemonLoginCenterListener){
		// Stores the listener statically, then posts message 8 and then message 6 to
		// TalsaRenHandler. A handler's queue runs them in posting order, so the request the inline
		// comment calls the login center is processed before the one it calls the version check.
		iLemonLoginCenterListener = lemonLoginCenterListener;
		TalsaRenLogUtil.i(TAG, "开始登陆："+TalsaRenHandler);
		Message msg = new Message();
        msg.what = 8; //打开登陆中心
        msg.obj = context;
        TalsaRenHandler.sendMessage(msg);
        Message versionMsg = new Message();
        versionMsg.what = 6; //版本检测
        versionMsg.obj = context;
        TalsaRenHandler.sendMessage(versionMsg);
	}
	
	/**
	 * 橙子游戏平台登出
	 * @param context
	 * @param lemonLogoutListener
	 */
	public static void lemonLoginCenterLogout(Context context ,final ILogoutListener lemonLogoutListener){
		TalsaRenLemonLogout.logout(context, lemonLogoutListener);
	}

	
	
	/**
	 * To Lemon Game Notice Center
	 * @param context
	 */
	public static void lemonNotice(final Context context ){
		
	}
	
	
	/**
	 *  更新游戏
	 * @param context
	 */
	public static void LemonUpdateApk(Context context){
		
		TalsaRenUpdateApkCheck.TalsaRenUpdateApkCheck(context);
		
	
	}
	
	/*************橙子游戏登陆中心及第三方支持 *******************end ********/
	
	/*************橙子游戏Event上传 functions *****************start ********/
	
	public static void lemonAddEvent(Context context,int event_code,ILemonAddEventLogListener lemonAddEventLog ){
	
		TalsaRenAddEventLog.talsaRenAddEventLog(context, event_code,lemonAddEventLog);
	}
	
	/*************橙子游戏Event上传 functions *****************end ********/
	
	
	/****************第三方登陆模块 ****************start*********/
	
	/**
	 * Instagram账户登陆
	 * @param context
	 * @param IinstagramLoginListener
	 */
	public static void InstagramLogin(final Context context,final IInstagramLoginListener IinstagramLoginListener){
		// Casts context to Activity, so a non-Activity context throws ClassCastException here
		// before any dialog appears.
		new TalsaRenInstagramHttpAuthorizationObject((Activity) context,IinstagramLoginListener).show();
	}
	
	
	
	
	/**
	 * Facebook账户登陆
	 * @param context
	 * @param facebook_loginListener
	 */
	public static void facebookLogin(final Context context,final IFaceBookLoginListener facebook_loginListener){
		//从数据库取出Facebook配置
		if(TalsaRenAdstrack.AppId_fb == null){
			// The stored row is read only when AppId_fb is still unset and isHaveColumn returns
			// false for the Facebook channel. The row's number1, number2 and number3 then become
			// app ID, secret and callback URL before dispatch.
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel)){				
				HashMap<String, Object> camp = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel);
				// toString is called on each looked-up value, so a row missing one of the three
				// keys throws here before any dispatch.
				TalsaRenAdstrack.AppId_fb = camp.get("number1").toString();
				TalsaRenAdstrack.APPSecret_fb = camp.get("number2").toString();
				TalsaRenAdstrack.callbackurl_fb = camp.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+camp.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+camp.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+camp.get("number3").toString());				
				
				judgeHttpOrSdkFacebook(context, facebook_loginListener);
			}
			

		}else{
			
			// Once AppId_fb is cached, later calls skip the database and go straight to dispatch.
			judgeHttpOrSdkFacebook(context, facebook_loginListener);
		}
		
	}
	
	private static void judgeHttpOrSdkFacebook(final Context context,final IFaceBookLoginListener facebook_loginlistener){
		// Mode 0 opens a native session that only knows the local listener. Mode 1 also publishes
		// the listener in iFaceBookLoginListener before showing the web dialog.
		if(HTTPORSDK == 0){
			TalsaRenFacebookAuthForPublish facebookauthforpublish = new TalsaRenFacebookAuthForPublish((Activity) context,facebook_loginlistener);
			facebookauthforpublish.openSession();
		}else if(HTTPORSDK == 1){
			iFaceBookLoginListener = facebook_loginlistener;
			new TalsaRenFaceBookHttpAuthorizationObject((Activity) context,facebook_loginlistener).show();
		}
	}

	/**
	 * Facebook 分享
	 * @param context
	 * @param text
	 * @param fb_shareListener
	 */
	public static void facebookShare(final Context context,final String text,final IFacebookShareListener fb_shareListener){
		//从数据库取出Facebook配置
		if(TalsaRenAdstrack.AppId_fb == null){
			// Same lazy config load as facebookLogin; whichever of the two runs first fills the
			// shared Facebook keys for both.
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel)){				
				HashMap<String, Object> camp = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel);
				TalsaRenAdstrack.AppId_fb = camp.get("number1").toString();
				TalsaRenAdstrack.APPSecret_fb = camp.get("number2").toString();
				TalsaRenAdstrack.callbackurl_fb = camp.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+camp.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+camp.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取facebook数据："+camp.get("number3").toString());				
				
				judgeHttpOrSdkFacebookShare(context, text, fb_shareListener);
			}
		}else{
			judgeHttpOrSdkFacebookShare(context, text, fb_shareListener);
		}
		
		
	}
	
	private static void judgeHttpOrSdkFacebookShare(final Context context,final String text,final IFacebookShareListener facebook_sharelistener){
		// Mode 1 passes the static field it has just assigned rather than the parameter; at that
		// moment both refer to the same listener.
		if(HTTPORSDK == 0){
			TalsaRenFaceBookShare.facebook_share(context, text, facebook_sharelistener);
		}else if(HTTPORSDK == 1){
			iFaceBookShareListener=facebook_sharelistener;
			new TalsaRenFaceBookHttpShareObject((Activity) context,text, iFaceBookShareListener).show();
		}
	}
	
	/**
	 * Facebook sdk分享图片，开启dialog授权发布操作
	 * @param context
	 * @param text
	 * @param bitmap
	 * @param bitmapName
	 * @param fbShareListener
	 */
	public static void facebookSharePicWithSdkDialog(final Context context,final String text,final Bitmap bitmap,final String bitmapName,final IFacebookShareListener fbShareListener){
		
		// The spinner is created once, with the first caller's context, and reused by every later
		// call.
		if(mSpinner==null){
			mSpinner = new ProgressDialog(context);
			mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage("Loading...");
		}
		// Shown before the upload starts, so it covers the whole upload and the parsing of its
		// reply.
		mSpinner.show();
		
		// The image is posted to PURCHASE_LOG_FILE through the upload helper, and the reply
		// arrives as a raw JSON string in the callback below.
		TalsaRenUploadBitmapFile.asyncRequestUpload(context, PURCHASE_LOG_FILE, bitmap,
				bitmapName, new IRequestUploadFbListener(){
					@Override
					public void onComplete(String response) {
						
						// Message 4 is posted to TalsaRenHandler as soon as any reply arrives,
						// before parsing; the JSON-error path posts it a second time.
						Message pd_msg = new Message();
						pd_msg.what = 4;
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
						
						
						try {
					        JSONObject jsonObject = new JSONObject(response);
					        String codeString = jsonObject.getString("code");
					        String message = jsonObject.getString("message");
					        Log.i(TAG, "uploadimageFile code=" + codeString +",message=" + message);
					        // code arrives as a string and is parsed to an int; 0 is the only
					        // value that leads on to a share.
					        int code = Integer.parseInt(codeString);
					        if(code == 0){
					        	// data is itself a JSON string, and only its file_link is used.
					        	// The share dialog gets that link, not the bitmap.
					        	String data = jsonObject.getString("data");
					        	String imageLink = new JSONObject(data).getString("file_link");
					        	Log.i(TAG, "uploadimageFile imageLink=" + imageLink);
					        	
					        	//只需要 file_link 这个值就够了
					        	
								TalsaRenFacebookShareDialogForPublish facebookShareDialogForPublish = new TalsaRenFacebookShareDialogForPublish((Activity) context, text, imageLink, fbShareListener);
								facebookShareDialogForPublish.openSession();
								
					        }else{
					        	// A non-zero upload code is forwarded with the server's message,
					        	// and no share is attempted.
					        	fbShareListener.onComplete(code, message);
					        }
					        				        
					    } catch (JSONException e) {
					    	Message exception_msg = new Message();
							exception_msg.what = 4;
							TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
					        e.printStackTrace();
					        // -2 marks a reply that was not the expected JSON shape, such as a
					        // missing code, message, data or file_link.
					        fbShareListener.onComplete(-2, e.getMessage());
					    }
						
						
					}
			
		});

	}
	
	/**
	 * Facebook sdk分享图片，使用给定权限发免打扰发布操作
	 * @param context
	 * @param text
	 * @param bitmap
	 * @param bitmapName
	 * @param fbShareListener
	 */
	public static void facebookSharePicWithApi(final Context context,final String text,final Bitmap bitmap,final String bitmapName,final IFacebookShareListener fbShareListener){
		
		// Same upload and reply parsing as the dialog variant, but with no spinner or handler
		// messages; the share is published through TalsaRenFacebookShareForPublish.
		TalsaRenUploadBitmapFile.asyncRequestUpload(context, PURCHASE_LOG_FILE, bitmap,
				bitmapName, new IRequestUploadFbListener(){
					@Override
					public void onComplete(String response) {
						try {
					        JSONObject jsonObject = new JSONObject(response);
					        String codeString = jsonObject.getString("code");
					        String message = jsonObject.getString("message");
					        Log.i(TAG, "uploadimageFile code=" + codeString +",message=" + message);
					        int code = Integer.parseInt(codeString);
					        if(code == 0){
					        	String data = jsonObject.getString("data");
					        	String imageLink = new JSONObject(data).getString("file_link");
					        	Log.i(TAG, "uploadimageFile imageLink=" + imageLink);
					        	
					        	//只需要 file_link 这个值就够了
					        	
								TalsaRenFacebookShareForPublish facebookShareForPublish = new TalsaRenFacebookShareForPublish((Activity) context, text, imageLink, fbShareListener);
								facebookShareForPublish.openSession();
								
					        }else{
					        	fbShareListener.onComplete(code, message);
					        }
					        				        
					    } catch (JSONException e) {
					        e.printStackTrace();
					        fbShareListener.onComplete(-2, e.getMessage());
					    }
						
						
					}
			
		});

	}
	
	
	/**
	 * QQ账户登陆
	 * @param context
	 * @param qq_loginListener
	 */
	public static void qqLogin(final Context context,final IQQLoginListener qq_loginListener){
		//取出qq配置
		if(TalsaRenAdstrack.qq_key == null){
			// qq_key, qq_secret and qq_callbackurl are cached the first time from the row's
			// number1, number2 and number3, so later calls skip the database.
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qq_channel)){				
				HashMap<String, Object> camp = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qq_channel);
				TalsaRenAdstrack.qq_key = camp.get("number1").toString();
				TalsaRenAdstrack.qq_secret = camp.get("number2").toString();
				TalsaRenAdstrack.qq_callbackurl = camp.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库中取qq数据："+camp.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库中取qq数据："+camp.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库中取qq数据："+camp.get("number3").toString());	
				judgeHttpOrSdkQQ(context, qq_loginListener);
				
				
			}											
		}else{
			judgeHttpOrSdkQQ(context, qq_loginListener);
		}
	}
	
	private static void judgeHttpOrSdkQQ(final Context context,final IQQLoginListener qq_loginListener){
		// Mode 0 uses the SDK authorization and passes only the local listener. Mode 1 also stores
		// it in iQQLoginListener before showing the web object.
		if(HTTPORSDK == 0){
			TalsaRenQQAuthorization.QQ_login(context, qq_loginListener);
		}else if(HTTPORSDK == 1){
			iQQLoginListener = qq_loginListener;
			new TalsaRenQQHttpAuthorizationObject((Activity) context, qq_loginListener).show();
		}
	}

	/**
	 * Sina账户登陆
	 * @param context
	 * @param sina_loginlistener
	 */
	public static void sinaLogin(final Context context,final ISinaLoginListener sina_loginlistener){
				
		// When isHaveColumnFromAccount("sina") returns false, the stored sina account row is used:
		// its number1 and number2 become uid and token, and the user is auto-registered to the
		// platform without any authorization screen. Otherwise the config-loading and dispatch
		// path below runs.
		if(!db.isHaveColumnFromAccount("sina")){
			HashMap<String, Object> camp_sina = TalsaRenDBHelper.select_account_valueBaseType("sina");
			String uid = camp_sina.get("number1").toString();
			String token = camp_sina.get("number2").toString();
			//自动注册到橙子平台上
			TalsaRenSinaAuthorization.Sina_autoRegist(context, uid, token, sina_loginlistener);
		}else{
			// Once sina_key is cached, later calls go straight to dispatch without reading the
			// config row.
			if(TalsaRenAdstrack.sina_key == null){					
				if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.sina_channel)){	
					HashMap<String, Object> camp_sina = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.sina_channel);
					TalsaRenAdstrack.sina_key = camp_sina.get("number1").toString();
					TalsaRenAdstrack.sina_secret = camp_sina.get("number2").toString();
					TalsaRenAdstrack.sina_callbackurl = camp_sina.get("number3").toString();
					TalsaRenLogUtil.i(TAG, "从数据库取sina数据："+camp_sina.get("number1").toString());
					TalsaRenLogUtil.i(TAG, "从数据库取sina数据："+camp_sina.get("number2").toString());
					TalsaRenLogUtil.i(TAG, "从数据库取sina数据："+camp_sina.get("number3").toString());
					judgeHttpOrSdkSina(context, sina_loginlistener);
	
				}
				
				
			}else{
				judgeHttpOrSdkSina(context, sina_loginlistener);
			}
		}

		
	}
	
	private static void judgeHttpOrSdkSina(final Context context,final ISinaLoginListener sina_loginlistener){
		if(HTTPORSDK == 0){
			TalsaRenSinaAuthorization.sina_login(context, sina_loginlistener);
		}else if(HTTPORSDK == 1){
			iSinaLoginListener = sina_loginlistener;
			new TalsaRenSinaHttpAuthorizationObject((Activity) context, sina_loginlistener).show();
		}
	}
	
	/**
	 * Sina微博分享
	 * @param context
	 * @param content
	 * @param sina_shareListener
	 */
	public static void sinaShare(final Context context,final String content,ISinaShareListener sina_shareListener){
		//取出新浪配置
		if(TalsaRenAdstrack.sina_key == null){					
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.sina_channel)){	
				HashMap<String, Object> camp_sina = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.sina_channel);
				TalsaRenAdstrack.sina_key = camp_sina.get("number1").toString();
				TalsaRenAdstrack.sina_secret = camp_sina.get("number2").toString();
				TalsaRenAdstrack.sina_callbackurl = camp_sina.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取sina数据："+camp_sina.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取sina数据："+camp_sina.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取sina数据："+camp_sina.get("number3").toString());	
				judgeHttpOrSdkSinaShare(context, content, sina_shareListener);
				

			}
			
			
		}else{
			judgeHttpOrSdkSinaShare(context, content, sina_shareListener);
		}
		
		
	}
	
	private static void judgeHttpOrSdkSinaShare(final Context context,final String content,final ISinaShareListener sina_sharelistener){
		if(HTTPORSDK == 0){
			TalsaRenSinaShare.sina_share(context, content,sina_sharelistener);
		}else if(HTTPORSDK == 1){
			iSinaShareListener = sina_sharelistener;
			new TalsaRenSinaHttpShareObject((Activity) context,content,sina_sharelistener).show();
		}
	}

	/**
	 * Sina微博分享图片
	 * @param context
	 * @param status
	 * @param bitmap
	 * @param bitmapName
	 * @param sinaShareListener
	 */
	public static void sinaSharePic(final Context context,final String status, final Bitmap bitmap,final String bitmapName,final ISinaShareListener sinaShareListener){
		// The handler is prepared with the same arguments before the action starts. Unlike
		// sinaShare, this consults neither HTTPORSDK nor the cached sina keys.
		TalsaRenSinaHttpShare.manageSinaHandler(context, status, bitmap, bitmapName, sinaShareListener);
		TalsaRenSinaHttpShare.sinaShareAction(context, status, bitmap, bitmapName,sinaShareListener);
		
	}

	/**
	 * QQ微博登陆
	 * @param context
	 * @param qq_loginListener
	 */
	public static void qqWeiboHTTPLogin(final Context context,final IQQLoginListener qq_loginListener){
		//取出qqweibo配置
		if(TalsaRenAdstrack.qqweibo_key == null){					
			// Always uses the HTTP authorization object, whatever HTTPORSDK holds. The qqweibo
			// keys are cached from the config row the first time.
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qqweibo_channel)){	
				TalsaRenLogUtil.i(TAG, "sqlite中有qqweibo对应的数据");
				HashMap<String, Object> camp_qqweibo = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qqweibo_channel);
				TalsaRenAdstrack.qqweibo_key = camp_qqweibo.get("number1").toString();
				TalsaRenAdstrack.qqweibo_secret = camp_qqweibo.get("number2").toString();
				TalsaRenAdstrack.qqweibo_callbackurl = camp_qqweibo.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number3").toString());		
				iQQLoginListener = qq_loginListener;
				new TalsaRenQQWeiboHttpAuthorizationObject((Activity) context,qq_loginListener).show();
	
			}
			
		}else{
			iQQLoginListener = qq_loginListener;
			new TalsaRenQQWeiboHttpAuthorizationObject((Activity)context,qq_loginListener).show();
		}
	}
	
	/**
	 * QQ微博分享
	 * @param context
	 * @param text
	 */
	public static void qqWeiboHTTPShare(final Context context,final String text,final IQQWeiboShareListener qqweibo_shareListener){
		// Loads no config itself, unlike the qqweibo login and picture variants, and always uses
		// the HTTP share object.
		iQQWeiboShareListener = qqweibo_shareListener;
		new TalsaRenQQWeiboHttpShareObject((Activity) context,text,iQQWeiboShareListener).show();
	}
	
	/**
	 * QQ微博分享图片
	 * @param context
	 * @param shareText
	 * @param bitmap
	 * @param bitmapName
	 * @param qqWeiboShareListener
	 */
	public static void qqWeiboSharePic(final Context context,final String shareText, final Bitmap bitmap,final String bitmapName,final IQQWeiboShareListener qqWeiboShareListener){
		//取出qqweibo配置
		if(TalsaRenAdstrack.qqweibo_key == null){	
			// Config loading here only fills the cached keys. The share below runs in every case,
			// whether or not keys were found.
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qqweibo_channel)){	
				TalsaRenLogUtil.i(TAG, "sqlite中有qqweibo对应的数据");
				HashMap<String, Object> camp_qqweibo = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qqweibo_channel);
				TalsaRenAdstrack.qqweibo_key = camp_qqweibo.get("number1").toString();
				TalsaRenAdstrack.qqweibo_secret = camp_qqweibo.get("number2").toString();
				TalsaRenAdstrack.qqweibo_callbackurl = camp_qqweibo.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number3").toString());				
	
				
			}

			
		}
		// Passes an empty link because a bitmap is being shared; the link variant below passes a
		// null bitmap and an empty name instead.
		TalsaRenQQWeiboHttpShare.manageTecentHandler(context, shareText, bitmap, bitmapName, "", qqWeiboShareListener);
		TalsaRenQQWeiboHttpShare.qqWeiboSharePicAction(context, shareText, bitmap, bitmapName,qqWeiboShareListener);
	}
	
	/**
	 * QQ微博分享图片网络链接
	 * @param context
	 * @param shareText
	 * @param bitmapUrl
	 * @param qqWeiboShareListener
	 */
	public static void qqWeiboSharePicLink(final Context context,final String shareText, final String bitmapUrl,final IQQWeiboShareListener qqWeiboShareListener){
		//取出qqweibo配置
		if(TalsaRenAdstrack.qqweibo_key == null){	
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qqweibo_channel)){	
				TalsaRenLogUtil.i(TAG, "sqlite中有qqweibo对应的数据");
				HashMap<String, Object> camp_qqweibo = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.qqweibo_channel);
				TalsaRenAdstrack.qqweibo_key = camp_qqweibo.get("number1").toString();
				TalsaRenAdstrack.qqweibo_secret = camp_qqweibo.get("number2").toString();
				TalsaRenAdstrack.qqweibo_callbackurl = camp_qqweibo.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取qqweibo数据："+camp_qqweibo.get("number3").toString());				
	
				
			}

			
		}
		
		// The handler is set up before the link-share action, in the same order the picture
		// variant uses.
		TalsaRenQQWeiboHttpShare.manageTecentHandler(context, shareText, null, "", bitmapUrl, qqWeiboShareListener);
		TalsaRenQQWeiboHttpShare.qqWeiboSharePicLinkAction(context, shareText, bitmapUrl, qqWeiboShareListener);
	}
	
	
	/**
	 * twitter 处理消息
	 * @param context
	 * @param shareText
	 * @param bitmap
	 */
	public static void handleTwitterHandler(final Context context,final String shareText,final Bitmap bitmap){
	
		//处理twitterhandler
        // made anew on each call, so that it holds this call's context, text and bitmap
        TalsaRenLogUtil.i(TAG, "twitter_handler is NULL");
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. Each case reads a URL string from msg.obj. The case numbers match the modes 1,
        // 2 and 3 that the twitter login and share methods pass to twitterRequestForToken.
        twitterHandler = new Handler(){
        	
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		switch(msg.what){
        		//登陆中获取authurl解析
        		case 1:
        			String url = (String) msg.obj;
    					// Reads iTwitterLoginListener when the message arrives, so it uses
    					// whatever listener the latest twitterHttpLogin stored.
    					new TalsaRenTwitterHttpAuthorizationObject((Activity) context,url,iTwitterLoginListener).show();
        			
        			break;
        		//获取图片分享的shareurl解析
        		case 2:
        			String urlShare = (String)msg.obj;
        			// shareText and bitmap are the values captured when this handler was built,
        			// not values carried by the message.
        			new TalsaRenTwitterHttpSharePicObject((Activity) context, urlShare, shareText, bitmap, iTwitterShareListener).show();
        			
        			break;
        		//获取文字分享的shareurl解析	
        		case 3:
        			String urlShareText = (String)msg.obj;
    					new TalsaRenTwitterHttpShareStatusObject((Activity) context, urlShareText, shareText, iTwitterShareListener).show();
        			break;
        		}
        	}
        };
	}
	
	/**
	 * lemonTwitterHandler 处理消息
	 * @param context
	 * @param shareText
	 * @param bitmap
	 */
	public static void LemonhandleTwitterHandler(final Context context,final String shareText,final Bitmap bitmap){
	
		//处理lemonTwitterhandler
        // made anew on each call, so that it holds this call's context
        TalsaRenLogUtil.i(TAG, "lemonTwitterHandler is NULL");
        lemonTwitterHandler = new Handler(){
        	
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		switch(msg.what){
        		//登陆中获取authurl解析
        		case 1:
        			String url = (String) msg.obj;
        			TalsaRenLogUtil.i(TAG, "进入twitter授权");
        			TalsaRenLogUtil.i(TAG, "进入授权url:"+url);

    					// Same three cases as handleTwitterHandler, but login reports to
    					// TalsaRenLemonLoginCenter's static listener, read when the message
    					// arrives, instead of iTwitterLoginListener.
    					new TalsaRenLemonTwitterHttpAuthorizationObject((Activity) context, url, TalsaRenLemonLoginCenter.ilemonLoginCenterListener).show();
        			
        			break;
        		//获取图片分享的shareurl解析
        		case 2:
        			String urlShare = (String)msg.obj;
        			new TalsaRenTwitterHttpSharePicObject((Activity) context, urlShare, shareText, bitmap, iTwitterShareListener).show();
        			
        			break;
        		//获取文字分享的shareurl解析	
        		case 3:
        			String urlShareText = (String)msg.obj;
    					new TalsaRenTwitterHttpShareStatusObject((Activity) context, urlShareText, shareText, iTwitterShareListener).show();
        			break;
        		}
        	}
        };
	}
	
	
	
	/**
	 * twitter账户登陆
	 * @param twitterLoginListener
	 */
	 public static void twitterHttpLogin(final Context context,ITwitterLoginListener twitterLoginListener){
		// The listener is stored and the handler rebuilt before the token request starts, so both
		// are in place for mode 1. No twitter config is loaded here, unlike in the share methods.
		iTwitterLoginListener=twitterLoginListener;   //设置twitter的登陆监听
		//创建处理handler
		handleTwitterHandler(context,"",null);
		//获取登陆授权的token值
		TalsaRenTwitterHttpRequest.twitterRequestForToken(context,1);
	}
	 

	 
	/**
	 * twitter图片分享
	 * @param context
	 * @param shareText
	 * @param bitmap
	 * @param twitterShareListener
	 */
	 public static void twitterHttpSharePic(final Context context,final String shareText, final Bitmap bitmap,ITwitterShareListener twitterShareListener){
		//取出twitter配置
			
		if(TalsaRenAdstrack.oauthConsumerKey_twitter == null){	
			if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.twitter_channel)){	
				TalsaRenLogUtil.i(TAG, "sqlite中有twitter对应的数据");
				HashMap<String, Object> camp_twitter = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.twitter_channel);
				TalsaRenAdstrack.oauthConsumerKey_twitter = camp_twitter.get("number1").toString();
				TalsaRenAdstrack.oauthConsumerSecret_twitter = camp_twitter.get("number2").toString();
				TalsaRenAdstrack.oauthCallback_twitter = camp_twitter.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "从数据库取twitter数据："+camp_twitter.get("number1").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取twitter数据："+camp_twitter.get("number2").toString());
				TalsaRenLogUtil.i(TAG, "从数据库取twitter数据："+camp_twitter.get("number3").toString());				
	
			}
			
		}

		// Set before the handler is rebuilt; cases 2 and 3 read iTwitterShareListener when their
		// message arrives.
		iTwitterShareListener = twitterShareListener;
		
		//创建处理handler
		handleTwitterHandler(context,shareText, bitmap);
				

		// Mode 2 selects the picture share, matching case 2 of the handler just built with this
		// text and bitmap.
		TalsaRenTwitterHttpRequest.twitterRequestForToken(context,2);
	}
	
	/**
	 * twitter文字分享
	 * @param context
	 * @param shareText
	 * @param twitterShareListener
	 */
	public static void twitterHttpShareText(final Context context,final String shareText,ITwitterShareListener twitterShareListener){
		//取出twitter配置
			if(TalsaRenAdstrack.oauthConsumerKey_twitter == null){	
				if(!db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.twitter_channel)){	
					TalsaRenLogUtil.i(TAG, "sqlite中有twitter对应的数据");
					HashMap<String, Object> camp_twitter = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.twitter_channel);
					TalsaRenAdstrack.oauthConsumerKey_twitter = camp_twitter.get("number1").toString();
					TalsaRenAdstrack.oauthConsumerSecret_twitter = camp_twitter.get("number2").toString();
					TalsaRenAdstrack.oauthCallback_twitter = camp_twitter.get("number3").toString();
					TalsaRenLogUtil.i(TAG, "从数据库取twitter数据："+camp_twitter.get("number1").toString());
					TalsaRenLogUtil.i(TAG, "从数据库取twitter数据："+camp_twitter.get("number2").toString());
					TalsaRenLogUtil.i(TAG, "从数据库取twitter数据："+camp_twitter.get("number3").toString());				
		
				}
				
			}
			iTwitterShareListener = twitterShareListener;
			
			//创建处理handler
			handleTwitterHandler(context,shareText, null);
			
			// Mode 3 selects the text share; the handler was built with a null bitmap, which case
			// 3 does not use.
			TalsaRenTwitterHttpRequest.twitterRequestForToken(context,3);
	}
	
	
	
	
	/**
	 * google plus账户登陆
	 * @param context
	 * @param googlePlusLoginListener
	 */
	public static void googlePlusHttpLogin(final Context context,final IGooglePlusLoginListener googlePlusLoginListener){
		
		// requestForCode runs on the calling thread and returns the authorization URL that the web
		// object opens.
		String url = TalsaRenGoogleHttpRequest.requestForCode(context, googlePlusLoginListener);
		new TalsaRenGoogleHttpAuthorizationObject((Activity) context,url,googlePlusLoginListener).show();
	}
	
	
	
	/*************橙子游戏支付中心 *******************start ********/
	
	/**
	 * google play v3 purchase
	 * @param context
	 * @param pay_ext
	 * @param productId
	 * @param serverId
	 * @param googleplayv3Listener
	 */
	public static void googlePlayV3(Context context,String pay_ext,String productId,final String serverId,final IGoogleInAppPurchaseV3Listener googleplayv3Listener){

		//进行google playV3购买
		TalsaRen.googleplayv3Listener = googleplayv3Listener;
		// The listener has to be stored statically because an Intent can carry only data; the
		// purchase activity gets just the three string extras.
		Intent intent = new Intent(context,TalsaRenGooglePlayV3Activity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("pay_ext", pay_ext);
		intent.putExtra("serverId", serverId);
		context.startActivity(intent);
	}
	
	/**
	 * 正规web支付
	 * @param activity
	 * @param pay_ext
	 * @param item
	 * @param server_id
	 * @param web_purchaseListener
	 */
	public static void webPurchase(Activity activity, String pay_ext,String item ,final String server_id,final IPurchaseListener web_purchaseListener){
	
		
		// The listener is kept statically for the purchase web view to report to; this method
		// never calls it.
		PURCHASE_LISTENER = web_purchaseListener;
		
		// The SIM operator string is read here for mcc and read again below for is_mut.
		String mcc = TalsaRenUtil.getLocalSimOperator(activity);	
		
		//get local network AccessType
		String network = TalsaRenUtil.getLocalNetwordTypeName(activity);		
		
		//get local mac address
		String mac = TalsaRenUtil.getLocalMacAddress(activity);	
		
		
		Bundle parameters = new Bundle();
		//放入商品id号
		parameters.putString("item", item);
		parameters.putString("pid", GAME_ID);
		parameters.putString("sid",server_id);
		parameters.putString("mcc", mcc);
	
		//put mac address
		parameters.putString("mac", mac);
		
		//network accessState
		parameters.putString("network",network);
		
		//put the cp params
		parameters.putString("pay_ext", pay_ext);
		
		
		parameters.putString("v",SDK_VERSION);
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id",UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("lang",LANG);
		//添加isTable参数
		parameters.putString("isTable",String.valueOf(TalsaRenUtil.isTablet(activity)));
		//增加purchaseState值
		parameters.putString("purchaseState", TalsaRenAdstrack.LemonSdkPurchaseState);
		
				
				
		// is_mut is added only for the three simplified-Chinese tags. Three specific operator
		// strings are swapped for fixed values, and any other value, including null, is sent
		// unchanged.
		if(LANG.equals("zh-cn") || LANG.equals("zh-cn2") || LANG.equals("zh-cn3")){	
						
			String is_mut = TalsaRenUtil.getLocalSimOperator(activity);		
		
			TalsaRenLogUtil.i(TAG, "当前设备的SIM卡提供商："+is_mut);
			if(is_mut!=null && !is_mut.equals("") && is_mut.equals("46001")){
				is_mut = "10010";
			}else if(is_mut!=null && !is_mut.equals("") && is_mut.equals("46002")){
				is_mut = "10086";
			}else if(is_mut!=null && !is_mut.equals("") && is_mut.equals("46003")){
				
				is_mut = "10000";
			}
		
		
			parameters.putString("is_mut", is_mut);
		}
		
		
		// uid, token and jumpto are appended raw, and only the bundle goes through encodeUrl. For
		// example, uid "7", token "t" and a bundle encoding to "item=x&pid=9" give
		// WEB_USERCENTER_URL + "?uid=7&token=t&jumpto=/pay/mpay&item=x&pid=9"; the key order of
		// the bundle part depends on encodeUrl.
		String url = WEB_USERCENTER_URL
			      +"?uid="+LOGIN_AUTH_USERID+"&token="+LOGIN_AUTH_TOKEN+"&"
			      +"jumpto=/pay/mpay&"
			      +TalsaRenUtil.encodeUrl(parameters);
		
		TalsaRenLogUtil.i(TAG, "purchase_url:"+url);
		
		Intent intent =new Intent(activity,TalsaRenWebviewPurchase.class);
		intent.putExtra("purchase_url", url);
		activity.startActivity(intent);
	
	}
	
	/**
	 * 个人中心
	 * @param context
	 * @param serverId
	 * @param rid
	 * @param person_centerListener
	 */
	public static void webPersonCenter(Context context,String serverId,String rid,final IWebPersonCenterListener person_centerListener){
		
		web_Person_CenterListener = person_centerListener;
		
		
		String network = TalsaRenUtil.getLocalNetwordTypeName(context);		
		
		
		// Unlike webPurchase, uid and token travel inside the encoded bundle here. pid and
		// product_id both carry GAME_ID, and jumpto is /user/email.
		Bundle parameters = new Bundle();
		parameters.putString("pid", GAME_ID);
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("serverId",serverId);
		parameters.putString("token", LOGIN_AUTH_TOKEN);
		parameters.putString("clientVersion", ClientVersion);
		parameters.putString("SDKVersion",SDK_VERSION);
		parameters.putString("rid",rid);
		parameters.putString("network",network);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("jumpto","/user/email");
				
				
		// The whole query, jumpto included, comes from encodeUrl, and the web view gets the
		// finished URL under the "personcenter_url" extra.
		String url = WEB_USERCENTER_URL+"?"+
				TalsaRenUtil.encodeUrl(parameters);
		
		
		Intent intent = new Intent(context,TalsaRenWebviewPersonCenter.class);
		intent.putExtra("personcenter_url", url);
		context.startActivity(intent);
		
	}
	
	//jpush notice
	public static void talsaRenJpush(final Context context){
		// Posts message 22 with no payload; the context argument is not used.
		Message JpushMsg = new Message();
		JpushMsg.what = 22; //jpush 消息
		TalsaRenHandler.sendMessage(JpushMsg);
	}
	
	/**
	 * Builds the same parameter set as webPersonCenter, with jumpto set to /fbinvite, and opens
	 * the invite web view. The listener is stored statically for that view.
	 */
	public static void facebookInvite(Context context,String serverId,String rid,final IWebfaceBookInvateListener facebookInvateListener){
		facebookInviteListener = facebookInvateListener;
		String network = TalsaRenUtil.getLocalNetwordTypeName(context);	
		Bundle parameters = new Bundle();
		parameters.putString("pid", GAME_ID);
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("serverId",serverId);
		parameters.putString("token", LOGIN_AUTH_TOKEN);
		parameters.putString("clientVersion", ClientVersion);
		parameters.putString("SDKVersion",SDK_VERSION);
		parameters.putString("rid",rid);
		parameters.putString("network",network);
		parameters.putString("product_id", GAME_ID);
		parameters.putString("jumpto","/fbinvite");
		String url = WEB_USERCENTER_URL+"?"+
		TalsaRenUtil.encodeUrl(parameters);
		Intent intent = new Intent(context,TalsaRenWebviewFacebookInvite.class);
		intent.putExtra("fbInvite_url", url);
		context.startActivity(intent);
	
	}
	
	
	/**
	 *  http 自定义请求 
	 * @param requestUrl
	 * @param parameters
	 * @param httpMethod
	 * @param requestListener
	 */
	
	public static void asyncRequest(final String requestUrl, final Bundle parameters,
			final String httpMethod, final IRequestListener requestListener) {
		// An empty URL returns at once without calling the listener, so the caller gets no
		// callback at all. A null URL throws here, on the caller's thread.
		if (requestUrl.equals("")) {
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
			

			return;
		}
		
		// Each request gets its own new Thread, and the listener methods run on it, so UI work
		// inside them has to be posted back to the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// Mode 0 sends the bundle unchanged and lets TalsaRenResponse split the reply
					// into code, message and data. Only the values 0 and 1 are handled.
					if (TalsaRenAdstrack.LemonRsaORNot == 0) {
						String resp = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters,"");
						TalsaRenResponse reply = new TalsaRenResponse(resp);
						int code = reply.getCode();
						String message = reply.getMessage();
						String data = reply.getData();
						TalsaRenLogUtil.i(TAG,"非 ticket response："+code);
	    				TalsaRenLogUtil.i(TAG,"非 ticket response："+message);
	    				TalsaRenLogUtil.i(TAG,"非 ticket response："+data);
	    				requestListener.onComplete(code,message,data);
		    			
	       	
	       	       }else if (TalsaRenAdstrack.LemonRsaORNot == 1) {
	    			//生成ticket
	    				TalsaRenTicket ticket = new TalsaRenTicket();
	    				
	    				// In ticket mode, uid is copied into the ticket when present, and the
	    				// password is RSA-encrypted and put back under the same key, which changes
	    				// the caller's Bundle.
	    				if(parameters!=null){
	    					
	    					String Uid = parameters.getString("uid");
	    					if(!TextUtils.isEmpty(Uid)){
	    						
	    						ticket.setUid(Uid);
	    					}
	    					
	    					//取出密码，加密
	    	                String Pwd = parameters.getString("password");
	    					
	    					//对pwd加密，然后加入parameters
	    					if(!TextUtils.isEmpty(Pwd)){ 
	    						final String Pwd64base = TalsaRenRsa.rsaEncrypt(Pwd);
	    						parameters.remove("password");
	    						parameters.putString("password", Pwd64base);
	    						
	    					}
	    					
	    					ticket.setParams(parameters);
	    				}else{
	    					ticket.setParams(parameters);
	    				}
	    				
	    				
	    				// The whole ticket is serialized to JSON and sent as the single "ticket"
	    				// parameter, in place of the original fields.
	    				final Bundle tbundle = new Bundle();
	    				tbundle.putString("ticket", ticket.toJson());
	    				
	    				// openUrl failures escape the inner try and reach the outer catches.
	    				// Everything from parsing through the signature check falls into the inner
	    				// catch, which reports -1 with the exception message and empty data.
	    				String response = TalsaRenUtil.openUrl(requestUrl, httpMethod, tbundle,"");
	    				
	    				TalsaRenLogUtil.i(TAG,"sendTicket Response:"+response);
	    				try {
							
	    					
	    					  // The reply must hold a "ticket" object with code, msg, ticket_sdata
	    					  // and ticket_sign; a missing key throws into the catch below.
	    					  JSONObject json = new JSONObject(response);
	    					  JSONObject json_sdata = json.getJSONObject("ticket");
	    					  
		    			
		    				
		    					int _code = json_sdata.getInt("code");
			    			    String _msg = json_sdata.getString("msg");
								String _data = json_sdata.getString("ticket_sdata");
								String _sign = json_sdata.getString("ticket_sign");
								
								// Code 130 is passed through at once with empty data and no
								// signature check.
								if(_code==130){
									requestListener.onComplete(_code, _msg, "");
								}else{
		
									// The hash uses the sdata text extracted from the raw response
									// rather than re-serialized _data, because re-serializing
									// could change key order or escaping and so alter the hash.
									String mstr = TalsaRenTicket.extractTicketSdata(response);
									
									// The expected sign is md5(cert + sdata + code + msg); for
									// example, code 0 and msg "ok" give md5(cert + sdata + "0" +
									// "ok"), which must equal ticket_sign exactly.
									String md5 = TalsaRenUtil.md5(TalsaRenTicket.cert+mstr+_code+_msg);
									TalsaRenLogUtil.i(TAG,"服务器 md5Source："+TalsaRenTicket.cert+mstr+_code+_msg);
									TalsaRenLogUtil.i(TAG,"服务器sign："+_sign);
									TalsaRenLogUtil.i(TAG,"客户端sign："+md5);
									if(_sign.equals(md5)){
										TalsaRenLogUtil.i(TAG,"验证签名成功");
										JSONObject json_s = new JSONObject(_data);
										String data = json_s.getString("data");
										TalsaRenLogUtil.i(TAG,"解析之后得到的data:"+data);
										
										// A data value of "[]" is reported as empty data. Anything
										// else is parsed as an object and re-serialized, so a
										// non-empty array ends in the catch as -1.
										if(data.equals("[]")){
											requestListener.onComplete(_code, _msg, "");
										}else{
											
											json_s = new JSONObject(data);
											
											TalsaRenLogUtil.i(TAG,"json_s:"+json_s);
											requestListener.onComplete(_code, _msg, json_s.toString());
										}
										
									}else{
										// A signature mismatch is reported as -1 with a fixed
										// message and empty data, and the signed payload is not
										// passed on.
										_code = -1;
										_msg = "验证签名失败";
										TalsaRenLogUtil.i(TAG,"验证签名失败");
										requestListener.onComplete(_code, _msg, "");
									}
									
					    			TalsaRenLogUtil.i(TAG,"ticket response："+_code);
					    			TalsaRenLogUtil.i(TAG,"ticket response："+_msg);
					    			TalsaRenLogUtil.i(TAG,"ticket response："+_data);
					    			
					    			
								}
	    				} catch (Exception e) {
	    					
							requestListener.onComplete(-1,e.getMessage(),"");
	    				}
						
	    		
	    			} 
					
					
				} catch (FileNotFoundException ex) {
					// FileNotFoundException and MalformedURLException are both subclasses of
					// IOException, so they must be caught before it to reach their own callbacks.
					TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
	
					requestListener.onFileNotFoundException(ex);
	
				} catch (MalformedURLException ex) {
					TalsaRenLogUtil.i(TAG, "MalformedURLException:" + ex.getMessage());
	
					requestListener.onMalformedURLException(ex);
	
				} catch (IOException ex) {
					TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
	
					requestListener.onIOException(ex);
	
				}
				
				
			}
		}.start();
	}
	
	
	
	

	
	/**
	 * NOT NEED TICKET FOR REQUEST  
	 * 设置不需要ticket的请求
	 * @param requestUrl
	 * @param parameters
	 * @param httpMethod
	 * @param requestListener
	 */
	 
	
	public static void asyncRequestWithoutTicket(final String requestUrl, final Bundle parameters,

	    	final String httpMethod, final IRequestWithoutTicketListener requestListener) {
			// Same empty-URL rule and thread model as asyncRequest, but it ignores LemonRsaORNot:
			// the bundle is always sent unchanged and the raw reply string goes to the listener.
			if (requestUrl.equals("")) {
				TalsaRenLogUtil.i(TAG, "Async request url is empty.");
	
				return;
			}
			new Thread() {
				@Override
				public void run() {
	
					try {
						String response = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters,"");
						requestListener.onComplete(response);
					} catch (FileNotFoundException ex) {
						TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
		
						requestListener.onFileNotFoundException(ex);
		
					} catch (MalformedURLException ex) {
						TalsaRenLogUtil.i(TAG, "MalformedURLException:" + ex.getMessage());
		
						requestListener.onMalformedURLException(ex);
		
					} catch (IOException ex) {
						TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
		
						requestListener.onIOException(ex);
					}
				}
			}.start();
		}
	
	
	
	/*************************************************监听接口类**********************************************************************/

	  /** 授权登陆监听*/
	  public interface ILoginListener{
			
			/**
			 * code is the server or ticket code, or -2, -3 or -4 for transport failures; data is
			 * null on a transport failure and may be empty otherwise.
			 */
			public void onComplete(int code,String message,String data);
			
			
		}
	  
	  /**服务器列表监听*/
	  public interface  IServerListListener{
		  public void oncomplete(int code,String message);
	  }
	  
	  /**个人中心监听*/
	  public interface IWebPersonCenterListener{
	
			public void oncomplete(int code,String message);
			
		}
	  /**facebook Invite监听*/
	  public interface IWebfaceBookInvateListener{
			
			public void oncomplete(int code,String message);
			
		}
	  /**绑定授权监听*/
	  public interface IBindAccountListener{

			public void onComplete(int code,String message,String data);
			
		}
	  /**修改密码*/
	  public interface IChangePwdListener{
	      
			public void onComplete(int code,String message);
			
		}
	  
	  /**购买支付监听*/
	  public interface IPurchaseListener{
			
			public void onComplete(int code,String message);
			
		}
	  
	  /**初始化 回调监听*/
	  public interface IInitCallbackListener{
			
			public void onComplete(int code,String message);
			
		}
	  /** 授权登陆监听*/
	  public interface IInstagramLoginListener{
			
			public void onComplete(int code,String message,String userId,String token);
			
			
		}
	  
	  /** 授权登陆监听*/
	  public interface IFaceBookLoginListener{
			
			public void onComplete(int code,String message,String userId,String token);
			
			
		}
	  
	  /** google plus 登陆监听 */
	  public interface IGooglePlusLoginListener{
			
			public void onComplete(int code,String message,String userId,String token);
			
		}
	  
	 /** twitter 登陆监听 */
	 	 public interface ITwitterLoginListener{
	 			
	 			public void onComplete(int code,String message,String userId,String token);
	 			
	 			
	 		}
	  
	  /** qq 登陆监听 */
	  public interface IQQLoginListener{
			
			public void onComplete(int code,String message,String userId,String token);
			
			
		}
	  
	  /** sina 登陆监听 */
	  public interface ISinaLoginListener{
			
			public void onComplete(int code,String message,String userId,String token);
			
			
		}
	  
	  /** weixin 登陆监听*/
	  public interface IWeixinLoginListener{
			
			public void onComplete(int code,String message,String userId,String token);
			
			
		}
	  
	  public interface IFacebookShareListener{
		  public void onComplete(int code, String message);
	  }
	  
	 
	  public interface ITicketRequestListener {
			public void onComplete(TalsaRenTicket ticket);
			
			public void onIOException(IOException ex);

			public void onMalformedURLException(MalformedURLException ex);
			
			public void onFileNotFoundException(FileNotFoundException ex);
			
			public void onJSONException(JSONException ex);

	  }
	  
	  public interface  IRequestListener {
		
			/**
			 * Called from asyncRequest's worker thread: onComplete for any reply, including ticket
			 * and signature failures reported as codes, and the other three for transport
			 * failures. An empty URL calls none of them.
			 */
			public void onComplete(int code,String message,String data);
			
			public void onIOException(IOException ex);

			public void onMalformedURLException(MalformedURLException ex);
			
			public void onFileNotFoundException(FileNotFoundException ex);
			
		}
	  
	  public interface  IRequestWithoutTicketListener {
			
			/**
			 * Gets the unparsed reply body; no code or data splitting is done by
			 * asyncRequestWithoutTicket.
			 */
			public void onComplete(String response);
			
			public void onIOException(IOException ex);

			public void onMalformedURLException(MalformedURLException ex);
			
			public void onFileNotFoundException(FileNotFoundException ex);
			
		}
	  
	  public interface  IRequestUploadFbListener {
			
			/**
			 * Gets the raw reply text; the Facebook picture-share methods parse code, message and
			 * data.file_link out of it themselves.
			 */
			public void onComplete(String response);
			
		}
	  
	  
	  /** 日志提交监听*/
	  public interface IRequestUploadListener{
		  
			public void onComplete(int code,String message);
			
	  }
	  
	  public interface ISinaShareListener{
			
			public void onComplete(int code,String message);
			
		}
	  
	  public interface IQQShareListener{
			
			public void onComplete(int code,String message);
			
		}
	  
	  
	  public interface IQQWeiboShareListener{
			
			public void onComplete(int code,String message);
			
		}
	  
	  
	  public interface ITwitterShareListener{
			
			public void onComplete(int code,String message);
			
		}
	  
	  
	  /**
	   * 橙子游戏登陆监听
	   */
	  public interface ILemonLoginCenterListener{
		  public void onComplete(String uid,int code,String message,String data);
	  }
	  
	  /**
	   * popupwindow登陆监听
	   */
	  public interface IPopupwindowLoginCenterListener{
		  public void onComplete(String uid,int code,String message,String data);
	  }
	  
	 /**
	  * 橙子游戏登出接口
	  */
	  public interface ILogoutListener{
		 public void onComplete(int code,String message);
	  }
	  
	  /**
	   * 橙子游戏添加event接口
	   */
	  public interface ILemonAddEventLogListener{
		  public void onComplete(int code,String message);
	  }
	 
	  
	  /**
	   * 橙子游戏角色信息接口
	   */
	  public interface ILemonRoleList{
		  public void onComplete(int code,String message);
	  }
	  
	  /**
	   * 橙子游戏悬浮窗监听
	   */
	  public interface ILemonFloatViewListener{
		  public void oncomplete(int code,String message);
	  }
	  
      public interface IGoogleInAppPurchaseV3Listener{
		
		public void onComplete(int code,String message);
		
	}
      
      /** 广告追踪配置监听 */
      public interface ILemonAdstrackListener{
		  public void onComplete(int code,String message);
	  }
      
      /**
       * j-push register code
       */
      public interface ILemonRegCodeListener{
  		  public void oncomplete(int code,String message);
  	  }
  	
  }
