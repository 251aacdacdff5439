/*
 * Declares the static native entry points of the engine, which have no Java bodies and are bound
 * to libraries loaded once when the class is initialized. Other classes start, step, pause and
 * stop the engine through them, and pass input, login, payment and update data across.
 */
package com.tencent.tmgp.qjctx;

public class ModMudEngine 
{
	/**
	 * Runs on first use of the class, before any native method can be called, and loads the four
	 * libraries in this order. If a library cannot be found, UnsatisfiedLinkError is thrown from
	 * class initialization and no method here can be used.
	 */
	static 
	{
		System.loadLibrary("zip"); 
		System.loadLibrary("iconv");
		System.loadLibrary("openal");
	    System.loadLibrary("gl2jni");  
	}
	public static Integer sEngineLocker = 0;
	

	/**
	 * Each call is resolved against the loaded libraries; if the matching native symbol is absent,
	 * the call throws UnsatisfiedLinkError.
	 */
	public native static int init(int screenWidth, int screenHeight, String exePath, String intPath, int netType, int channel_id);
    public native static void initNetwork();
    public native static void pause();
    public native static void resume();
    public native static void exit();
	public native static int step(); 
	public native static void showKeyboard(int id, int type);
	public native static boolean setInputString(String str);
	public native static void setDeviceInfo(String info);
	public native static boolean mouseEvent(int action, int posidx, int contx, float x, float y);
	public native static boolean keyEvent(int action, int kkc, int uc);
	public native static void snapshotScreen(String filename);
	public native static void setPayResult(String orderId, int retCode, int realSaveNum, int provideState, int rmbCount);
	public native static void setLoginUserName(String openid, String openkey, String payToken);
	public native static void setJoinPubResult(int result);

    public native static void startMusic();
    public native static void stopMusic();
    public native static void setClientVersion(String verInfo, int clientVer);
    public native static void toggleUpdate();
    public native static int checkUpdateProgress();
    public native static int getUpdateContentSize();
	public native static void startUpdateRes(String ip, int nPort, String downLoadPath, int nMaxRetryNum, String patchPath, String checkSum);
	
	public native static String getRoleInfoGuildName();
	public native static String getRoleInfoName();
	public native static int getRoleInfoYuanbao();
	public native static int getRoleInfoId();
	public native static int getRoleInfoLevel();
	public native static int getRoleInfoVip();
	public native static int getRoleInfoServerId();
	public native static String getRoleInfoServerName();
	
	public native static void retrieveTencentMyInfo();
	
	public native static void safeSdkSendToServer(byte[] data, int size);
	public native static void reportNetworkStatus(int u);
	
	// friend infomation
	public native static void retrieveTencentFriendDone();
	// download pictures
	public native static void downloadPictureComplete(int index);
}
