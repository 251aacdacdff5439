/*
 * Builds and shows a login dialog that puts one stored account in its input box and offers a
 * drop-down of the other stored accounts, plus buttons for sign-in, registration, binding,
 * password recovery and third-party logins. lemonLoginCenter inflates the dialog, skins it by
 * TalsaRen.LANG and fills the input box from one of two account queries. It copies the shown
 * account into the static person_* fields and then calls initPopuWindow, which rebuilds
 * mOriginalValues and creates the drop-down window. All state is held in static fields, so each
 * call replaces the views, listeners and account values of the one before. The order matters
 * because initDatas reads person_type, the pull listeners need the window initPopuWindow creates,
 * and the login button reads the person_* fields only when it is tapped.
 */
package com.quavoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.webview.webfindpwd.TalsaRenLemonMissPasswordObject;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGooglePlus;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnQQweibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnSinaWeibo;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnTwitter;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.dao.TalsaRenPerson;
import com.quavoto.util.TalsaRenSetImageLogo;

import java.util.ArrayList;

/**
 * 自动登录及账号管理诸界面
 */
public class TalsaRenLemonLoginCenterTwice {
	/**
	 * Shared by every caller and also dismissed from the bind-button listeners. lemonLoginCenter
	 * rebuilds it when it is null or when it belongs to a different Activity.
	 */
	public static Dialog dialog = null;
	
	/**
	 * 上下拉的标志，false代表向下可以拉下列表，true代表向上可以收起列表
	 */
	static boolean listShown = false;
	
	/**
	 * 界面上的按钮，分别是登录、注册、绑定账号、新浪微博/Facebook登录、腾讯微博/Google+登录、Twitter登录
	 */
	static Button btnUserLogin, btnUserRegist,btnUserBind, btnsinaweibofacebookLogin,btnqqweibogoogleLogin,btnTwitterLogin;
	
	/**
	 * 显示在输入框中的图标，以及界面logo
	 */
	static ImageView  EditTextImage ,image_logo2;
	
	/**
	 * 显示在输入框中的通行证账号字符串
	 */
	static TextView lemontextView;
	
	/**
	 * 显示在输入框中的用户id串
	 */
	static String editText_userid;
	
	/**
	 * 输入框和下拉列表所在布局文件
	 */
	private static RelativeLayout parent;
	
	/**
	 * 保存下拉列表中数据，包括账号昵称，账号名称，账号密码，登录类型，用户id
	 */
	static ArrayList<TalsaRenPerson> mOriginalValues = new ArrayList<TalsaRenPerson>();
	/**
	 * The drop-down window, made anew by each initPopuWindow call.
	 */
	public static PopupWindow selectPopupWindow = null;
	/**
	 * Adapter over mOriginalValues, made anew in initPopuWindow. It gets the handler so list rows
	 * can post select and delete messages.
	 */
	static TalsaRenLemonOptionsAdapter optionsAdapter = null;
	/**
	 * The ListView inflated into the drop-down layout. It is replaced on each initPopuWindow call
	 * together with the window that holds it.
	 */
	static ListView listView = null;
	/**
	 * Header layout of the dialog. Only the zh-cn3 language gives it a different background.
	 */
	static RelativeLayout com_talsaren_skinlayout_login_head = null;
	
	/**
	 * Made by initPopuWindow for the current context and passed to the adapter, so list actions go
	 * to the Activity that opened the dialog most recently.
	 */
	private static Handler handler;
	/**
	 * 窗口宽度和高度
	 */
	private static int pwidth;
	/**
	 * Three times the measured height of parent, so the drop-down is as wide as the input box and
	 * three rows of that box tall.
	 */
	private static int pHeight;
	/**
	 * Type of the account now shown in the input box. The login button and initDatas branch on it,
	 * and "lemon" selects the name-and-password login path.
	 */
	static String person_type;
	/**
	 * Account name of the shown entry. It is used for the stored-account check and the password
	 * login.
	 */
	static String person_name;
	/**
	 * Nickname of the shown entry. This is the text placed in lemontextView.
	 */
	static String person_nick;
	/**
	 * Stored password of the shown entry. It is used in the login check and passed to the bind
	 * flow when it is tapped.
	 */
	static String person_pwd;
	
