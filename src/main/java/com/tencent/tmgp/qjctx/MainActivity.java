/*
 * Hosts the game in one full-screen landscape activity. onCreate reads manifest metadata into
 * GlobalSettings, starts the SDK proxy and the engine network layer, and puts a splash view inside
 * a frame layout. After that, views are swapped from splash to init-resource view to game view.
 * Most of these steps are driven by messages that static methods post to sHandlerMain. MainHandler
 * routes each message to an instance method through a weak reference. Lifecycle callbacks forward
 * to the SDK proxy, post pause or resume to the game view, and start or stop a polling service
 * that delivers the queued local notifications.
 */
package com.tencent.tmgp.qjctx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarotec.operators.GameRole;
import com.quarotec.operators.IUserCenter;
import com.talsaren.samkok.th.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Static callers (the engine side) never hold this activity; they reach it only through
 * sHandlerMain, which onCreate replaces with a handler for the newest instance.
 */
public class MainActivity extends Activity
{
	/**
	 * All codes share the 0x00FF0000 prefix. MSG_PAUSE, MSG_RESUME, MSG_IME_CHANGED, MSG_SNAPSHOT
	 * and the input-view pair are posted to GameView.sHandlerGameView. MainHandler below acts only
	 * on the codes it tests for.
	 */
	public static final int MSG_SHOW_GAMEVIEW    = 0x00FF0000;
	public static final int MSG_SHOW_INPUTVIEW   = 0x00FF0001;
	public static final int MSG_HIDE_INITVIEW    = 0x00FF0002;
	public static final int MSG_EXIT_APP         = 0x00FF0003;
	public static final int MSG_HIDE_INPUTVIEW   = 0x00FF0004;
	public static final int MSG_RESTART_APP      = 0x00FF0005;
	public static final int MSG_PAUSE            = 0x00FF0006;
	public static final int MSG_RESUME           = 0x00FF0007;
	public static final int MSG_IME_CHANGED      = 0x00FF0008;
	public static final int MSG_PAYMENT          = 0x00FF0009;
	public static final int MSG_ROLEINFO         = 0x00FF000A;
	public static final int MSG_SNAPSHOT         = 0x00FF000B;
	public static final int MSG_LAUNCH           = 0x00FF000D;
	public static final int MSG_RETRIEVE_TFRIEND = 0x00FF000E;
	public static final int MSG_LEAVE_SPLASH     = 0x00FF000F;
	public static final int MSG_NOT_SUPPORT      = 0x00FF0010;
	public static final int MSG_PAYMENT_RETURN   = 0x00FF0011;
	public static final int MSG_RETRIEVE_MYINFO  = 0x00FF0013;
	public static final int MSG_OPENURL          = 0x00FF0014;
	public static final int MSG_VIDEO_START      = 0x00FF0015;
	public static final int MSG_DL_MYPIC         = 0x00FF0016;
	public static final int MSG_DL_FRIENDPIC     = 0x00FF0017;
	public static final int MSG_DL_COMPLETE      = 0x00FF0018;
	public static final int MSG_GAMEVIEW_EXIT    = 0x00FF001B;
	public static final int MSG_LEAVE_CG         = 0x00FF001C;
	public static final int MSG_SHOW_EXCEPTION   = 0x00FF001D;
	public static final int MSG_REFRESH_TOKEN    = 0x00FF001E;
	public static final int MSG_JOINPUB          = 0x00FF001F;
	public static final int MSG_ADD_LOCALNOTIFICATION = 0x00FF0020;
	public static final int MSG_CLEAR_LOCALNOTIFICATION = 0x00FF0021;
	public static final int MSG_SET_CANSENDLOCALNOTIFICATION = 0x00FF0022;

	/**
	 * Start states handed to the SDK login. onCreate turns a missing bundle, a failed bundle read
	 * or a stored 0 into SDK_START_LOGIN. RestartApp chooses SWITCH (6) when the user changes and
	 * LOGIN (5) otherwise.
	 */
	public static final int SDK_START_INVALID  = 0;
	public static final int SDK_START_LOGIN    = 5;
	public static final int SDK_START_SWITCH   = 6;
	public static final int SDK_START_NULL     = 7;
	
	/**
	 * Posted to sHandlerMain with obj set: STARTGAME carries a TreeMap of user fields, and
	 * REG_USERCENTER carries the IUserCenter to keep.
	 */
	public static final int SDKMSG_STARTGAME   = 0x00FF00F0;
	public static final int SDKMSG_REG_USERCENTER = 0x00FF00F1;
	
	/**
	 * Set in onCreate. The static clipboard helpers read it without a null check, so they need
	 * onCreate to have run first. The weak reference can come back empty, and both helpers handle
	 * that case.
	 */
	static WeakReference<ClipboardManager> sClipBoardWRef;
	/**
	 * Null until onCreate. buyStone, openUrl, getRoleInfo and the notification helpers dereference
	 * it directly, so they must not run before onCreate. The trigger methods check it first.
	 */
	public static Handler sHandlerMain = null;
	/**
	 * Set to true by BuyStone and reset to false by each onCreate. onPause and onResume pass it to
	 * the game view as arg1, 1 or 0.
	 */
	static Boolean sPayState=new Boolean(false);
	static int ID_GAMEVIEW = 0;
	static int ID_INPUTVIEW = 1;
	/**
	 * Filled from TelephonyManager in onCreate and left null if there is no telephony service.
	 * getDeviceID appends it when present, and Report2GDT returns early without it.
	 */
	static String IMEI = null;
	protected MsdkProxy mSDK = null;
	/**
	 * Defaults to SDK_START_NULL (7) until onCreate has read the launch bundle.
	 */
	protected int mStartIntent = SDK_START_NULL;
	protected SystemInfo mSysInfo;

	private FrameLayout mMainView;
	private GameView mGameView;
	private SplashView mSplashView;
	private InitresView mInitresView;	
	/**
	 * Raised in onStop only when no foreground process of this package remains. onResume then
	 * shows the user center's pause page once and clears the flag.
	 */
	private boolean mbAppBackground = false;
	private ClipboardManager mClipBoard = null;
	/**
	 * Cleared in onPause when notifications may be sent, and set again on every onResume.
	 */
	public static boolean isHaveResume=false;

	private GameRole mGameRole;
	private IUserCenter mUserCenter;
	private String mAccessToken;
	private String mUserName;
	private String mUserId;
	private String mNickName;

	/**
	 * Two static server tables. Every accessor below takes selfPlatform: true reads sServerList
	 * and false reads sServerListIOS.
	 */
	static ServerList sServerList = new ServerList();
	static ServerList sServerListIOS = new ServerList();
	private Intent messageIntent = null;
	/**
	 * Filled and cleared only through MainHandler on the main thread. onPause hands it to the
	 * polling service.
	 */
	private ArrayList<LocalNotification> localNotificationList = new ArrayList<LocalNotification>();
	/**
	 * Toggled through MSG_SET_CANSENDLOCALNOTIFICATION. When false, onPause does not start the
	 * polling service.
	 */
	private boolean isCanSendNotification = true;
	
