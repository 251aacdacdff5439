/*
 * Marks a push message as handled in the local database, broadcasts that change, and shows the
 * message text in a floating window added straight to the WindowManager. The single static method
 * inflates a layout found by resource name and keeps its views in static fields that each call
 * overwrites. It then sizes the window for the current orientation and wires the close button to
 * remove the view from the same WindowManager. Jpushmap is read for "jpushId", "jpushContent" and
 * "jpushMsgTime".
 */
package com.melvirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.sqlite.TalsaRenDBHelper;

import java.util.HashMap;

public class TalsaRenJpushMessageDetail {

	private static final String TAG ="TalsaRenJpushMessageDetail";
	public static View rootViewJpushMessageDetail;
	static Button
	lemonnoticeclose;
	static TextView
	lemonnoticetitle,
	lemonnoticewebview;
	static LinearLayout
	lemonnoticerela;
	
	static Handler handler;
	/**
	 * Both orientation branches cast context to Activity to read the display size, so context must
	 * be an Activity there. With any other orientation the window keeps the default LayoutParams
	 * size.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void TalsaRenJpushMessageDetail(final Context context,HashMap<String, String> Jpushmap) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootViewJpushMessageDetail = inflater.inflate(
				TalsaRenRhelperUtil.getLayoutResIDByName(context,
						"com_talsaren_skin_jpushmessage_show_detail"), null);
		lemonnoticetitle =(TextView) rootViewJpushMessageDetail
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonnoticetitle"));
		lemonnoticewebview =(TextView) rootViewJpushMessageDetail
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonnoticewebview"));
		// Colour 0 is fully transparent, so the layout behind the text shows through.
		lemonnoticewebview.setBackgroundColor(0);
		lemonnoticeclose =(Button) rootViewJpushMessageDetail
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonnoticeclose"));
		lemonnoticerela=(LinearLayout) rootViewJpushMessageDetail
				.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context,
						"lemonnoticerela"));
		
		final WindowManager mWindowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;   
		// alpha applies to the whole window, so the panel and its text draw at 80% opacity.
		wmParams.alpha = 0.8f;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;  
		wmParams.y = 0;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	  	 {
	  		 TalsaRenLogUtil.i(TAG, "当前是横屏");
	 		   int screenWidth =((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	 		   int screenlength =((Activity) context).getWindowManager().getDefaultDisplay().getWidth();  
	 		   TalsaRenLogUtil.i(TAG, "screenWidth："+screenWidth);
			   TalsaRenLogUtil.i(TAG, "screenHeigth："+screenlength);
			   TalsaRenLogUtil.i(TAG, "screenWidth*0.8："+screenWidth*8/10);
			   TalsaRenLogUtil.i(TAG, "screenHeight："+screenWidth*8/10*4/3);
			   // In landscape the display height is the short side. On a 1920x1080 display the
			   // window is 1080*8/10 = 864 high and 864*4/3 = 1152 wide, with integer division
			   // truncating at each step.
			   wmParams.height = screenWidth*8/10;
			   wmParams.width = screenWidth*8/10*4/3;
	  		   
	  	 }
	  	 else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	  	 {
	  		 TalsaRenLogUtil.i(TAG, "当前是竖屏");
	 		   int screenWidth =((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	 		   int screenlength =((Activity) context).getWindowManager().getDefaultDisplay().getHeight();  
	 		   TalsaRenLogUtil.i(TAG, "screenWidth："+screenWidth);
			   TalsaRenLogUtil.i(TAG, "screenHeigth："+screenlength);
			   TalsaRenLogUtil.i(TAG, "screenWidth："+screenWidth*8/10);
			   TalsaRenLogUtil.i(TAG, "screenlength："+screenWidth*8/10*4/3);
			   
			   // Portrait mirrors landscape: on a 1080x1920 display the width is 864 and the
			   // height 1152. In both branches the window is 4:3, with its short side at 80% of
			   // the screen's short side.
			   wmParams.width = screenWidth*8/10;
			   wmParams.height = screenWidth*8/10*4/3;
	  		 
	  	 }
			
			// The database row is rewritten with the flag "true" before the window appears. The
			// broadcast then lets any receiver for this action react to the change.
			TalsaRenDBHelper.Insatance.updateLemonJpushData(Jpushmap.get("jpushId"), Jpushmap.get("jpushContent"), Jpushmap.get("jpushMsgTime"), "true");
			Intent floatintent=new Intent();
			floatintent.setAction("android.intent.lemon.jpush");
			context.sendBroadcast(floatintent);
			
			 lemonnoticetitle.setText(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_push_msg_detail_title"));
		     lemonnoticewebview.setText(Jpushmap.get("jpushContent"));
		     mWindowManager.addView(rootViewJpushMessageDetail, wmParams);
		     lemonnoticeclose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the view through the WindowManager captured at creation. It reads
					// the static field when clicked, so it takes whichever view the latest call
					// inflated.
					mWindowManager.removeView(rootViewJpushMessageDetail);
					}
			});
	}

	

}
