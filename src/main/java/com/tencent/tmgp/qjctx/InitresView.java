/*
 * Drives the start-up screen that runs before game login: it lays out a background, logo, progress
 * text and version line, then moves through resource preparation steps until the game SDK login is
 * started. The steps are chained through one static Handler on the thread that built the view. The
 * constructor calls uploadAssert, which queues MSG_START_COPYASSET. copyAssetToStorage then starts
 * the OBB tool or sends MSG_CHECKRES. checkRes polls the engine's resource update on a worker
 * thread and sends MSG_LAUNCH on success, which runs launchGame. Worker threads never touch views;
 * they post progress codes that the handler turns into on-screen text or retry dialogs.
 */
package com.tencent.tmgp.qjctx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarotec.downloader.DownloaderObbTool;
import com.talsaren.samkok.th.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class InitresView
{
	MainActivity mContext;
	View mInitView;
	
	ImageView mImageView;
	ImageView mImageLogo;
	TextView  mTexProgress;
	TextView  mTexVersion;
	
	int mForceVersion = -1;		// 强制更新版本
	int mNewestVersion = -1;	// 最新版本
	
	/**
	 * Filled from the installed package info in InitCtrls. They stay "" and -1 if that lookup
	 * throws.
	 */
	String mVersionName = "";
	int mVersionCode = -1;
	
	/**
	 * Set by destroy so that messages still queued on the handler are dropped instead of touching
	 * views that are now null.
	 */
	boolean mbDestroyed = false;
	
	/**
	 * Static, so each new InitresView replaces it, and every sender in this class, including
	 * worker threads and dialog buttons, reaches the newest instance.
	 */
	public static Handler sHandler;
	public final static int MSG_COPYASSET = 1;
	public final static int MSG_START_COPYASSET = 2;
	public final static int MSG_LAUNCH = 4;
	public final static int MSG_ERROR = 5;
	public final static int MSG_UPLOAD_ASSERT = 11;
	public final static int MSG_CHECKRES = 7;
	public final static int MSG_DOWNLOAD_OBB = 14;
	public final static int MSG_START_DL_OBB = 15;
	
	public final static int MSG_DOWNLOAD_RES = 8;
	public final static int MSG_DOWNLOAD_SIZE = 9;
	
	DownloaderObbTool downloaderObbTool = null;
	
	/**
	 * Values for arg1 of MSG_ERROR. A code without a case in the handler, such as ERR_UPDATE_RES,
	 * leaves the progress text unchanged.
	 */
	public final static int ERR_NO_EXTERNAL_STORAGE = 1;
	public final static int ERR_CREATE_DOWNLOAD = 2;
	public final static int ERR_DOWNLOAD_APP = 3;
	public final static int ERR_UPDATE_RES = 4;
	
	/**
	 * Human-readable update size set by MSG_DOWNLOAD_SIZE and added to the update progress text.
	 * It is null when the engine reported -1.
	 */
	String mContentSize;

    /**
     * Holds its view only weakly, so a pending message does not keep a discarded view alive. A
     * message that arrives after the view is collected is ignored.
     */
    static class InitresHandler extends Handler
    {
        private WeakReference<InitresView> m_wref;
        public InitresHandler(InitresView view)
        {
            m_wref = new WeakReference<InitresView>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final InitresView parentView = m_wref.get();
            // Every branch below uses the view's widgets or context, so nothing runs once destroy
            // has been called.
            if (parentView == null || parentView.mbDestroyed) return;
            
            int progress;
            String info;
	        switch (msg.what) {
		        case MSG_COPYASSET:
		        	// arg1 is a percentage from copyAssetToStorage or a caller of sendPercent. -1
		        	// means no resource directory could be found.
		        	progress = msg.arg1;
		        	if ( progress == -1 ) {
		        		info = "ไม่พบSDการ์ดหรือSDการ์ดเต็ม กรุณาล็อกเอ้าท์ จัดการพื้นที่ไฟล์เพื่อติดตั้งใหม่";
		        	} else {
		        		info = "เตรียมข้อมูลสำหรับการดำเนินการครั้งแรก"+progress+"%";
		        	}
		        	Log.i(GameView.TAG, info);
		        	parentView.mTexProgress.setText(info);
		        	break;
		            
		        case MSG_START_COPYASSET:
		        	parentView.copyAssetToStorage();
		            break;
		        	
		        case MSG_UPLOAD_ASSERT:
		        	parentView.uploadAssert();
		        	break;
		            
		        case MSG_CHECKRES:
		        	parentView.checkRes();
		        	break;
		            
		        case MSG_LAUNCH:
		            parentView.launchGame();
		            break;
		            
		        case MSG_DOWNLOAD_RES:
		        	progress = msg.arg1;
		        	// arg1 is in tenths of a percent from checkRes. 1000 means finished and 950
		        	// means downloaded and being applied. Any negative value is an engine error
		        	// code.
		        	if ( progress == 1000 ) {
		        		parentView.mTexProgress.setText("อัพเดทเสร็จสิ้น");
		        	} else if ( progress == 950 ) {
		        		parentView.mTexProgress.setText("โหลดเสร็จสิ้น กำลังอัพเดทข้อมูล โปรดรอสักครู่");
		            } else if ( progress < 0 ) {
		            	// -1004 is handled without a dialog: the local distribute.kpk is removed
		            	// and the whole preparation starts again from the copy step. Because -1004
		            	// falls in checkRes's retry range, it only arrives here after those
		            	// retries are used up.
		            	if (progress == -1004) {
				        	String resDir = getResDir();
					        File f = new File(resDir+"/distribute.kpk");
					        if ( f.exists() ) f.delete();
				        	sHandler.sendEmptyMessage(MSG_START_COPYASSET);
				        	break;
			            }
		            	AlertDialog.Builder alert = new AlertDialog.Builder(parentView.mContext);
						alert.setTitle("อัพเดทล้มเหลว").setMessage( "เชื่อมต่อผิดพลาด.("+progress+")" )
						.setPositiveButton("ลองใหม่", new DialogInterface.OnClickListener()
				        {
				            public void onClick(DialogInterface dialog, int whichButton)
				            {
				            	// Retry runs checkRes again, which restarts the engine update and
				            	// the polling thread.
				            	sHandler.sendEmptyMessage(MSG_CHECKRES);
				            }
				        })
						.setNegativeButton("ออก", new DialogInterface.OnClickListener()
				        {
				            public void onClick(DialogInterface dialog, int whichButton)
				            {
				            	MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_EXIT_APP);
				            }
				        });                
						AlertDialog dialog = alert.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						break;
		            	
		            } else {
		            	// The per-mille value is scaled for display, for example 475 becomes
		            	// 47.5%, then the size from MSG_DOWNLOAD_SIZE is appended when known.
		            	info = String.format("กำลังอัพเดทข้อมูล...%.1f%%", 0.1f * progress);
		            	if ( parentView.mContentSize != null && !parentView.mContentSize.isEmpty() ) {
		            		info += "(ขนาด" + parentView.mContentSize + ")";
		            	}
		            	info += ",ห้ามปิดเด็ดขาด";
		            	parentView.mTexProgress.setText(info);
		            }
		           
		        	break;
		        case MSG_DOWNLOAD_SIZE:
		        	// Example: 500 becomes "500B" and 2048 becomes "2K". Division is integer, so
		        	// 1500 shows as "1K".
		        	int ctsize = msg.arg1;
		        	if(ctsize == -1)
		        	{
		        		parentView.mContentSize = null;
		        	}else if(ctsize < 1024)
		        	{
		        		parentView.mContentSize = String.valueOf(ctsize)+"B";
		        	}else
		        	{
		        		parentView.mContentSize = String.valueOf(ctsize/1024)+"K";
		        	}
		        	break;
		        case MSG_ERROR:
		        	switch ( msg.arg1 ) {
		        	case ERR_NO_EXTERNAL_STORAGE:
		        		parentView.mTexProgress.setText("ผิดพลาด: ไม่มีSDการ์ด");
		        		break;
		        	case ERR_CREATE_DOWNLOAD:
		        		parentView.mTexProgress.setText("ผิดพลาด: สร้างรายการล้มเหลว");
		        		break;
		        	case ERR_DOWNLOAD_APP:
		        		parentView.mTexProgress.setText("ผิดพลาด: อัพเดทล้มเหลว กรุณาปิดโปรแกรมแล้วลองใหม่");
		        		break;
		            default:
		            	break;
		        	}
		        	
		            break;
		        case MSG_DOWNLOAD_OBB:
		        	progress = msg.arg1;
		        	// From the OBB download path, -1 is the only failure value and shows a dialog
		        	// whose retry restarts the copy step. Any other value is shown as a
		        	// percentage.
		        	if ( progress == -1 ) {
		        		AlertDialog.Builder alert = new AlertDialog.Builder(parentView.mContext);
						alert.setTitle("อัพเดทล้มเหลว").setMessage( "เชื่อมต่อผิดพลาด.("+progress+")" )
						.setPositiveButton("ลองใหม่", new DialogInterface.OnClickListener()
				        {
				            public void onClick(DialogInterface dialog, int whichButton)
				            {
				            	sHandler.sendEmptyMessage(MSG_START_COPYASSET);
				            }
				        })
						.setNegativeButton("ออก", new DialogInterface.OnClickListener()
				        {
				            public void onClick(DialogInterface dialog, int whichButton)
				            {
				            	int milis = 1000;
				            	MainActivity.sHandlerMain.sendEmptyMessageDelayed(MainActivity.MSG_EXIT_APP, milis);
								MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_EXIT_APP);
				            	
				            }
				        });                
						AlertDialog dialog = alert.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
		        	}else{
			        	info = "โหลดข้อมูล..." + progress + "%";
			        	Log.i(GameView.TAG, info);
			        	parentView.mTexProgress.setText(info);
		        	}
		            break;
		        case MSG_START_DL_OBB:
		        	// msg.obj must be a Runnable; it is run on a fresh thread so that the sender's
		        	// work leaves the handler's thread.
		        	Runnable r = (Runnable) msg.obj;
		        	new Thread(r).start();
		        	break;

	        }
        }
    }
	
	/**
	 * The context must be a MainActivity, because the cast fails otherwise. The steps below run in
	 * order: widgets are looked up, then laid out, then the handler exists before uploadAssert
	 * sends its first message.
	 */
	public InitresView(Context context)
	{
		mContext = (MainActivity)context;
		
		mInitView = LayoutInflater.from(context).inflate(R.layout.initres, null);
		mInitView.setKeepScreenOn(true);
		
		mTexProgress = (TextView)mInitView.findViewById(R.id.progress);
		mTexVersion = (TextView)mInitView.findViewById(R.id.version_info);
		mImageView = (ImageView)mInitView.findViewById(R.id.background);
		mImageLogo = (ImageView)mInitView.findViewById(R.id.imageLogo);
		
		InitCtrls();
		// Created on the calling thread, so that thread must have a Looper. Every later message,
		// including those from worker threads, is handled there.
		sHandler = new InitresHandler(this);
		//OBB
		downloaderObbTool = new DownloaderObbTool(mContext, this);
		String sdcard = getResDir();
		// With no usable resource directory, preparation never starts and only the error text is
		// shown.
		if (sdcard == null){
			mTexProgress.setText("ผิดพลาด: ไม่มีSDการ์ด กรุณาปิดและตรวจสอบการติดตั้ง");
		}else{
			Log.i(GameView.TAG, "Copy config file to sdcard ...\n");
	    	uploadAssert();
		}
	}
	
	/**
	 * Lays out every widget by hand in an AbsoluteLayout against a 1280x720 design size, treating
	 * the screen as landscape.
	 */
	private void InitCtrls()
	{
		// 适配
		
		Display display = mContext.getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		// Width and height are swapped when needed, so a portrait reading of the display still
		// yields landscape sizes.
		if ( displayWidth < displayHeight) {
			int tmp = displayWidth;
			displayWidth = displayHeight;
			displayHeight = tmp;
		}
		float xscale = displayWidth * 1.0f / 1280;
		float yscale = displayHeight * 1.0f / 720;
		
		// The larger factor is used so that the background covers the screen and is cropped on one
		// axis. For example, at 2400x1080 the factors are 1.875 and 1.5, which gives a 2400x1350
		// image.
		float scale = Math.max(xscale, yscale);

		float width = 1280 * scale;
		float height = 720 * scale;	
		
		AbsoluteLayout.LayoutParams lparams = (AbsoluteLayout.LayoutParams)mImageView.getLayoutParams();
		// Centres the scaled background, so overflow is split evenly. In the 2400x1080 case y is
		// (1080-1350)/2 = -135.
		lparams.x = (int)(displayWidth * 0.5f - width * 0.5f);
		lparams.y = (int)(displayHeight * 0.5f - height * 0.5f);
		lparams.width = (int)width;
		lparams.height = (int)height;
		mImageView.setLayoutParams(lparams);

		
		// logo

		lparams = (AbsoluteLayout.LayoutParams)mImageLogo.getLayoutParams();
		
		// The logo keeps its 324x197 design size times the same scale and is pinned to the left
		// edge, 5% down from the top.
		width = 324 * scale;
		height = 197 * scale;
		lparams.x = 0;
		lparams.y = (int)(displayHeight * 0.05f);
		lparams.width = (int)width;
		lparams.height = (int)height;
		mImageLogo.setLayoutParams(lparams);

		
		// text
		lparams = (AbsoluteLayout.LayoutParams)mTexProgress.getLayoutParams();
		
		lparams.x = (int)(displayWidth * 0.05f);
		// The progress box takes the bottom 20% of the screen but is never shorter than 128 px. At
		// 720 high it is 144 px starting at y=576, and y is clamped at 0 on very short screens.
		height = Math.max(displayHeight * 0.2f, 128);
		lparams.y = (int)Math.max(displayHeight - height, 0);
		lparams.width = (int)(displayWidth * 0.9f);
		
		lparams.height = (int)height;
		mTexProgress.setLayoutParams(lparams);
		
		
		lparams = (AbsoluteLayout.LayoutParams)mTexVersion.getLayoutParams();
		
		lparams.x = 5;
		height = Math.max(displayHeight * 0.2f, 128);
		lparams.y = 5;
		lparams.width = displayWidth - 5;
		
		lparams.height = (int)height;
		mTexVersion.setLayoutParams(lparams);

		
		try
	    {
		    // Any failure here is swallowed, so the version text stays empty and the version
		    // fields keep their defaults.
		    PackageInfo pki =mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		    String ver = "  Version "+pki.versionName+"_"+pki.versionCode+"("+GlobalSettings.mInnerVersion+") "+
		    			 "Model: "+Build.MODEL+" OS: "+Build.VERSION.RELEASE;
		    mVersionName = pki.versionName;
		    mVersionCode = pki.versionCode;
			mTexVersion.setText(ver);
		}
		catch (Exception e)
		{
		}
	}
	
	public void hideLoginButtons()
	{
	}
	
	public void showLoginButtons()
	{
		mTexProgress.setText("ล็อกอิน");
	}
	
	public View getView()
	{
		return mInitView;
	}
	
	/**
	 * Releases the view references. After this, only the handler's mbDestroyed check keeps queued
	 * messages from using them.
	 */
	public void destroy()
	{
		mImageView.destroyDrawingCache();
		mImageView = null;
		
		mTexProgress.destroyDrawingCache();
		mTexProgress = null;
		
		mTexVersion.destroyDrawingCache();
		mTexVersion = null;
		
		mInitView.destroyDrawingCache();
		mInitView = null;
		
		mbDestroyed = true;
	}

	/**
	 * Sleeps on the calling thread and ignores interruption. It is only called from worker threads
	 * in this class.
	 */
	private void waitWhile(long msecs)
	{
		try
		{
			Thread.sleep(msecs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Starts the preparation chain: if the previous session left AssertErr.txt, the user chooses
	 * between a full check and continuing, and both choices lead to MSG_START_COPYASSET.
	 */
	private void uploadAssert()
	{
		Log.i(GameView.TAG, "uploadAssert called.");
		String AssertFile = getResDir()+"/AssertErr.txt";
		String UserCfgFile = getResDir()+"/user.cfg";
		final File f = new File(AssertFile);
		// Both buttons continue through the handler instead of calling copyAssetToStorage
		// directly, so the next step always runs on the handler's thread.
		if ( f.exists() && f.isFile() ) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle("ตรวจข้อมูล")
			.setMessage("พบความผิดพลาดขณะล็อกเอ้าท์ครั้งก่อน สามารถตรวจสอบข้อมูลเพื่อแก้ไขปัญหา แต่อาจต้องเสียเวลาและเปลืองเน็ต ต้องการตรวจสอบมั้ย? ")
			.setPositiveButton("ตรวจสอบ", new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	            	String kpkRes = getResDir()+"/distribute.kpk";
	            	final File f = new File(kpkRes);
	            	// Removing distribute.kpk makes copyAssetToStorage treat the package as
	            	// missing, so it is downloaded again.
	            	f.delete();
	            	
	            	sHandler.sendEmptyMessage(MSG_START_COPYASSET);
	            	
	            }
	        })
			.setNegativeButton("เพิกเฉย", new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	            	sHandler.sendEmptyMessage(MSG_START_COPYASSET);
	            	
	            }
	        });                
			AlertDialog dialog = alert.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		else
		{
			sHandler.sendEmptyMessage(MSG_START_COPYASSET);
		}
		
		//upload assert
		Runnable run = new AssertUploader(AssertFile, UserCfgFile,
				GlobalSettings.mAssertServerUrl);
		
		// Runs whether or not the dialog was shown, in parallel with the copy step, and sends the
		// error file and user config paths to the upload server setting.
		new Thread(run).start();
	}
	
	/**
	 * Polls the engine's resource update once per second on a worker thread and reports each
	 * result to the handler as MSG_DOWNLOAD_RES.
	 */
	private void checkRes()
	{
		mTexProgress.setText("กำลังตรวจสอบว่าต้องอัพเดทข้อมูลเกมหรือไม่");
		// The global state is switched before the worker starts, and launchGame later moves it on
		// to STATE_LOGIN.
		GlobalSettings.mState = GlobalSettings.STATE_UPDATE_RES;

		Runnable r = new Runnable() {

			@Override
			public void run() {
				int result = 0;
				int retry = 0;
				String resURL = GlobalSettings.mCdnKdistDir;
				boolean bStartDownload = false;
				try
				{
					resURL += "android/";
				}catch(Exception e)
				{
					
				}
				
				waitWhile(1000);
				Log.i(GameView.TAG, "(" + retry + ")StartUpdateRes from DIR Server:("+GlobalSettings.mCfgServer+":"+GlobalSettings.mCfgPort+
						"), CDN Server:("+GlobalSettings.mCdnServer+":"+GlobalSettings.mCdnPort+"), resURL: "+resURL);
				ModMudEngine.startUpdateRes(GlobalSettings.mCfgServer, GlobalSettings.mCfgPort,
						GlobalSettings.mCdnServer, GlobalSettings.mCdnPort, resURL, getResDir());
				
				// Loop outcomes: a value from 0 to 999 is progress and keeps polling. 1000 is
				// reported and ends the loop. A value from -1999 to -1000 restarts the update up
				// to 5 times. Any other value, or a retryable one after the fifth retry, is
				// reported once and ends the loop.
				while ( true ) {
					
					waitWhile(1000);
					
					result = ModMudEngine.checkUpdateProgress();
					
					if(result >=0)
					{
						// The content size is sent only once, on the first poll where the engine
						// returns something other than -1.
						if(!bStartDownload)
						{
							int ctsize = ModMudEngine.getUpdateContentSize();
							if(ctsize != -1)
							{
								sendContentSize(ctsize);
								Log.i(GameView.TAG, "GetUpdateContentSize is " + ctsize/1024 + "K");
								bStartDownload = true;
							}
						}
						sendDownloadResProg(result);
						if(result == 1000)
							break;
						continue;
					}else if(result > -2000 && result <= -1000)
					{
						if(retry < 5)
						{
							waitWhile(1000);
							Log.i(GameView.TAG, "("+retry+")StartUpdateRes from DIR Server:("+GlobalSettings.mCfgServer+":"+GlobalSettings.mCfgPort+
									"), CDN Server:("+GlobalSettings.mCdnServer+":"+GlobalSettings.mCdnPort+ ")), resURL: "+resURL);
							ModMudEngine.startUpdateRes(GlobalSettings.mCfgServer, GlobalSettings.mCfgPort,
									GlobalSettings.mCdnServer, GlobalSettings.mCdnPort, resURL, getResDir());
							retry++;
							continue;
						}
					}
					// Reached for non-retryable negatives and exhausted retries, so the handler
					// shows the failure dialog, or for -1004 restarts from the copy step.
					sendDownloadResProg(result);
					break;
				}
				
				// Only a completed update leads to the launch. Every failure path ends here
				// without sending anything more.
				if ( result == 1000 ) {
					waitWhile(1000);
					sendLaunch();
				}
			}
			
		};
		
		Thread t = new Thread(r);
		t.start();
	}
	
    /**
     * Runs on the handler's thread after a successful resource update. For the SDK_START_SWITCH
     * start mode it logs out first, then requests login 0.
     */
    private void launchGame()
    {
        Log.i(GameView.TAG, "Launch game.");
        
        if (mContext.mStartIntent == MainActivity.SDK_START_SWITCH) {
           mContext.mSDK.LogoutGame();
        }
        
        mContext.mSDK.LoginGame(0);
        
		mTexProgress.setText("อัพโหลดข้อมูล กรุณารอสักครู่");
		GlobalSettings.mState = GlobalSettings.STATE_LOGIN;
    }
	
    // 取游戏进程的内存信息
    public static String getGameMemory()
    {
    	// Returns "" when no ps line matches or the command fails.
    	String memResult = "";
    	try
    	{
    		String line;
    		Process proc = Runtime.getRuntime().exec("ps");
    		InputStream is = proc.getInputStream();
    		InputStreamReader isr = new InputStreamReader(is);
    		BufferedReader br = new BufferedReader(isr);
    	
    		while ( (line=br.readLine()) != null ) {
    			if ( line.contains("qjctx") ) {
    				
    				// Splits on runs of whitespace and reports columns 3 and 4 as VSIZE and RSS.
    				// Only the first matching line is used.
    				String[] columns = line.split("\\s+");
    				if ( columns!=null && columns.length>=5 ) {
    					memResult = "Memory: VSIZE="+columns[3]+"KB RSS="+columns[4]+"KB";
    				}
    				break;
    			}
    		}
    		br.close();
    		proc.destroy();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	
    	return memResult;
    }
	
    // 获取外置SD Card路径
    public static String getSDCardPath(String sd_default)
    {
    	// Starts empty, and stays empty when no mount line qualifies.
    	String sdcard_path = new String();
    	
    	try
    	{
    		String line;
    		Process proc = Runtime.getRuntime().exec("mount");
    		InputStream is = proc.getInputStream();
    		InputStreamReader isr = new InputStreamReader(is);
    		BufferedReader br = new BufferedReader(isr);
    	
    		while ( (line=br.readLine()) != null ) {
    			// Lines mentioning secure or asec mounts are skipped before any matching.
    			if ( line.contains("secure") ) continue;
    			if ( line.contains("asec") ) continue;
    		    
    			//src path     dest folder
    			//vfat         /mnt/sdcard
    			//fuse         /mnt/sdcard
    			if ( line.contains("fat") ) {
    				if ( line.contains("/mnt/") ) {
    					// Column 1 of a space-separated mount line is the mount point. For
    					// example, "fuse /mnt/sdcard2 fuse rw" with default "/mnt/sdcard" gives
    					// "/mnt/sdcard2".
    					String[] columns = line.split(" ");
        				if ( columns!=null && columns.length>1 ) {
        					// The default storage path is excluded, and each later qualifying line
        					// overwrites the result, so the last one wins.
        					if ( !sd_default.trim().equals(columns[1].trim()) ) {
        						sdcard_path = columns[1];
        					}
        				}
    				}
    				continue;
    			}
    			
    			//fuse         /mnt/sdcard             fuse rw,nosuid,nodev,relatime,user_id=1023,group_id=1023,default_permissions,allow_other 0 0
    			//fuse         /mnt/sdcard/.android_secure
    			if ( line.contains("fuse") ) {
    				if ( line.contains("/mnt/") ) {
    					String[] columns = line.split(" ");
        				if ( columns!=null && columns.length>1 ) {
        					if ( !sd_default.trim().equals(columns[1].trim()) ) {
        						sdcard_path = columns[1];
        					}
        				}
        				
    				}
    				continue;
    			}
    			
    		}
    		br.close();
    		proc.destroy();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return sdcard_path;
    }
    
    /**
     * Resolves the game's resource folder under external storage, creating it if absent. It
     * returns null when no storage is found, when mkdir fails, or when the name exists as a file.
     */
    public static String getResDir() {

		File sdDir = null;		
		//sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");

		// When the default storage is not mounted, the path comes from the mount table via
		// getSDCardPath instead.
		if ( !sdCardExist ) {
			
			File default_sdcard = Environment.getExternalStorageDirectory();
			if (default_sdcard == null) {
				return null;
			}
			String default_sdcard_dir = default_sdcard.getAbsolutePath();
			
			// The trailing slash is removed so the default path compares equal to mount points,
			// which have none.
			if (default_sdcard_dir.endsWith("/"))
				default_sdcard_dir = default_sdcard_dir
						.substring(0, default_sdcard_dir.length() - 1);
			
			String sdcard_path = getSDCardPath(default_sdcard_dir);
			
			Log.i(GameView.TAG, "Find sdcard dir: "+sdcard_path);
			
			if ( !sdcard_path.isEmpty() ) {
				sdDir = new File(sdcard_path);
			}
		} else {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		if (sdDir != null) {
			// 资源目录不存在，则创建
			String resDir = "qjctx_longtuth_obb_google";
			File resonlyDir = new File(sdDir, resDir);
			
			// Only a single level is created with mkdir, so the parent storage directory must
			// already exist.
			if (!resonlyDir.exists()) {
				if (resonlyDir.mkdir()) {
					return resonlyDir.getAbsolutePath();
				}
			} else {
				if (resonlyDir.isDirectory()) {
					return resonlyDir.getAbsolutePath();
				}
			}
		}

		return null;
    }

	/**
	 * Runs on the worker thread and hands the engine result to the handler unchanged, for example
	 * 950, 1000 or a negative code.
	 */
	private void sendDownloadResProg(int prog)
	{
		Message msg = new Message();
		msg.what = MSG_DOWNLOAD_RES;
		msg.arg1 = prog;
		sHandler.sendMessage(msg);
	}
	private void sendContentSize(int size)
	{
		Message msg = new Message();
		msg.what = MSG_DOWNLOAD_SIZE;
		msg.arg1 = size;
		sHandler.sendMessage(msg);
	}
	
	/**
	 * Public entry to the update check, used by copyAssetToStorage when the local package version
	 * matches.
	 */
	public void sendCheckRes()
	{
		Log.i(GameView.TAG, "Send check res");
		Message msg = new Message();
		msg.what = MSG_CHECKRES;
		sHandler.sendMessage(msg);
	}
	
	private void sendLaunch()
	{
		Log.i(GameView.TAG, "Send launch game");
		Message msg = new Message();
		msg.what = MSG_LAUNCH;
		sHandler.sendMessage(msg);
	}
	
	/**
	 * Public progress channel for the OBB download tool; -1 signals failure to the handler.
	 */
	public void sendDownloadObb(int percent){
		Message msg = new Message();
		msg.what = MSG_DOWNLOAD_OBB;
		msg.arg1 = percent;
		sHandler.sendMessage(msg);
	}
	
	/**
	 * Public counterpart of the runnable's private sendPercent, so other classes can report copy
	 * progress.
	 */
	public void sendPercent(int percent)
	{
		Message msg = new Message();
		msg.what = MSG_COPYASSET;
		msg.arg1 = percent;
		sHandler.sendMessage(msg);
	}
	
	/**
	 * Decides on a worker thread whether the data package must be fetched or whether the update
	 * check can start directly.
	 */
	private void copyAssetToStorage()
	{
		Runnable r = new Runnable () {

			// Shadows the outer sendPercent inside the runnable. It sends the same MSG_COPYASSET
			// message.
			private void sendPercent(int percent)
			{
				Message msg = new Message();
				msg.what = MSG_COPYASSET;
				msg.arg1 = percent;
				sHandler.sendMessage(msg);
			}

			// Reports whether an asset can be opened, treating any exception as absent.
			private boolean hasFileInAsset(AssetManager am, String name)
			{
				try
				{
					InputStream is = am.open(name);
					is.close();

					return true;

				}
				catch (Exception e)
				{
				}

				return false;
			}

			@Override
			public void run()
			{
				waitWhile(1000);

				// With no resource directory, the -1 message shows the storage error and the chain
				// stops here.
				String resDir = getResDir();
				if (resDir==null) {
					Log.e(GameView.TAG, "find sdcard path failed.");
					sendPercent(-1);
					return;
				}
				
			    //首先检查obb文件
					boolean bHasKPK = new File(resDir+"/distribute.kpk").exists();
					// The version file's name comes from GlobalSettings, and its contents are
					// compared with the inner version below.
					boolean bHasVersion = new File(resDir+"/"+GlobalSettings.mObbFileVersionName).exists();
					if (resDir==null) {
						Log.e(GameView.TAG, "find sdcard path failed.");
						return;
					}	
					
					// The config folder under gamedata is created ahead of any download, so later
					// writers can rely on it existing.
					String versionPath = resDir+"/gamedata/config/";
					File versionDir = new File(versionPath);
					if(!versionDir.exists()){
						versionDir.mkdirs();
					}
					
					// Without distribute.kpk, the package is always downloaded through the OBB
					// tool.
					if(!bHasKPK){
						downloaderObbTool.downloadObbFile();
					}else{
						//有kpk文件
						if(bHasVersion){
							// The file's text must parse as an integer. Only an exact match with
							// mInnerVersion skips the download and goes straight to the resource
							// check.
							String ObbVersionName = downloaderObbTool.readFile(resDir+"/"+GlobalSettings.mObbFileVersionName);
							Log.i(GameView.TAG, "ObbVerisonFile is "+ObbVersionName+",mInnerVersion is "+GlobalSettings.mInnerVersion);
							if(!ObbVersionName.isEmpty() && Integer.valueOf(ObbVersionName).intValue() == GlobalSettings.mInnerVersion){
								//如果的版本匹配，就check资源更新
								sendCheckRes();
							}else{
								//如果的版本不匹配，就重现更新obb
								downloaderObbTool.downloadObbFile();
							}
						}else{
							// A package with no version file is fetched from the CDN instead of
							// the OBB download.
							downloaderObbTool.downloadObbFromCDN();
						}
					}
				}
		};

		
		// The runnable sleeps and does file I/O, so it runs off the handler's thread.
		new Thread(r).start();

	}

}