	private int processID = 0;
	/**
	 * Static, so it stays set across activity instances in the same process. That makes the
	 * process scan in onCreate run once per process.
	 */
	private static MainActivity instanceTest = null;
	
		
	/**
	 * Walks all installed packages until it finds this one. It parses that package's first
	 * signature as an X.509 certificate and requires both the public-key text check and the
	 * serial-number check to pass. Certificate details are logged either way.
	 */
	private boolean checkSignature(){
		PackageManager pm = getPackageManager(); 
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
       Iterator<PackageInfo> iter = apps.iterator();
		boolean found = false;
		boolean match = false;
		while(iter.hasNext() && !found){
			PackageInfo tmp = iter.next();
			String packageName = tmp.packageName;
			if(packageName.equals(getPackageName())){
				found = true;
				Signature[] sigs = tmp.signatures;
				// A package with no signatures, or a null first entry, fails at once.
				if(sigs.length == 0 || sigs[0] == null)
					return false;
				byte[] signature = sigs[0].toByteArray();
				
				try{
					CertificateFactory certFactory = CertificateFactory.getInstance("");
					X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(signature));
					
					String pubKey = cert.getPublicKey().toString();
					// Both conditions must hold. A CertificateException jumps to the catch with
					// match still false.
					match = pubKey.contains("") && cert.getSerialNumber().toString().equals("");
					
					String signName = cert.getSigAlgName();
					Log.i(GameView.TAG, "signName:" + signName);
					Log.i(GameView.TAG, "" + pubKey);
					String signNumber = cert.getSerialNumber().toString();
					Log.i(GameView.TAG, "signNumber:" + signNumber);
					Log.i(GameView.TAG, "subjectDN:" + cert.getSubjectDN().toString());
					
					if(match)
						Log.i(GameView.TAG, "Signature match.");
					else
						Log.i(GameView.TAG, "Signature mismatch.");
					
				}catch (CertificateException e){
					e.printStackTrace();
				}
				
				
			}
		}
		