	/**
	 * 初始化数据
	 * @param context
	 */
	private static void initDatas(final Context context) {
		// The list is cleared first because it is static, so repeated calls rebuild it instead of
		// adding to it.
		mOriginalValues.clear();
		try {
			// Each row of this cursor becomes one drop-down entry with list type 0.
			Cursor account = TalsaRen.db.select_lemonaccount_Cursor();
			// The inner while loop reads every row during the first outer pass. Later passes find
			// moveToNext false and add nothing, so 3 rows give 3 entries and not 9.
			for(int i=0;i<account.getCount();i++){
				if(account == null){
					break;
				}
				while(account.moveToNext()){
					int nameColumnIndex_type= account.getColumnIndex("type");
					int nameColumnIndex_nick= account.getColumnIndex("nick");
					int nameColumnIndex_name= account.getColumnIndex("account");
					int nameColumnIndex_pwd= account.getColumnIndex("pwd");
					int nameColumnIndex_userid= account.getColumnIndex("user_id");
					String db_type=account.getString(nameColumnIndex_type);
					String db_nick=account.getString(nameColumnIndex_nick);
					String db_name=account.getString(nameColumnIndex_name);
					String db_pwd=account.getString(nameColumnIndex_pwd);
					String db_userid=account.getString(nameColumnIndex_userid);
					TalsaRenLogUtil.i(TAG,db_type);
					TalsaRenLogUtil.i(TAG,db_nick);
					TalsaRenLogUtil.i(TAG,db_name);
					TalsaRenLogUtil.i(TAG,db_userid);
					// This tests the type saved by lemonLoginCenter, not the row's own type. While
					// a guest account is shown, the input text stays red whatever rows are read.
					if(person_type.equals("guest")){
						lemontextView.setTextColor(Color.RED);
					}
					TalsaRenPerson person = new TalsaRenPerson();
					person.setType(db_type);
					person.setNick_name(db_nick);
					person.setName(db_name);
					person.setPwd(db_pwd);
					person.setUser_id(db_userid);
					// List type 0 marks a stored account. The trailing "other account" entry uses
					// 1, which lets the adapter treat it differently.
					person.setListType(0);
					mOriginalValues.add(person);
				}
			}
			account.close();
		} catch (Exception e) {
			// On failure the list keeps the rows added before the error, and the method still goes
			// on to append the trailing entry.
			TalsaRenExceptionUtil.handle(e);
		}
		// 列表末尾的"其他账号登录"项
		// The "other account" entry is always appended last with list type 1, even when reading
		// the database threw. An empty table still gives a one-entry list.
		TalsaRenPerson person = new TalsaRenPerson();
		person.setType("other");
		// The label comes from the shared TalsaRen.LM_ctx rather than from this method's context
		// parameter.
		person.setNick_name(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_other_account_login"));
		person.setName("");
		person.setPwd("");
		person.setListType(1);
		mOriginalValues.add(person);
		
		
	}
	
	/**
	 * 初始化下拉列表
	 */
	private static void initPopuWindow(final Context context) {
		
		// The data is rebuilt before the adapter is made, so the new adapter starts from the
		// current rows.
		initDatas(context);
		// 接收到下拉列表中的按钮传递进来的参数，并根据该参数再次调用方法
		// The adapter's select (what=1) and delete (what=2) messages.
		handler = new TalsaRenAccountListHandler(context);
		
		// Passing 0 for both specs measures the layout unconstrained, so a size is available even
		// when the dialog has not been laid out yet. For example, a measured height of 60 px gives
		// a 180 px window.
		parent.measure(0, 0);
		int width = parent.getMeasuredWidth();
		TalsaRenLogUtil.i(TAG, "parent_width:"+width);
		pwidth = width;
		int height = parent.getMeasuredHeight(); 
		TalsaRenLogUtil.i(TAG, "parent_width:"+height);
		pHeight = height * 3;
		
		
		// 设置下拉列表布局
		View loginwindow = ((Activity) context).getLayoutInflater().inflate(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_options"), null);
		listView = (ListView) loginwindow.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "list"));
		listView.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_listskin"));
		// 设置列表显示信息
		optionsAdapter = new TalsaRenLemonOptionsAdapter(context, handler, mOriginalValues);
		// The adapter is attached before the window exists, so the first showAsDropDown already
		// shows the rows.
		listView.setAdapter(optionsAdapter);

		// 设置下拉列表窗口
			selectPopupWindow = new PopupWindow(loginwindow, pwidth, pHeight, true);
			// A new window on every call, so it shows this call's list, adapter and size.
			TalsaRenLogUtil.i(TAG, "slectwindow_width:"+selectPopupWindow.getWidth());
			// Together with a background drawable and the focusable flag passed to the
			// constructor, this lets a touch outside the window close it. That close runs the
			// dismiss listener and resets the pull state.
			selectPopupWindow.setOutsideTouchable(true);
			selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	
	/**
	 * 显示自动登录界面，并根据语言设置界面资源
	 * @param context
	 * @param ilemonloginCenterListener
	 */
	public static void lemonLoginCenter(final Context context , final TalsaRen.ILemonLoginCenterListener ilemonloginCenterListener) {
		// The dialog is static and made once per Activity: a call from the same Activity reuses it
		// and replaces its content, a call from another Activity makes it anew for that one.
		if (dialog == null || dialog.getOwnerActivity() != context) {
			// The dialog theme is looked up by name in the host package, so the skin resources
			// must exist under these names in the app that embeds this code.
			dialog = new Dialog(context, context.getResources().getIdentifier(
					"Translucent_NoTitle", "style", context.getPackageName()));
			// The owner is recorded so the check above can tell whether the next call comes from
			// the same Activity.
			dialog.setOwnerActivity((Activity) context);
			TalsaRenLogUtil.i("Dialog", dialog+"");
		}
		// A non-cancelable dialog cannot be closed with the back key, so it is left only through
		// the flows started from its buttons.
		dialog.setCancelable(false);
		// Setting the content again replaces all child views. Every lookup below runs after it, so
		// the static view fields always point at the current layout.
		dialog.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_root2_twice"));	
			com_talsaren_skinlayout_login_head = (RelativeLayout) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "com_talsaren_skinlayout_login_head"));
			btnsinaweibofacebookLogin = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonsinaweibofacebooklogin"));
			btnqqweibogoogleLogin = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonqqweibogooglelogin"));
			btnTwitterLogin = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemontwitterlogin"));
			image_logo2 = (ImageView) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "root2_logo"));
			btnUserLogin = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonlogin"));
			btnUserRegist = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonregist"));
			btnUserBind = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonbind"));
			// Kept local and final because only the click listener set just below needs it.
			final Button btnForgetPwd = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonforgetpwd"));
			
			if (TalsaRen.LANG.equals("zh-cn3")) {
				com_talsaren_skinlayout_login_head.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_zh_cn3_background_logo"));
			}
			
			// Opens the password recovery screen as a separate Activity. The dialog stays open
			// behind it.
			btnForgetPwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TalsaRenLemonMissPasswordObject.class);
					context.startActivity(intent);
					
				}
			});
			
			// The recovery button is shown only for zh-cn, so every other language hides it
			// entirely.
			if(!TalsaRen.LANG.equals("zh-cn")){
				btnForgetPwd.setVisibility(View.GONE);
			}
			
			
			/**
			 * 输入框和下拉列表所在布局文件
			 */
			parent = (RelativeLayout) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "parent"));
			/**
			 * 显示在输入框中的通行证账号字符串
			 */
			lemontextView = (TextView) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonTwiceEditTextInput"));
			
			/**
			 * 显示在输入框中的图标
			 */
			EditTextImage = (ImageView)dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "editTextImage"));

			/**
			 * 上下拉的按钮
			 */
			final Button lemonbtnpull = (Button) dialog.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "lemonbtnpull"));
			
			// Each language gets its own logo size and button skins. The zh-cn, zh-cn2 and zh-cn3
			// branches differ only in logo drawable and use Sina Weibo and QQ Weibo skins for the
			// two social buttons.
			if (TalsaRen.LANG.equals("zh-cn")) {
				TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, image_logo2);
				
				btnUserLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
				btnUserRegist.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_regist_selector"));
				btnUserBind.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_fastlogin_or_bind_selector"));
				btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
				btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_selector"));
				// INVISIBLE rather than GONE, so the Twitter button still takes up its place in
				// the layout.
				btnTwitterLogin.setVisibility(Button.INVISIBLE);
				image_logo2.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_logo"));
			} else if (TalsaRen.LANG.equals("zh-cn2")) {
				TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, image_logo2);
				
				btnUserLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
				btnUserRegist.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_regist_selector"));
				btnUserBind.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_fastlogin_or_bind_selector"));
				btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
				btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_selector"));
				btnTwitterLogin.setVisibility(Button.INVISIBLE);
				image_logo2.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame2_logo"));
			} else if (TalsaRen.LANG.equals("zh-cn3")) {
				TalsaRenSetImageLogo.setCNViewHeightAndWidth(context, image_logo2);
				
				btnUserLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_login_selector"));
				btnUserRegist.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_regist_selector"));
				btnUserBind.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_fastlogin_or_bind_selector"));
				btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_selector"));
				btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_selector"));
				btnTwitterLogin.setVisibility(Button.INVISIBLE);
				image_logo2.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_logo"));
			}else if (TalsaRen.LANG.equals("zh-tw")) {
				TalsaRenSetImageLogo.setTWViewHeightAndWidth(context, image_logo2);
				btnUserLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_login_selector"));
				btnUserRegist.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_register_selector"));
				btnUserBind.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_fastlogin_or_bind_selector"));
				btnTwitterLogin.setVisibility(Button.INVISIBLE);
				btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_selector"));
				btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_googleplus_selector"));
				image_logo2.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_logo"));
			} else if (TalsaRen.LANG.equals("ko-kr")) {
				TalsaRenSetImageLogo.setKRViewHeightAndWidth(context, image_logo2);
				
				btnUserLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_login_selector"));
				btnUserRegist.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_regist_selector"));
				btnUserBind.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_fastlogin_or_bind_selector"));
				btnTwitterLogin.setVisibility(Button.INVISIBLE);
				btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_selector"));
				btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_googleplus_selector"));
				image_logo2.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_logo"));
			} else if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3") || TalsaRen.LANG.equals("zh-tw") || TalsaRen.LANG.equals("ko-kr") || TalsaRen.LANG.equals("zh-cn2")){
				
			} else {
				// The fallback for any unlisted language. It is the only branch that gives the
				// Twitter button a skin and does not hide it.
				TalsaRenSetImageLogo.setSEViewHeightAndWidth(context, image_logo2);
				
				btnUserLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_login_selector"));
				btnUserRegist.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_regist_selector"));
				btnUserBind.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_fastlogin_or_bind_selector"));
				btnsinaweibofacebookLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_selector"));
				btnqqweibogoogleLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_googleplus_selector"));
				btnTwitterLogin.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_selector"));
				// The vi language keeps whatever logo the layout defines.
				if (!TalsaRen.LANG.equals("vi")) {
					image_logo2.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_logo"));
				}
			}
		

			// 点击新浪微博/Facebook登录按钮
			btnsinaweibofacebookLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When LemonOutOfLine is 0, a notice toast appears and no login flow starts.
					// The same gate sits on every action button in this dialog.
					if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
						TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
					}else {
						// The spinner is shown before the provider flow starts, and this listener
						// never dismisses it.
						TalsaRen.mSpinner.show();
					
					
					// The zh-cn family maps this button to Sina Weibo and every other language
					// maps it to Facebook, which matches the skins chosen above.
					if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3")) {
						TalsaRenLemonBtnSinaWeibo.TalsaRenLemonbtnsinaweibo(context, ilemonloginCenterListener);
						
					} else {
						TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, ilemonloginCenterListener);
					}
				}
				}
			});

			// 点击腾讯微博/Google+登录按钮
			btnqqweibogoogleLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
						TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
					}else {
						TalsaRen.mSpinner.show();
					// The same language split as the other social button: QQ Weibo for the zh-cn
					// family, Google+ otherwise.
					if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3")) {
						
						TalsaRenLemonBtnQQweibo.TalsaRenLemonbtnqqweibo(context, ilemonloginCenterListener);
						
					} else {
						
						TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(context, ilemonloginCenterListener);
					}
				}
				}
			});
			// 点击Twitter登录按钮
			btnTwitterLogin.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
						TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
					}else {
						TalsaRen.mSpinner.show();
					
					// Twitter has no language split, but the button is hidden in every language
					// except the fallback branch.
					TalsaRenLemonBtnTwitter.TalsaRenLemonbtntwitter(context, ilemonloginCenterListener);
				}
				}
			});
			// Labels are fetched by key from a string array, so the text follows the resource set
			// and not the layout.
			btnUserLogin.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_login"));
			btnUserRegist.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_regist"));
			btnUserBind.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_bind_account"));
			
			// zh-tw and ko-kr take the label color from a color resource, and all other languages
			// use white. The bind button is white in every case.
			if (TalsaRen.LANG.equals("zh-tw") ||TalsaRen.LANG.equals("ko-kr")) {
				btnUserLogin.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				btnUserRegist.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			}else {
				btnUserLogin.setTextColor(Color.WHITE);
				btnUserRegist.setTextColor(Color.WHITE);
			}
			btnUserBind.setTextColor(Color.WHITE);
			
			// Padding values are in pixels: 10 left, 12 top, 0 right, 8 bottom.
			lemontextView.setPadding(10, 12, 0, 8);
			
			// The Twice query supplies the account for the input box, and the other query supplies
			// the list. Here both are only counted and closed, and the counts decide which query
			// fills the box below.
			Cursor c_lemonAccount=TalsaRen.db.select_lemonaccount();
			Cursor c_lemonAccountTwice=TalsaRen.db.select_lemonaccountTwice_Cursor();
			TalsaRenLogUtil.i(TAG, "editText中数据："+c_lemonAccountTwice.getCount());
			TalsaRenLogUtil.i(TAG, "下拉列表中数据："+c_lemonAccount.getCount());
			
			int c_lemonAccount_int=0;
			int c_lemonAccountTwice_int=0;
			
			if (c_lemonAccount!=null) {
				c_lemonAccount_int = c_lemonAccount.getCount();
				c_lemonAccount.close();
			}
			if (c_lemonAccountTwice != null) {
				c_lemonAccountTwice_int= c_lemonAccountTwice.getCount();
				c_lemonAccountTwice.close();
			}
			TalsaRenLogUtil.i(TAG, "editText中数据数量："+c_lemonAccountTwice_int);
			TalsaRenLogUtil.i(TAG, "下拉列表中数据数量："+c_lemonAccount_int);
			
			// 点击注册按钮
			btnUserRegist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
						TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
					}else {
					TalsaRenLemonRegist.TalsaRenLemonRegist(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				}
				}
			});
			// The Twice rows fill the box when there are any. The list rows are used only when
			// Twice is empty. When both are empty, neither branch runs, and the person_* fields
			// keep whatever an earlier call stored. For example, Twice = 0 and list = 2 takes the
			// second branch.
			if (c_lemonAccountTwice_int!=0) {
				try {
					// The query runs again here because the counting cursor above has already been
					// closed.
					Cursor account=TalsaRen.db.select_lemonaccountTwice_Cursor();
					for(int i=0;i<account.getCount();i++){
						if(account == null){
							break;
						}
						// Every row overwrites the text, icon, colors and person_* fields, so the
						// last row in the cursor is what the box shows and what login uses. With
						// rows A then B, B wins.
						while(account.moveToNext()){
							int nameColumnIndex_type= account.getColumnIndex("type");
							int nameColumnIndex_nick= account.getColumnIndex("nick");
							int nameColumnIndex_name= account.getColumnIndex("account");
							int nameColumnIndex_pwd= account.getColumnIndex("pwd");
							int nameColumnIndex_userid= account.getColumnIndex("user_id");
							String db_type=account.getString(nameColumnIndex_type);
							String db_nick=account.getString(nameColumnIndex_nick);
							String db_name=account.getString(nameColumnIndex_name);
							String db_pwd=account.getString(nameColumnIndex_pwd);
							// Stored in a static field because third-party login sends this user
							// id when the login button is tapped.
							editText_userid = account.getString(nameColumnIndex_userid);
							TalsaRenLogUtil.i(TAG,"edittext:c_lemonAccountTwice_int!=0");
							TalsaRenLogUtil.i(TAG,"edittext:"+db_type);
							TalsaRenLogUtil.i(TAG,"edittext:"+db_nick);
							TalsaRenLogUtil.i(TAG,"edittext:"+db_name);
							TalsaRenLogUtil.i(TAG,"edittext:"+editText_userid);
							
							lemontextView.setText(db_nick);
							// For the zh-cn family only guest and lemon types get a color here.
							// Other types keep the previous color unless a provider check below
							// sets one.
							if (TalsaRen.LANG.equals("zh-cn")) {
								if(db_type.equals("guest")){
									TalsaRenLogUtil.i(TAG,"1");
									lemontextView.setTextColor(Color.RED);
								}
								if(db_type.equals("lemon")){
									TalsaRenLogUtil.i(TAG,"2");
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_icon"));
							}
							if (TalsaRen.LANG.equals("zh-cn2")) {
								if(db_type.equals("guest")){
									TalsaRenLogUtil.i(TAG,"1");
									lemontextView.setTextColor(Color.RED);
								}
								if(db_type.equals("lemon")){
									TalsaRenLogUtil.i(TAG,"2");
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame2_icon"));
							}
							if (TalsaRen.LANG.equals("zh-cn3")) {
								if(db_type.equals("guest")){
									TalsaRenLogUtil.i(TAG,"1");
									lemontextView.setTextColor(Color.RED);
								}
								if(db_type.equals("lemon")){
									TalsaRenLogUtil.i(TAG,"2");
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_icon"));
							}
							if (TalsaRen.LANG.equals("zh-tw")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_icon"));
							}
							if (TalsaRen.LANG.equals("vi")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));
							}
							// The else-if below belongs only to this ko-kr test. Its listed
							// languages already got their icon above, so the southeast icon and
							// colors go only to languages not listed.
							if (TalsaRen.LANG.equals("ko-kr")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_icon"));
							} else if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3") || TalsaRen.LANG.equals("zh-tw") ||TalsaRen.LANG.equals("vi") || TalsaRen.LANG.equals("ko-kr") || TalsaRen.LANG.equals("zh-cn2")){
								
							} else {
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_icon"));
								TalsaRenLogUtil.i(TAG, "进入国家："+db_type);
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
							}
							
							// The provider checks run after the language block, so for social
							// accounts the provider icon and the resource color replace what the
							// language block set.
							if(db_type.equals("sinaweibo")){
								lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));
							}
							if (db_type.equals("qqweibo")){
								lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));
							}
							if(db_type.equals("facebook")){
								lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
							}
							if(db_type.equals("twitter")){
									EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
							if(db_type.equals("googleplus")){
									EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_google_icon"));
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
							}
							// Only guest accounts see the bind button. Its listener is attached
							// again each time a guest row is read.
							if(db_type.equals("guest") && !db_type.equals(null)){
								btnUserBind.setVisibility(Button.VISIBLE);
								btnUserBind.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_bind_account"));
								btnUserBind.setOnClickListener(new View.OnClickListener() {		
									@Override
									public void onClick(View v) {
										if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
											TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
										}else {
										// The dialog is dismissed before the bind flow starts.
										// person_pwd is read at tap time, so it holds the password
										// of the last row read.
										TalsaRenLemonLoginCenterTwice.dialog.dismiss();
										TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener, person_pwd);
									}
									}
								});
							}else{
								// Non-guest accounts hide the bind button but keep its space,
								// matching the Twitter button.
								btnUserBind.setVisibility(Button.INVISIBLE);
							}
							//存值
							person_type = db_type;
							person_name = db_name;
							person_nick = db_nick;
							person_pwd = db_pwd;
							TalsaRenLogUtil.i(TAG, "进入1");
							TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
						}
					}
					account.close();
				} catch (Exception e) {
					TalsaRenExceptionUtil.handle(e);
				}

			} else if (c_lemonAccountTwice_int == 0 && c_lemonAccount_int != 0){
				try {
					// Same row handling as the Twice branch, but reading the list query. The last
					// list row becomes the shown account.
					Cursor account=TalsaRen.db.select_lemonaccount();
					for(int i=0;i<account.getCount();i++){
						if(account == null){
							break;
						}
						while(account.moveToNext()){//查询数据并逐条读取到界面上
							int nameColumnIndex_type= account.getColumnIndex("type");
							int nameColumnIndex_nick= account.getColumnIndex("nick");
							int nameColumnIndex_name= account.getColumnIndex("account");
							int nameColumnIndex_pwd= account.getColumnIndex("pwd");
							int nameColumnIndex_userid= account.getColumnIndex("user_id");
							String db_type=account.getString(nameColumnIndex_type);
							String db_nick=account.getString(nameColumnIndex_nick);
							String db_name=account.getString(nameColumnIndex_name);
							String db_pwd=account.getString(nameColumnIndex_pwd);
							editText_userid = account.getString(nameColumnIndex_userid);
							TalsaRenLogUtil.i(TAG,"输入框中没有数据，现在从下拉列表数据表中取数据");
							TalsaRenLogUtil.i(TAG,"edittext:"+db_type);
							TalsaRenLogUtil.i(TAG,"edittext:"+db_nick);
							TalsaRenLogUtil.i(TAG,"edittext:"+db_name);
							TalsaRenLogUtil.i(TAG,"edittext:"+editText_userid);
					
							lemontextView.setText(db_nick);
							if (TalsaRen.LANG.equals("zh-cn")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}
								if(db_type.equals("lemon")){
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_icon"));
							}
							if (TalsaRen.LANG.equals("zh-cn2")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}
								if(db_type.equals("lemon")){
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame2_icon"));
							}
							if (TalsaRen.LANG.equals("zh-cn3")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}
								if(db_type.equals("lemon")){
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_icon"));
							}
							if (TalsaRen.LANG.equals("zh-tw")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_icon"));
							}
							if (TalsaRen.LANG.equals("vi")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));
							}
							if (TalsaRen.LANG.equals("ko-kr")) {
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_icon"));
							} else if (TalsaRen.LANG.equals("zh-cn") || TalsaRen.LANG.equals("zh-cn2") || TalsaRen.LANG.equals("zh-cn3") || TalsaRen.LANG.equals("zh-tw") ||TalsaRen.LANG.equals("vi") || TalsaRen.LANG.equals("ko-kr") || TalsaRen.LANG.equals("zh-cn2")){
								
							} else {
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_icon"));
								if(db_type.equals("guest")){
									lemontextView.setTextColor(Color.RED);
								}else{
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								}
							}
							if(db_type.equals("sinaweibo")){
								lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));
							}
							if (db_type.equals("qqweibo")){
								lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
								EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));
							}	
							if(db_type.equals("facebook")){
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
									EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
								}
							if(db_type.equals("twitter")){
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
									EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));
								}
							if(db_type.equals("googleplus")){
									lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
									EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_google_icon"));
							}
							// Same guest-only bind button as in the Twice branch. It is also
							// dismissed before binding and uses person_pwd at tap time.
							if(db_type.equals("guest") && !db_type.equals(null)){
								btnUserBind.setVisibility(Button.VISIBLE);
								btnUserBind.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_bind_account"));
								btnUserBind.setOnClickListener(new View.OnClickListener() {
			
									@Override
									public void onClick(View v) {
										if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
											TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
										}else {
										
										TalsaRenLemonLoginCenterTwice.dialog.dismiss();
										TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener, person_pwd);
									}
									}
								});
							}else{
								btnUserBind.setVisibility(Button.INVISIBLE);
							}
							//存值
							person_type = db_type;
							person_name = db_name;
							person_nick = db_nick;
							// Saving these makes the fallback account the one that the login check
							// and the login call use.
							person_pwd = db_pwd;
							TalsaRenLogUtil.i(TAG, "进入2");
							TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
						}
					}
					account.close();
				} catch (Exception e) {
					TalsaRenExceptionUtil.handle(e);
				}
			}
			
			
			
			
			// 初始化上下拉按钮的状态为下方
			lemonbtnpull.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_downpull"));
			
			dialog.setCanceledOnTouchOutside(false);
			// The dialog is shown only if the Activity is not finishing, because a window cannot
			// be attached to a finishing Activity.
			if(!((Activity) context).isFinishing()){
				dialog.show();
			}
			
			// 初始化窗口
			initPopuWindow(context);

			// 列表收起时恢复下拉按钮状态
			selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					lemonbtnpull.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_downpull"));
					TalsaRenLemonLoginCenterTwice.
							selectPopupWindow.dismiss();
					// Resetting listShown here lets the next tap on the pull button or the input box
					// open the list again, however the list was closed.
					listShown = false;
				}
			});

			// 点击上下拉按钮
			lemonbtnpull.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TalsaRenLogUtil.i(TAG, "v.getId()");
					TalsaRenLogUtil.i(TAG, v.getId()+"");
					TalsaRenLogUtil.i(TAG, "down:"+TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_downpull"));
					TalsaRenLogUtil.i(TAG, "up:"+TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_uppull"));
					
					// listShown blocks a second showAsDropDown while the window is already open.
					// The arrow turns up while the list is showing.
					if (listShown == false){
						TalsaRenLogUtil.i(TAG, "此时向上");
						lemonbtnpull.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_uppull"));
						// 在特定地方显示下拉列表
						selectPopupWindow.showAsDropDown(parent, 0, 0);
						listShown = true;
					}
				}
			});

			// 点击下方输入窗口
			parent.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					TalsaRenLogUtil.i(TAG, "v.getId()");
					TalsaRenLogUtil.i(TAG, v.getId()+"");
					TalsaRenLogUtil.i(TAG, "down:"+TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_downpull"));
					TalsaRenLogUtil.i(TAG, "up:"+TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_uppull"));
					
					if (listShown == false){
						TalsaRenLogUtil.i(TAG, "此时向上");
						lemonbtnpull.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_uppull"));
						// 在特定地方显示下拉列表
						selectPopupWindow.showAsDropDown(parent, 0, 0);
						listShown = true;
					}
				}
			});
		
		
		//进入游戏
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootViewLogin = inflater.inflate(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_login"), null);
		PopupWindow popup_login = new PopupWindow(rootViewLogin,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

		popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			//进入游戏按钮
			btnUserLogin.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	if (TalsaRenOutOfLine.LemonOutOfLine ==0) {
							TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
						}else {
		            	TalsaRen.mSpinner.show();	
		    
		            	TalsaRen.mSpinner.dismiss();
		            	
		            	// 通行证登录流程
		            	Cursor account=TalsaRen.db.select_by_type_pwd(person_type, person_name, person_pwd);
		            	int accountCount = account.getCount();
		            	account.close();
						if (TalsaRen.DEBUG) {
			    			TalsaRenLogUtil.i("account111", String.valueOf(accountCount));
			    		}
						// When there is no match, a toast shows and the dialog is shown again so
						// the user stays on this screen.
						if(accountCount==0){
	                		TalsaRenMyToast.showMessage(context, TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_username_no_right") );
	                		dialog.show();
						}else{
							// "lemon" accounts log in with name and password. Every other type
							// calls Lemon_login3 with the type, the user id from the input box,
							// and the type again.
							if (person_type.equals("lemon")) {
								TalsaRenNetWork.Lemon_login(context,person_name,person_pwd);

							} else {
								TalsaRenNetWork.Lemon_login3(context,person_type,editText_userid,person_type);	
							}
		                }
						}	
					}
				});
		}
	
	/**
	 * Log tag shared by every log call in this class.
	 */
	private static final String TAG = "TalsaRenLemonLoginCenterTwice";
}
