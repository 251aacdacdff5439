/*
 * Holds process-wide mutable settings as public statics: server hosts, ports and directories, file
 * names, report URLs, version values and the current startup state. GetCdnPath and GetCfgPath join
 * host, port and directory at call time, so they pick up any later change to those fields.
 */
package com.tencent.tmgp.qjctx;

public class GlobalSettings {

  /**
   * These are the startup state values for mState. They are plain mutable ints, not constants.
   */
  public static int STATE_UPDATE_APP = 0;
  public static int STATE_UPDATE_RES = 1;
  public static int STATE_LOGIN      = 2;
  public static int STATE_LAUNCHGAME = 3;
  
  public static String GetCdnPath(){
    return "http://"+mCdnServer+":"+mCdnPort+mCdnDir;
  } 
  public static String GetCfgPath(){
    return "http://"+mCfgServer+":"+mCfgPort+mCfgDir;
  }
  
  public static String mCdnServer = "203.0.113.2";
  public static int mCdnPort = 8080;
  public static String mCdnDir = "/qjctx/";
  public static String mCdnKdistDir = "/kdist/";
  
  
  public static String mCfgServer = "203.0.113.2";
  public static int mCfgPort = 8080;
  public static String mCfgDir = "/qjctx/";
  
  public static String mGameServer = "203.0.113.2";
  public static int mGameServerPort = 1106; 
  
  public static String mAppVersionFile = "app_version.txt";
  public static String mAppFilename = "Sanguo";
  public static String mAppDownloadDir = "/download/"; 
  
  public static String mServerListFile = "serverlist.xml";

  // crash-log and exception collectors; meta operator.assertserver.url / operator.exceptionserver.url
  public static String mAssertServerUrl = "http://203.0.113.10:8080/assertserver/submit";
  public static String mExceptionServerUrl = "http://203.0.113.1:8080/assertserver/submit";
  
  public static int mInnerVersion = 1;
  public static String mChannel = "alongtuth";
  
  public static String mAndroidVersion = "";
  public static String mObbFileVersionName = "obbversion.bin";

  public static int mVersionCode = 0;
  
  public static int mState  = GlobalSettings.STATE_UPDATE_APP;
  
}