        // Still false if the package never appeared in the list or parsing failed.
        return match;
	}
	
      
	/**
	 * Order matters here: the SDK proxy and start intent come first, then window flags, then
	 * metadata, then the handler and engine network, and the content view is set last.
	 */
	@Override
    protected void onCreate(Bundle icicle)
    {
		Log.i(GameView.TAG, "MainActivity onCreate: " + Thread.currentThread().getId());
        super.onCreate(icicle);
		
		// Only the first instance in a process scans. A recreated activity keeps the processID
		// found before.
		if ( instanceTest == null )
		{
			try 
			{
				Process p=null;
				Runtime runtime = Runtime.getRuntime();
				p = runtime.exec("");
				
				InputStream is = p.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				
				String mCurLine = null;
				// Stops at the first matching line and takes its second column as the process id.
				// A line with fewer than two columns leaves processID at 0. A parse error falls
				// into the catch.
				while ((mCurLine = br.readLine()) != null) 
				{
					if (mCurLine.contains(""))
					{
						String[] cols = mCurLine.split("");				
						if (cols != null && cols.length >= 2)
							processID = Integer.parseInt(cols[1]);
						break;
					}
				}
				br.close();
				p.destroy();
			} 
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			instanceTest = this;
		}
		
		dumpProcessMemory("MainActivity onCreate: " + Thread.currentThread().getId());		
		
		// The proxy is created and initialised before anything else, so the lifecycle callbacks
		// below find mSDK non-null.
		mSDK = new MsdkProxy(this);
		
		mSDK.Init();      
		
		// Statics outlive the activity, so friend data and the pay flag are reset on each
		// creation.
		TFriendList.resetAll();
		if(sPayState != null)
			sPayState = false;
		dumpProcessMemory("MainActivity After MSDK Init");
		
		try{
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				mStartIntent = bundle.getInt("intent");
				// A bundle without an "intent" key yields 0, which is mapped to LOGIN. For
				// example, a missing key gives getInt 0, which becomes 5.
				if(mStartIntent == SDK_START_INVALID) mStartIntent = SDK_START_LOGIN;
				Log.i(GameView.TAG, "MainActivity.onCreate: mSDKStartIntent=" + mStartIntent);
			}else{
				Log.i(GameView.TAG, "MainActivity.onCreate: No bundle.");
				mStartIntent = SDK_START_LOGIN;
			}
		}catch(Exception e){ //get bundle failed
			// Any exception while reading the extras falls back to the login start state.
			mStartIntent = SDK_START_LOGIN;
		}
		
		//cancel Notification
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears notification id 0, which is the id notifyUser posts under.
		nm.cancel(0);

		// get IMEI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm  ) {
        	IMEI = tm.getDeviceId();
		}
        
        // Fullscreen, no title, landscape
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        try {
            // A missing metaData bundle or key throws here. The catch only logs, so every
            // GlobalSettings field after the failing line keeps its earlier value. For example,
            // dir "a" and name "b" give mCdnDir "/a/b/" and mCdnKdistDir "/a/kdist/".
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            GlobalSettings.mChannel = ai.metaData.getString("operator.name");
            GlobalSettings.mInnerVersion = ai.metaData.getInt("operator.inner.version");
            GlobalSettings.mCdnServer = ai.metaData.getString("operator.updateserver.ip");
            GlobalSettings.mCdnDir = "/" + ai.metaData.getString("operator.updateserver.dir") + "/" + ai.metaData.getString("operator.name") + "/";
            GlobalSettings.mCdnKdistDir = "/" + ai.metaData.getString("operator.updateserver.dir") + "/kdist/";
            GlobalSettings.mCdnPort = ai.metaData.getInt("operator.updateserver.port");
            GlobalSettings.mCfgServer = ai.metaData.getString("operator.cfgserver.ip");
            GlobalSettings.mCfgDir = "/" + ai.metaData.getString("operator.cfgserver.dir") + "/";            
            GlobalSettings.mCfgPort = ai.metaData.getInt("operator.cfgserver.port");            
            // These two fall back to the current GlobalSettings values when the key is absent.
            GlobalSettings.mAssertServerUrl = ai.metaData.getString("operator.assertserver.url", GlobalSettings.mAssertServerUrl);
            GlobalSettings.mExceptionServerUrl = ai.metaData.getString("operator.exceptionserver.url", GlobalSettings.mExceptionServerUrl);
        	GlobalSettings.mVersionCode = getVersionCode(this);
		} catch (Exception e) {
            Log.e(GameView.TAG, e.toString());
		}
        
        // package inner version;
        try {
        	// For example, versionName "1.2", versionCode 5 and inner version 30 produce "
        	// Version 1.2_5(30) Model: " followed by the device model and release. Any failure
        	// leaves mAndroidVersion unchanged.
        	PackageInfo pki = getPackageManager().getPackageInfo(getPackageName(), 0);
        	String tmp = "";
        	tmp += "  ";
        	tmp += "Version ";
        	tmp += pki.versionName + "_" + pki.versionCode;
        	tmp += "(" + String.valueOf(GlobalSettings.mInnerVersion) + ") ";
        	tmp += "Model: ";
        	tmp += android.os.Build.MODEL;
        	tmp += "";
        	tmp += android.os.Build.VERSION.RELEASE;
        	GlobalSettings.mAndroidVersion = tmp;
        } catch (Exception e) {
        	
        }               
        
		dumpProcessMemory("Before ModMudEngine InitNetWork");
         
		// From this point on, the static posting methods reach this instance. The weak reference
		// inside lets the activity be collected while messages are still queued.
		sHandlerMain = new MainHandler(this);
		mClipBoard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		sClipBoardWRef = new WeakReference<ClipboardManager>(mClipBoard);
		// Called for its logging. The returned string is dropped here.
		this.getDeviceID(); 
		// initNetwork and setClientVersion run as a pair. GameViewExit repeats the same pair
		// before showing the login view again.
		ModMudEngine.initNetwork();
		ModMudEngine.setClientVersion(GlobalSettings.mChannel, GlobalSettings.mInnerVersion);
		
		dumpProcessMemory("After ModMudEngine InitNetWork");
		
		// The splash view is the first child. Later views go in at index 0, and FrameLayout draws
		// later children on top, so a new view sits behind the views already shown.
		mMainView = new MainLayout(this);
		mSplashView = new SplashView(this);
		mMainView.addView(mSplashView.getView());
		setContentView(mMainView);
		
		mSysInfo = new SystemInfo();
		mSysInfo.GetSystemInfo();
		Log.i(GameView.TAG, "CpuNum = " + mSysInfo.mCpuNum + "; CpuFreqz = " + mSysInfo.mCpuFreqMHz + 
				"" + mSysInfo.mMemTotalMB + "");
    }
    
	
    /**
     * Removes the splash view and adds the init-resource view. Calling it again does nothing once
     * the splash is gone and the init view exists. It matches LeaveSplashView except that it does
     * not call showGrade.
     */
    public void StartLogin()
    {
    	Log.i(GameView.TAG, "LeaveCG entered.");
		if (null != mSplashView)
		{
			// Remove Splash
			mMainView.removeView(mSplashView.getView());
			mSplashView.destroy();
			mSplashView = null;
		}
		
		if ( null == mInitresView )
		{
			// Add InitRes
			mInitresView = new InitresView(MainActivity.this);
			mMainView.addView(mInitresView.getView(), 0);
		}
    }
    
    
	/**
	 * Hashes the string's default-charset bytes and hex-formats each digest byte. The mask b &
	 * 0xff turns signed bytes into 0–255, so -1 becomes 255. Any exception returns the empty
	 * output.
	 */
	public static String Md5sum(String input) {
		String output = "";
		byte[] buf;
		try {
			buf = input.getBytes();
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(buf);
			byte[] tmp = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : tmp) {
				sb.append(String.format("", b & 0xff));
			}
			output = sb.toString();
		} catch (Exception e) {
		}
		return output;
	}

    /**
     * Builds the report on a new thread, because Android forbids network calls on the main thread.
     * All failures are logged inside run.
     */
    public void Report2GDT()
    {
    	Runnable run = new Runnable() {
    		
    		// XORs each input byte with the key byte at the same position modulo the key length.
    		// With a 5-byte input and a 2-byte key, key indices 0,1,0,1,0 are used. Null or empty
    		// arguments return "".
    		private String simple_xor(String info, String key)
    		{
    			if (info == null || key == null || info.isEmpty() || key.isEmpty())
    				return "";
    			
    			byte[] info_b = info.getBytes();
    			byte[] key_b = key.getBytes();
    			byte[] result = new byte[info_b.length];
    			int j = 0;
    			for (int i = 0; i < info_b.length; i++)
    			{
    				result[i] = (byte)(info_b[i] ^ key_b[j]);
    				j++;
    				j %= key_b.length;
    			}
    			
    			String s = "";
    			try 
    			{
    				// The XOR output is decoded as UTF-8. Byte sequences that are not valid UTF-8
    				// become replacement characters.
    				s = new String(result, "UTF-8");
    			}
    			catch (Exception e)
    			{
    				return s;
    			}
    			
    			return s;
    		}
    		
    	    public void run()
    	    {
    	    	URL url;
    	    	int totalSize = 0;
                byte[] recv = null;
                HttpURLConnection conn = null;
                ByteArrayOutputStream os = null;
                InputStream is = null;

                try 
                {
                	// Nothing is sent without an IMEI.
                	if (IMEI == null || IMEI.isEmpty())
                		return;
                	
                	String serialID = "";
                	String advertiser_id = "";
                	String encrypt_key = "";
                	String sign_key = "";

                	String imei = IMEI.toLowerCase();
                	Log.i(GameView.TAG, "" + imei + "");
                	String muid = Md5sum(imei);
                	Log.i(GameView.TAG, "" + muid + "");
                	Date now = new Date();
                	// Seconds since the epoch, by integer division. For example, getTime 12345678
                	// gives "12345".
                	String conv_time = String.valueOf(now.getTime() / 1000);

                	String queryString = "muid=" + URLEncoder.encode(muid, "UTF-8") +
                	                   "&conv_time=" + URLEncoder.encode(conv_time, "UTF-8");
                	Log.i(GameView.TAG, "GDT queryString:" + queryString);

                	String page = serialID + "/conv?" + queryString;                	
                	Log.i(GameView.TAG, "" + page + "");
                	String encode_page = URLEncoder.encode(page, "UTF-8");
                	Log.i(GameView.TAG, "GDT encode_page:" + encode_page);
                	// The signed text joins sign_key, the literal GET and the encoded page with
                	// "&". Changing this order or the encoding changes the MD5 value.
                	String property = sign_key + "&GET&" + encode_page;
                	String signature = Md5sum(property);
                	Log.i(GameView.TAG, "GDT signature:" + signature);

                	String base_data = queryString + "&sign=" + URLEncoder.encode(signature, "UTF-8");
                	Log.i(GameView.TAG, "GDT base_data:" + base_data);
                	// Base64 flag 0 is DEFAULT, which wraps lines and adds newlines to the encoded
                	// text.
                	String data = new String(Base64.encode(simple_xor(base_data, encrypt_key).getBytes(), 0), "UTF-8");
                	data = data.replaceAll("", "");
                	Log.i(GameView.TAG, "" + data + "");

                	String srcFile = serialID + "/conv?";
                	String params = URLEncoder.encode(data, "UTF-8") + 
                					"&conv_type=MOBILEAPP_ACTIVITE&app_type=ANDROID&advertiser_id=" + advertiser_id;
                	srcFile += params;       	
                	Log.i(GameView.TAG, "" + srcFile + "");

                	url = new URL(srcFile);
                	conn = (HttpURLConnection)url.openConnection();
                	conn.setRequestProperty("User-Agent", "PacificHttpClient");
                	// Asks for the whole body, from byte 0, with no compression, so
                	// getContentLength matches the raw bytes that the read loop counts.
                	conn.setRequestProperty("RANGE", "bytes=" + 0 + "-");
                	conn.setRequestProperty("Accept-Encoding", "identity");
                	conn.setConnectTimeout(10000);
                	conn.setReadTimeout(20000);
                	totalSize = conn.getContentLength();

                	int responseCode = conn.getResponseCode();
                	// Only 404 is raised here. For other error codes, getInputStream throws an
                	// IOException, which the same catch logs.
                	if (responseCode == 404) {
                		throw new Exception("404 Error!");
                	}

                	is = conn.getInputStream();
                	recv = new byte[4096];
                	os = new ByteArrayOutputStream();

                	int readnum;
                	int curSize = 0;
                	// Reads 4096-byte chunks until read returns 0 or -1 or the count reaches the
                	// content length. For a length of 6000, the reads return 4096 and then 1904.
                	// When the length is unknown (-1), the loop ends only on end of stream.
                	do {
                		readnum = is.read(recv, 0, 4096);
                		if (readnum == 0 || readnum == -1)
                			break;
                		os.write(recv, 0, readnum);
                		curSize += readnum;
                	} while (curSize != totalSize);

                	String response = new String(os.toByteArray());
                	Log.i(GameView.TAG, "Report GDT response " + response);
    			} 
                catch (Exception e) 
    			{
    				Log.i(GameView.TAG, "Report GDT failed. " + e.toString());
    			} 
                finally
                {
                	// Closing errors are ignored, so cleanup cannot throw out of run.
                	try
                	{
    					if( is != null )
    						is.close();
    					if( conn != null )
    						conn.disconnect();
    				} 
                	catch (Exception e) 
    				{
    				}
                }
    	    }
    	};
    	
    	new Thread(run).start();
    }
    
    /**
     * Triggered by MSG_LEAVE_SPLASH. It swaps the splash view for the init view, like StartLogin,
     * and also asks the SDK to show its grade display. LaunchGame hides that display again.
     */
    public void LeaveSplashView()
    {
    	Log.i(GameView.TAG, "LeaveSplashView entered.");
		if (null != mSplashView)
		{
			// Remove Splash
			mMainView.removeView(mSplashView.getView());
			mSplashView.destroy();
			mSplashView = null;
		}
		
		if ( null == mInitresView )
		{
			// Add InitRes
			mInitresView = new InitresView(MainActivity.this);
			mMainView.addView(mInitresView.getView(), 0);
		}
		if(mSDK != null)
			mSDK.showGrade();
    }
    
    /** 
	    * get assets image 
	    */  
	    public Bitmap getImageFromAssetsFile(String fileName)  
	    {  
        // Returns null if the asset cannot be opened or decoded. An IOException is only printed.
        Bitmap image = null;  
        AssetManager am = getResources().getAssets();  
        try  
        {  
            InputStream is = am.open(fileName);  
            image = BitmapFactory.decodeStream(is);  
            is.close();  
        }  
        catch (IOException e)
        {  
            e.printStackTrace();  
        }  
        return image;  

    }  
    /** 
     * get sdcard image 
     */  
    public  Bitmap getImageFromSDCardFile(String filename)  
    {  
        // Reads from a file path with the same null-on-failure behaviour as the asset loader.
        Bitmap image = null;  
        try  
        {  
            InputStream is = new BufferedInputStream(new FileInputStream(filename));  
            image = BitmapFactory.decodeStream(is);  
            is.close();  
        }  
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }  
        return image;  
    } 
    
    /**
     * True only if a running process named after this package has IMPORTANCE_FOREGROUND. A null
     * process list counts as background.
     */
    private boolean isAppOnForeground()
    {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
     	boolean isOnForeground = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
        		activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return isOnForeground;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
            		appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            	isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }
        
	/**
	 * Only defers to super, so extras on a later intent do not change mStartIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart, onRestart and onStop each forward to the SDK proxy when it exists.
		if(mSDK != null){
			mSDK.onStart();
		}
	}	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(mSDK != null){
			mSDK.onRestart();
		}
	}
	@Override
	protected void onStop() {
		Log.i(GameView.TAG, "Activity OnStop");
		super.onStop();
		if(mSDK != null){
			mSDK.onStop();
		}
		// Opening WebActivity through OpenUrl keeps this package in the foreground, so the pause
		// page is not shown on return. Leaving for another app sets the flag.
		if(!isAppOnForeground())
			mbAppBackground = true;
	}
	@Override
	protected void onPause() {
		Log.i(GameView.TAG, "Activity OnPause1");
		super.onPause();
		Log.i(GameView.TAG, "Activity OnPause2");
		if(mSDK != null){
			Log.i(GameView.TAG, "Activity OnPause3");
			mSDK.onPause();
		}
		Log.i(GameView.TAG, "Activity OnPause4");
		// The game view learns whether a payment was started (arg1 1) so it can treat this pause
		// accordingly.
		if(GameView.sHandlerGameView != null)
		{	
			Message msg = new Message();
			msg.what = MSG_PAUSE;
			msg.arg1 = sPayState.booleanValue()? 1:0;
			GameView.sHandlerGameView.sendMessage(msg);
		}
		Log.i(GameView.TAG, "Activity OnPause5");
		if(mUserCenter != null)
			mUserCenter.hide();
		Log.i(GameView.TAG, "Activity OnPause6");
		// The polling service starts only while sending is allowed. onResume stops it again in
		// every case.
		if(isCanSendNotification){
			Log.i(GameView.TAG, "Activity OnPause7");
			isHaveResume = false;
			PollingUtils.startPollingService(this, 50, MessageService.class, MessageService.ACTION, localNotificationList, isCanSendNotification);
		}
	}
	@Override
	protected void onResume() {		
		super.onResume();
		Log.i(GameView.TAG, "Activity OnResume");
		if(mSDK != null){
			mSDK.onResume();
		}
		// Mirrors onPause: it resumes the game view with the same pay flag and shows the user
		// center again.
		if(GameView.sHandlerGameView != null)
		{	
			Message msg = new Message();
			msg.what = MSG_RESUME;
			msg.arg1 = sPayState.booleanValue()? 1:0;
			GameView.sHandlerGameView.sendMessage(msg);
		}
		if(mUserCenter != null)
			mUserCenter.show();
		
		// The pause page appears once per trip to the background, because the flag is cleared
		// right after.
		if(mbAppBackground && mUserCenter!= null)
		{
			mUserCenter.showPausePage(this);
			mbAppBackground = false;
		}
		isHaveResume=true;
		// Runs even when sending was disabled, so a service started earlier is still stopped.
		PollingUtils.stopPollingService(this, MessageService.class, MessageService.ACTION);
	}
	
	@Override
	protected void onDestroy() 
	{		
	   super.onDestroy();
	   // The game view is told to exit with relogin 0 before the SDK proxy and user center are
	   // torn down.
	   if (null != mGameView)
		   mGameView.onMsgExit(0);
	   
	   if(mSDK != null){
		   mSDK.onDestroy();			
	   }
	   Log.i(GameView.TAG, "Activity OnDestroy");
		if(mUserCenter != null)
		{
			mUserCenter.hide();
			mUserCenter.destroy();
		}
	}
	
    //sdk notify user
    protected void notifyUser(String title, String content){
    	// Posts under id 0 and reopens this activity when tapped. The next onCreate cancels that
    	// same id.
    	NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	Intent backtomain = new Intent(this,MainActivity.class);
    	PendingIntent pendintent = PendingIntent.getActivity(this, 0, backtomain, 0);
    	Notification nt = new Notification();
    	nt.icon = R.drawable.ic_launcher;
    	nt.tickerText = "";
    	nt.contentIntent = pendintent;
    	nt.defaults = Notification.DEFAULT_ALL;
    	nt.setLatestEventInfo(this, "", content, pendintent);
    	
    	nm.notify(0, nt);
    }
    
    protected void onLayoutChanged()
    {
    	// Does nothing until LaunchGame has created the game view.
    	if (null == mGameView)
    	{
    		return ;
    	}    	  	
    	// check IME height
    	Rect r = new Rect();
    	mMainView.getWindowVisibleDisplayFrame(r);
    	int visibleAreaHeight = r.bottom - r.top;
    	int viewHeight = mGameView.getHeight();
    	// Keyboard height is the game view height minus the visible frame height. For example, a
    	// 720 px view with a 400 px visible area gives 320.
    	int imeHeight = viewHeight - visibleAreaHeight;
    	Log.i(GameView.TAG, "IME Height " + imeHeight);
  
    	
    	if (GameView.sHandlerGameView != null)
    	{
    		Message msg = new Message();
    		msg.what = MSG_IME_CHANGED;
    		msg.arg1 = imeHeight;
    		GameView.sHandlerGameView.sendMessage(msg);    		
    	}
    }
    
    /**
     * These static triggers do nothing while the game view handler is not set.
     */
    static public void triggerShowInputView()
    {
    	Log.i(GameView.TAG, "MainActivity: triggerShowInputView");
    	if (null != GameView.sHandlerGameView)
    	{
    		GameView.sHandlerGameView.sendEmptyMessage(MSG_SHOW_INPUTVIEW);
    	}
    }
    
    static public void triggerHideInputView()
    {
    	Log.i(GameView.TAG, "MainActivity: triggerHideInputView");
    	if (null != GameView.sHandlerGameView)
    	{
    		GameView.sHandlerGameView.sendEmptyMessage(MSG_HIDE_INPUTVIEW);
    	}
    }
    
    
    /**
     * Posts to the main handler, which calls HideInitView on the main thread.
     */
    static public void triggerHideInitView()
    {
    	Log.i(GameView.TAG, "MainActivity: triggerHideInitView");
    	if (null != sHandlerMain)
    	{
    		sHandlerMain.sendEmptyMessage(MSG_HIDE_INITVIEW);
    	}
    }
    
    static public void restartApp(boolean bChangeUser)
    {
    	Log.i(GameView.TAG, "MainActivity: restart app");
    	if (null != sHandlerMain)
    	{
    		Message msg = new Message();
    		msg.what = MSG_RESTART_APP;
    		// Encoded as arg1 1 or 0. MainHandler decodes it with msg.arg1 == 1.
    		msg.arg1 = bChangeUser ? 1 : 0;
    		sHandlerMain.sendMessage(msg); 
    	}
    }
    
    /**
     * Joins maker, model, release, display, serial and build id with underscores, plus "_" and the
     * IMEI when known. The result has the form maker_model_release_display_serial_id[_imei].
     */
    static public String getDeviceID()
    {
    	StringBuilder deviceID = new StringBuilder();
    	deviceID.append(android.os.Build.MANUFACTURER);
    	deviceID.append("_");
    	deviceID.append(android.os.Build.MODEL);
    	deviceID.append("_");
    	deviceID.append(android.os.Build.VERSION.RELEASE);
    	deviceID.append("_");
    	deviceID.append(android.os.Build.DISPLAY);
    	deviceID.append("_");
    	deviceID.append(android.os.Build.SERIAL);
    	deviceID.append("_");
    	deviceID.append(android.os.Build.ID);
    	if( IMEI != null)
    		deviceID.append("_").append(IMEI);
    	Log.i(GameView.TAG, "       BOARD: " + android.os.Build.BOARD);
    	Log.i(GameView.TAG, "  BOOTLOADER: " + android.os.Build.BOOTLOADER);
    	Log.i(GameView.TAG, "       BRAND: " + android.os.Build.BRAND);
    	Log.i(GameView.TAG, "      DEVICE: " + android.os.Build.DEVICE);
    	Log.i(GameView.TAG, "         CPU: " + android.os.Build.CPU_ABI);
    	Log.i(GameView.TAG, "        CPU2: " + android.os.Build.CPU_ABI2);
    	Log.i(GameView.TAG, "     DISPLAY: " + android.os.Build.DISPLAY);
    	Log.i(GameView.TAG, " FINGERPRINT: " + android.os.Build.FINGERPRINT);
    	Log.i(GameView.TAG, "    HARDWARE: " + android.os.Build.HARDWARE);
    	Log.i(GameView.TAG, "        HOST: " + android.os.Build.HOST);
    	Log.i(GameView.TAG, "" + android.os.Build.ID);
    	Log.i(GameView.TAG, "MANUFACTURER: " + android.os.Build.MANUFACTURER);
    	Log.i(GameView.TAG, "       MODEL: " + android.os.Build.MODEL);
    	Log.i(GameView.TAG, "     PRODUCT: " + android.os.Build.PRODUCT);
    	Log.i(GameView.TAG, "      SERIAL: " + android.os.Build.SERIAL);
    	Log.i(GameView.TAG, "        TAGS: " + android.os.Build.TAGS);
    	Log.i(GameView.TAG, "        USER: " + android.os.Build.USER);
    	Log.i(GameView.TAG, "    CODENAME: " + android.os.Build.VERSION.CODENAME);
    	Log.i(GameView.TAG, "     RELEASE: " + android.os.Build.VERSION.RELEASE);
    	Log.i(GameView.TAG, "       TOTAL: " + deviceID.toString());
    	
    	return deviceID.toString();
    }
    
    /**
     * Reports the size of whichever table selfPlatform selects.
     */
    static public int getServerListCount(boolean selfPlatform)
    {
    	int serverCount;
    	
    	if (selfPlatform)
    	{
	    	Log.i(GameView.TAG, "GetServerListCount " + sServerList.serverList.size());
	    	serverCount = sServerList.serverList.size();    	
    	}else
    	{
	    	Log.i(GameView.TAG, "GetServerListCount " + sServerListIOS.serverList.size());
	    	serverCount = sServerListIOS.serverList.size();    	
    	}
    	return serverCount;
    }
    
    /**
     * An index at or beyond the size gives "". Only the upper bound is checked, so a negative
     * index reaches List.get and throws.
     */
    static public String getServerName(int index, boolean selfPlatform)
    {
    	String name;
    	
        if (selfPlatform)
        {
	    	if (index < sServerList.serverList.size())
	    	{
	    		name = sServerList.serverList.get(index).m_name;
	    	}
	    	else
	    	{
	    		name = "";
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerName " + name);
        }else
        {
        	if (index < sServerListIOS.serverList.size())
	    	{
	    		name = sServerListIOS.serverList.get(index).m_name;
	    	}
	    	else
	    	{
	    		name = "";
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerName " + name);
        }
        
    	return name;
    }
    
    /**
     * Same bounds rule as getServerName, returning the entry's m_ip.
     */
    static public String getServerAddr(int index, boolean selfPlatform)
    {    	
    	String addr;

		if(selfPlatform)
		{
	    	if (index < sServerList.serverList.size())
	    	{
	    		addr = sServerList.serverList.get(index).m_ip;
	    	}
	    	else
	    	{
	    		addr = "";
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerAddr " + addr);
		}else
		{
			if (index < sServerListIOS.serverList.size())
	    	{
	    		addr = sServerListIOS.serverList.get(index).m_ip;
	    	}
	    	else
	    	{
	    		addr = "";
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerAddr " + addr);			
		}
    	
    	return addr;
    }
    
    /**
     * Out-of-range indices give port 0.
     */
    static public int getServerPort(int index, boolean selfPlatform)
    {
    	int port;
    	
    	if(selfPlatform)
    	{
	    	port = 0;
	    	
	    	if (index < sServerList.serverList.size())
	    	{
	    		port = Integer.valueOf(sServerList.serverList.get(index).m_port);
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerPort " + port);
    	}else
    	{
    		port = 0;
	    	
	    	if (index < sServerListIOS.serverList.size())
	    	{
	    		port = Integer.valueOf(sServerListIOS.serverList.get(index).m_port);
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerPort " + port);    		
    	}
    	
    	return port;
    }
    
    // Server Id 不是索引，而是服务器编号
    static public int getServerId(int index, boolean selfPlatform)
    {
		// An index past the end gives 0.
		int id;
		
		if(selfPlatform)
		{
	    	id = 0;
	    	
	    	if (index < sServerList.serverList.size())
	    	{
	    		id = sServerList.serverList.get(index).m_id;
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerId " + id);
		}else
		{
			id = 0;
    	
			if (index < sServerListIOS.serverList.size())
			{
				id = sServerListIOS.serverList.get(index).m_id;
			}
			
			Log.i(GameView.TAG, "GetServerId " + id);			
		}
    	
    	return id;
    }
    
    /**
     * An index past the end gives state 0, which looks the same to the caller as an entry whose
     * state is 0.
     */
    static public int getServerState(int index, boolean selfPlatform)
    {
		int st;
		
		if(selfPlatform)
		{
	    	st = 0;
	    	
	    	if (index < sServerList.serverList.size())
	    	{
	    		st = sServerList.serverList.get(index).m_state;
	    	}
	    	
	    	Log.i(GameView.TAG, "GetServerState " + st);
		}else
		{
			st = 0;
			
			if (index < sServerListIOS.serverList.size())
			{
				st = sServerListIOS.serverList.get(index).m_state;
			}
			
			Log.i(GameView.TAG, "GetServerState " + st);			
		}
    	
    	return st;    	
    }
    
	/**
	 * Packs stones in arg1, zone in arg2 and the key in obj, so BuyStone runs on the main thread.
	 * sHandlerMain must already exist.
	 */
	static public void buyStone(int stoneNum, String payKey, int zoneid)
	{
		Log.i(GameView.TAG, "MainActivity.buyStone: stone=" + stoneNum + ", seq=" + payKey + ", zoneid=" + zoneid);
		Message msg = new Message();
		msg.what = MSG_PAYMENT;
		msg.arg1 = stoneNum;
		msg.arg2 = zoneid;
		msg.obj = payKey;
		sHandlerMain.sendMessage(msg);
	}
	
	static public void joinPub(String serviceCode, int zoneid)
	{
	}
	
	/**
	 * Reads the role fields from the engine on the calling thread, then posts the GameRole so
	 * GetRoleInfo stores it on the main thread.
	 */
	static public void getRoleInfo()
	{
		GameRole gr = new GameRole();
		gr.id = ModMudEngine.getRoleInfoId();
		gr.level = ModMudEngine.getRoleInfoLevel();
		gr.name = ModMudEngine.getRoleInfoName();
		gr.serverId = ModMudEngine.getRoleInfoServerId();
		gr.serverName = ModMudEngine.getRoleInfoServerName();
		gr.vip = ModMudEngine.getRoleInfoVip();
		gr.yuanbao = ModMudEngine.getRoleInfoYuanbao();
		gr.guildName = ModMudEngine.getRoleInfoGuildName();
		
		Log.i(GameView.TAG, "MainActivity.getRoleInfo: id=" + gr.id + ", name=" + gr.name +
				", level=" + gr.level + ", serverId=" + gr.serverId + ", serverName=" + gr.serverName +
				"" + gr.yuanbao + ", vip=" + gr.vip + ", guildName=" + gr.guildName);
		
		Message msg = new Message();
		msg.what = MSG_ROLEINFO;
		msg.obj = gr;
		sHandlerMain.sendMessage(msg);
	}
	
	static public void shareGameFriends(String fopenid, String title, String summary,	String targetUrl, String imageUrl, String gameTag)
	{
	}
	
	static public void shareAllFriends(String title, String summary,	String targetUrl, String imageUrl, String gameTag)
	{
	}
	
	static public void shareAllFriendsWithPhoto(String filename)
	{
	}
	
	/**
	 * Hops to the main thread, where OpenUrl starts WebActivity.
	 */
	static public void openUrl(String address)
	{
		Message msg = new Message();
		msg.what = MSG_OPENURL;
		msg.obj = address;
		sHandlerMain.sendMessage(msg);
	}
	
	static public void copyToClipboard(String text)
	{
		// Nothing is copied if the referenced clipboard has been cleared. Errors from
		// setPrimaryClip are logged.
		ClipboardManager cb = sClipBoardWRef.get();
		
		if(cb != null) {
			try {
				Log.i(GameView.TAG, "copyToClipboard:text=" + text);
				cb.setPrimaryClip(ClipData.newPlainText(null, text));
			} catch (Exception e) {
				Log.i(GameView.TAG, "copyToClipboard:" + e.toString());
			}
		}
		else
			Log.i(GameView.TAG, "copyToClipboard: clipboard is null.");
	}
	
	/**
	 * Returns the text of the first clip item, or "" when there is no clip. A non-text item has
	 * null text, and the resulting exception is caught and turned into "".
	 */
	static public String pasteFromClipboard()
	{
		ClipboardManager cb = sClipBoardWRef.get();
		String ret = "";
		
		if(cb != null) {
			try {	
				if(cb.hasPrimaryClip()) {
					ClipData cd = cb.getPrimaryClip();
					ClipData.Item item = cd.getItemAt(0);
					CharSequence charSequence = item.getText();
					ret = charSequence.toString();
					Log.i(GameView.TAG, "pasteFromClipboard:text=" + ret);
				}
			} catch (Exception e) {
				ret = "";
			}
		}
		
		return ret;
	}
    
    /**
     * These three only post codes to the main handler, where VideoStart or the TFriendList
     * downloads run.
     */
    static public void startVideo()
    {
    	sHandlerMain.sendEmptyMessage(MSG_VIDEO_START);
    }
    
    static public void startDownloadMyPicture()
    {
    	sHandlerMain.sendEmptyMessage(MSG_DL_MYPIC);
    }

    static public void startDownloadFriendPicture()
    {
    	sHandlerMain.sendEmptyMessage(MSG_DL_FRIENDPIC);
    }
	
	static public void safeSdKSendToClient(byte[] data, int dataLen)
	{
	}
	
	static public void addLocalNotification(int time, boolean isLoop, String notificationString)
	{
		Log.i(GameView.TAG, "addLocalNotification1");
		Message message = new Message();
		message.what = MSG_ADD_LOCALNOTIFICATION;
		// Splits time by 60 into quotient and remainder. For example, 125 becomes 2 and 5.
		message.obj = new LocalNotification(time / 60, time % 60, isLoop, notificationString);
		Log.i(GameView.TAG, "addLocalNotification1" + time + isLoop + notificationString);
		sHandlerMain.sendMessage(message);
	}
	
	
	static public void clearLocalNotification()
	{
		sHandlerMain.sendEmptyMessage(MSG_CLEAR_LOCALNOTIFICATION);
	}
	
	static public void setCanSendLocalNotification(boolean isCanSendLocalNotification)
	{
		Message message = new Message();
		message.what = MSG_SET_CANSENDLOCALNOTIFICATION;
		// The boolean travels as a string, and MainHandler parses it back with
		// Boolean.parseBoolean.
		message.obj = Boolean.toString(isCanSendLocalNotification);
		sHandlerMain.sendMessage(message);
	}
	
	static public void dumpProcessMemory(String msg)
	{
	}
	
	public void GetRoleInfo(GameRole gr)
	{		
		// The role is kept even when no user center is registered yet. It is pushed only if one
		// exists.
		mGameRole = gr;
		if (null != mUserCenter)
		{
			mUserCenter.pushGameRoleInfo(gr);
		}
	}
	
	public void BuyStone(int stoneNum, String payKey, int zoneid)
	{
		// The access token is logged only as present or null.
		Log.i(GameView.TAG, "MainActivity.BuyStone: stone=" + stoneNum + 
				",seqnum=" + payKey + ",accessToken="+(mAccessToken != null ? "<hidden>" : "null")+", userName="+mUserName+
				", userId="+mUserId+", nickName="+mNickName+", zoneid=" + zoneid);
		if (null != mSDK)
		{
			// The pay flag is raised only when a proxy exists to take the purchase. The next
			// onPause and onResume report it to the game view.
			sPayState = true;
			
			mSDK.BuyStone(stoneNum, payKey, zoneid);
		}
	}
	
	public void JoinPub(String serviceCode, int zoneid)
	{
	}
	
	public void LaunchGameBySDK(TreeMap<String, String> userInfo)
	{		
		mAccessToken = userInfo.get("accessToken");
		mUserName = userInfo.get("userName");
		mUserId = userInfo.get("userId");
		mNickName = userInfo.get("nickName");
		String gameUserId = userInfo.get("gameUserId");
		String dvcInfo = userInfo.get("deviceInfo");
		Log.i(GameView.TAG, "MainActivity. LaunchGameBySDK: accessToken="+(mAccessToken != null ? "<hidden>" : "null")+
				", userName="+mUserName+", userId="+mUserId+", nickName="+mNickName+", gameUserId="+gameUserId);
		
		// Engine login needs all three of gameUserId, token and userName. Device info is forwarded
		// on its own. LaunchGame runs whatever arrives.
		if ( gameUserId != null && mAccessToken != null && mUserName != null)
			{
			ModMudEngine.setLoginUserName(gameUserId, mAccessToken, mUserName);
		}
		if ( dvcInfo != null ){
			ModMudEngine.setDeviceInfo(dvcInfo);
		}
		// Go straight to the game
		LaunchGame();
	}
	
	public void LaunchSDKLogin(int startState)
	{
		// Receives arg1 from MSG_SHOW_GAMEVIEW as the start state. Without a proxy, it goes
		// straight into the game.
		if (null != this.mSDK)
		{
			// Launch GameView by SDK login page
			Log.i(GameView.TAG, "Launch SDK to login.");
			this.mSDK.LoginGame(startState);
		}
		else
		{
			LaunchGame();
		}		
	}
	
	public void RestartApp(boolean bChangeUser)
	{
		// With a proxy, the chosen state (6 to switch user, 5 to log in again) becomes
		// mStartIntent and the relogin value. Without one, 0 is passed, which exits.
		if(this.mSDK != null)
		{
			mStartIntent = bChangeUser ? SDK_START_SWITCH : SDK_START_LOGIN;
			terminateGame(mStartIntent);
		}
		else
		{
			// Just terminate
			terminateGame(0);
		}
	}
		
	public void ExitApp()
	{
		// Without a user center the game ends at once. With one, its exit page returns whether to
		// terminate now. A false result leaves the game running.
		if (mUserCenter == null)
		{
			terminateGame(0);
		}
		else
		{
			boolean bTerminate = mUserCenter.showExitPage(this);
			
			if (bTerminate)
			{
				terminateGame(0);
			}
		}
	}
	
	public void HideInitView()
	{
		// Detaches and destroys the init view once. Later calls find it null and do nothing.
		if (null != mInitresView)
		{
			mMainView.removeView(mInitresView.getView());
			mInitresView.destroy();
			mInitresView = null;
		}
	}
	
	public GameView GetGameView()
	{
		return mGameView;
	}
	
	public InitresView GetInitView()
	{
		return mInitresView;
	}
	
	public void LaunchGame()
	{
		// The game view is created only once and inserted at index 0, behind the init view, which
		// stays on top until HideInitView. Focus goes to the game view so it gets key input.
		TFriendList.resetAll();
		if (null != mInitresView)
		{
			mInitresView.hideLoginButtons();
		}
		
		if (null == mGameView)
		{
			mGameView = new GameView(this);
			mMainView.addView(mGameView, 0);
		}
		
		if(mSDK != null)
			mSDK.hideGrade();
		mGameView.requestFocus();
		
		GlobalSettings.mState = GlobalSettings.STATE_LAUNCHGAME;		
	}
	
	/**
	 * Removes the init view first. With a game view, the exit is delegated with the relogin value.
	 * Without one, the process ends whatever the value.
	 */
	public void terminateGame(int relogin){
		HideInitView();
		if(null != mGameView){	
			mGameView.onMsgExit(relogin);
		}
		else{
			this.finish();
			System.exit(0);
		}
	}
	
	public void GameViewExit(int relogin)
	{
		Log.i(GameView.TAG, "Receive GameViewExit.");
		
		// The game view is dropped so a later LaunchGame builds a fresh one.
		if (null != mGameView)
		{
			mMainView.removeView(mGameView);
			mGameView = null;
		}

		// Relogin 0 ends the process. Any other value rebuilds the engine network and shows the
		// init view again for a new login.
		if (relogin == 0)
		{
			this.finish();
			System.exit(0);
		}
		else
		{
			ModMudEngine.initNetwork();
			ModMudEngine.setClientVersion(GlobalSettings.mChannel, GlobalSettings.mInnerVersion);
			
			if ( null == mInitresView )
			{
				// Add InitRes
				mInitresView = new InitresView(MainActivity.this);
				mMainView.addView(mInitresView.getView(), 0);
			}
		}
	}
	
	public void SnapshotScreen()
	{
		Log.i(GameView.TAG, "onKeyDown: snapshotScreen.");
		// Posts without a null check, so the game view handler must already exist.
		GameView.sHandlerGameView.sendEmptyMessage(MSG_SNAPSHOT);
	}
	
	public void OpenUrl(String address)
	{
		Log.i(GameView.TAG, "OpenUrl:" + address);
		// The address travels in the "url" extra. overridePendingTransition must follow
		// startActivity to change that transition.
		Intent intent = new Intent(this, WebActivity.class);
		Bundle b = new Bundle();
		b.putString("url", address);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void VideoStart()
	{
		// Swaps the sides so minDisplaySize is the shorter one. At 1280×720, 720 > 480 starts
		// DummyActivity. At 800×480 nothing happens.
		Display display = getWindowManager().getDefaultDisplay();
		int maxDisplaySize = display.getWidth();
		int minDisplaySize = display.getHeight();
		
		if(maxDisplaySize < minDisplaySize) {
			int temp = maxDisplaySize;
			maxDisplaySize = minDisplaySize;
			minDisplaySize = temp;
		}
		if(minDisplaySize > 480) {
			Intent intent = new Intent(this, DummyActivity.class);
			startActivity(intent);
		}
	}
	
	public void ShowNotSupport()
	{
        // The dialog's positive button routes through ExitApp, so the user center can still show
        // its own exit page.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("").setMessage("")

        .setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MainActivity.this.ExitApp();
			}
		});
		alert.create().show();
	}
	
	public void ShowException()
	{
		// Handles MSG_SHOW_EXCEPTION the same way as a normal exit request.
		ExitApp();
	}
	
	// BACK asks for confirmation before exiting.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		Log.i(GameView.TAG, "keycode "+keyCode+" is pressed");
		boolean ret = false;
		// BACK is consumed and opens a dialog. Its positive button calls ExitApp and its negative
		// button only dismisses. Other keys return false without calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ret = true;
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("")
					.setMessage("\u0e2d\u0e2d\u0e01\u0e40\u0e01\u0e21\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48?")

					.setPositiveButton("", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							MainActivity.this.ExitApp();
						}
					})

					.setNegativeButton("", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alert.create().show();
		} 

		return ret;
	}
	
	public static   int getVersionCode(Context context)
	{
		// Gives 0 if the package lookup fails.
		int versionCode = 0;
		try {
	        //grab version code from manifest
	        PackageInfo packageInfo = context
	                        .getPackageManager()
	                        .getPackageInfo(context.getPackageName(), 0);
	        versionCode = packageInfo.versionCode;

	} catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	}
		return versionCode;
	}
	public void addLocalNotification(LocalNotification localNotification)
	{
		Log.i(GameView.TAG, "addLocalNotification2");
		// Called only from MainHandler. Duplicate entries are kept.
		localNotificationList.add(localNotification);
	}
	
	
	public void clearAllLocalNotification()
	{
		localNotificationList.clear();
	}
	
	public void setCanSendNotification(boolean isCanSendNotification)
	{
		this.isCanSendNotification = isCanSendNotification;
	}

	// Handler
	static class MainHandler extends Handler
	{
		/**
		 * Weak, so queued messages do not keep a destroyed activity alive. Messages that arrive
		 * after collection are ignored.
		 */
		private WeakReference<MainActivity> m_wref;
		
		public MainHandler(MainActivity activity)
		{
			m_wref = new WeakReference<MainActivity>(activity);
		}
		
		/**
		 * The handler is built in onCreate with the main thread's looper, so every branch runs on
		 * the UI thread. The checks are independent ifs, and only the one matching msg.what does
		 * anything.
		 */
		public void handleMessage(Message msg)
		{
			MainActivity hardref = m_wref.get();
			
			if ((msg.what == MSG_SHOW_GAMEVIEW) && (null != hardref))
			{
				hardref.LaunchSDKLogin(msg.arg1);
			}
			
			if ((msg.what == MSG_HIDE_INITVIEW) && (null != hardref))
			{
				hardref.HideInitView();
			}
			
			if ((msg.what == MSG_EXIT_APP) && (null != hardref))
			{
				hardref.ExitApp();
			}
			
			if ((msg.what == MSG_RESTART_APP)&& (null != hardref))
			{
				hardref.RestartApp(msg.arg1 == 1);
			}
			
			if ((msg.what == MSG_PAYMENT) && (null != hardref))
			{
				int stoneNum = msg.arg1;
				int zoneid = msg.arg2;
				String payKey = (String)msg.obj;
				
				hardref.BuyStone(stoneNum, payKey, zoneid);
			}
			
			if ((msg.what == MSG_OPENURL) && (null != hardref))
			{
				String address = (String)msg.obj;
				hardref.OpenUrl(address);
			}
			// The user center must have been registered earlier through SDKMSG_REG_USERCENTER.
			// Otherwise the game still launches, but no user center is created.
			if ((msg.what == SDKMSG_STARTGAME) && (null != hardref))
			{
				TreeMap<String, String> userInfo = (TreeMap<String, String>)msg.obj;
				hardref.LaunchGameBySDK(userInfo);
				
				if (null != hardref.mUserCenter)
				{
					hardref.mUserCenter.create(hardref);
					hardref.mUserCenter.show();
				}
			}
			
			if ((msg.what == SDKMSG_REG_USERCENTER) && (null != hardref))
			{
					hardref.mUserCenter = (IUserCenter)msg.obj;
					
			}
			
			if ((msg.what == MSG_ROLEINFO)&& (null != hardref))
			{
				GameRole gr = (GameRole)msg.obj;
				hardref.GetRoleInfo(gr);
			}
			
			if ((msg.what == MSG_LAUNCH)&& (null != hardref))
			{
				hardref.LaunchGame();
			}
			
			if ((msg.what == MSG_LEAVE_SPLASH) && (null != hardref))
			{
				hardref.LeaveSplashView();
			}
			if ((msg.what == MSG_NOT_SUPPORT) && (null != hardref))
			{
				hardref.ShowNotSupport();
			}
			if ((msg.what == MSG_SHOW_EXCEPTION) && (null != hardref))
			{
				hardref.ShowException();
			}
			
			if ((msg.what == MSG_VIDEO_START) && (null != hardref))
			{
				hardref.VideoStart();
			}
			
			if ((msg.what == MSG_DL_MYPIC) && (null != hardref))
			{
				TFriendList.DownloadSelfPic(hardref.mSDK);
			}
			
			if ((msg.what == MSG_DL_FRIENDPIC) && (null != hardref))
			{
				TFriendList.DownloadFriendPic(hardref.mSDK);
			}
			
			if ((msg.what == MSG_GAMEVIEW_EXIT) && (null != hardref))
			{
				int relogin = msg.arg1;
				hardref.GameViewExit(relogin);
			}
			
			// These notification branches test hardref inside, with the same result as the other
			// branches: nothing happens once the activity is gone.
			if (msg.what == MSG_ADD_LOCALNOTIFICATION)
			{
				Log.i(GameView.TAG, "MSG_ADD_LOCALNOTIFICATION1");

				if (hardref != null) {
					Log.i(GameView.TAG, "MSG_ADD_LOCALNOTIFICATION2");
					LocalNotification ln = (LocalNotification)msg.obj;
					hardref.addLocalNotification(ln);
				}
			}
			
			if (msg.what == MSG_CLEAR_LOCALNOTIFICATION)
			{
				if (hardref != null) {
					hardref.clearAllLocalNotification();
				}
			}
			
			if (msg.what == MSG_SET_CANSENDLOCALNOTIFICATION)
			{
				if (hardref != null) {
					boolean isCanSendNotification = Boolean.parseBoolean((String)msg.obj);
					hardref.setCanSendNotification(isCanSendNotification);
				}
			}
		}	// end handleMessage	
	}
}
