/*
 * Turns the SDK login result into a game start. On success, a background thread downloads the
 * server list over HTTP, parses it into a ServerList and posts it to a static Handler. On failure,
 * the app restarts if the game view exists; otherwise a toast is shown and an error message is
 * posted. The handler holds this callback only weakly, stores the lists in MainActivity and calls
 * the proxy's OnLoginGame, or shows the login buttons again after an error. Each constructor
 * replaces the static handler, so the last callback constructed receives every message.
 */
package com.tencent.tmgp.qjctx;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class MsdkCallback {
	MsdkProxy m_SdkProxy;
	protected String m_testFriendId;
	
	static final int MSG_LOGIN = 0;
	static final int MSG_SERVERLIST = 1;
	static Handler sHandler;

	public MsdkCallback(MsdkProxy sdk) {
		m_SdkProxy = sdk;
		// The Handler binds to the Looper of the constructing thread, so this object must be
		// created on a thread that has one; handleMessage then runs on that thread.
		sHandler = new MsdkCallbackHandler(this);
	}
	


	private boolean isGameStart() {
		// The game counts as started once MainActivity has a game view.
		return (m_SdkProxy.mContext.GetGameView() != null);
	}
	
	private void ReportMsgAndRelogin(String errMsg) {
		if (isGameStart()) {
			MainActivity.restartApp(true);
		}
		else {
			if (errMsg != null) {
				Toast.makeText(m_SdkProxy.GetActivity(), errMsg, Toast.LENGTH_LONG).show();
			}
			// Passes MSG_LOGIN, which is 0, as arg1, so the handler takes the branch that shows
			// the login buttons.
			SendErrorMsg(MsdkCallback.MSG_LOGIN);
		}
	}

	public void OnLoginNotify(int ret)
	{
		Log.i(GameView.TAG, "OnLoginNotify called. ret=" + ret);
		if (ret == 0) {
			GetServerList(GlobalSettings.mChannel);
		}
		else {
			String errMsg = "失敗";
			ReportMsgAndRelogin(errMsg);
		}
	}
	
	public void GetServerList(final String sPlat) 
	{
		Runnable run = new Runnable()
		{
			private ServerList m_serverListAndroid = new ServerList();
			private ServerList m_serverListIOS = new ServerList();
			public void run() {
				// Only the Android list is fetched; the iOS list stays a freshly constructed
				// ServerList and is still sent.
				if (!getServerList(true))
				{
					SendErrorMsg(MsdkCallback.MSG_LOGIN);
					return;
				}
				sendResponse();
			}
			private boolean getServerList(boolean isAndroid) 
			{
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					// Also stores the query in GlobalSettings, so the path of the last requested
					// list stays there.
					GlobalSettings.mServerListFile = "serverlist?version=" + GlobalSettings.mInnerVersion + "&channel=" + sPlat;
					String srcFile = GlobalSettings.GetCfgPath() + GlobalSettings.mServerListFile;
					Log.i(GameView.TAG, "ServerList file " + srcFile);
					URL url = new URL(srcFile);

					conn = (HttpURLConnection)url.openConnection();
					conn.setRequestProperty("User-Agent", "PacificHttpClient");
					conn.setRequestProperty("RANGE", "bytes=0-");
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// May be -1 when the server sends no length; the loop then ends only at the
					// end of the stream.
					int totalSize = conn.getContentLength();
					// A 404 is reported as a failure through the catch below; other error codes
					// make getInputStream throw, which lands in the same catch.
					if (conn.getResponseCode() == 404) {
						throw new Exception("404 Error!");
					}
					is = conn.getInputStream();
					byte[] data = new byte[4096];
					ByteArrayOutputStream os =new ByteArrayOutputStream();
			    	int readnum = 0;
			    	int curSize = 0;
					while(true) {
						readnum = is.read(data, 0, 4096);
						// Stops at the end of the stream, or as soon as the byte count equals the
						// advertised length. Example: a length of 10000 is read as 4096, 4096 and
						// 1808 bytes.
						if (readnum == 0 || readnum == -1)
							break;
						os.write(data, 0, readnum);
						curSize += readnum;
						if (curSize == totalSize)
							break;
					}
					if (isAndroid) {
						// The bytes are decoded with the platform default charset.
						if (!m_serverListAndroid.parse(new String(os.toByteArray()))) {
							return false;
						}
						Log.i(GameView.TAG, "=============== ANDROID ServerList ====================");
						m_serverListAndroid.dump();
						return true;
					}
					else {
						if (!m_serverListIOS.parse(new String(os.toByteArray()))) {
							return false;
						}
						Log.i(GameView.TAG, "=============== IOS ServerList ====================");
						m_serverListIOS.dump();
						return true;
					}
				}
				catch(Exception e) {
					Log.i(GameView.TAG, "getServerList failed. " + e.toString());
					return false;
				}
				finally {
					try {
						if(is != null)
						{
							is.close();
						}
						if(conn != null)
						{
							conn.disconnect();
						}
						
					} 
					catch (Exception e) { }
				}
			}
			
			private void sendResponse() {
				Message msg = new Message();
				msg.what = MsdkCallback.MSG_SERVERLIST;
				// The handler expects exactly two entries, with the Android list first and the iOS
				// list second.
				Vector<ServerList> allServerList = new Vector<ServerList>();
				allServerList.add(m_serverListAndroid);
				allServerList.add(m_serverListIOS);
				msg.obj = allServerList;
				sHandler.sendMessage(msg);
			}
		};
		
		new Thread(run).start();
	}
	
	public void SendErrorMsg(int err) {
		Message msg = new Message();
		// The argument goes in arg1, while what is always MSG_LOGIN.
		msg.what = MSG_LOGIN;
		msg.arg1 = err;
		sHandler.sendMessage(msg);
	}
	
	static class MsdkCallbackHandler extends Handler {
		private WeakReference<MsdkCallback> m_wref;
		public MsdkCallbackHandler(MsdkCallback callback) {
			m_wref = new WeakReference<MsdkCallback>(callback);
		}
		@Override
        public void handleMessage(Message msg) {
			MsdkCallback hardref = m_wref.get();
			if (hardref != null) {
				switch (msg.what) {
				case MSG_SERVERLIST:
					Vector<ServerList> allList = (Vector<ServerList>)(msg.obj);
					// A list of any other size is ignored, so the login does not proceed.
					if (allList.size() != 2) 
						break;
					ServerList sl = allList.get(0);
					ServerList sl2 = allList.get(1);
					MainActivity.sServerList = sl;
					MainActivity.sServerListIOS = sl2;
					if (hardref.m_SdkProxy != null) {
						boolean bNeedAUServer = false;
						// With this flag fixed at false, OnLoginGame runs whenever a proxy is
						// present.
						if (!bNeedAUServer) {
							hardref.m_SdkProxy.OnLoginGame();	
						}
					}
					break;
				case MSG_LOGIN:
					// An arg1 of 1 goes straight to the game; any other value, including the 0
					// sent after a failure, shows the login buttons if the init view exists.
					if (msg.what == MSG_LOGIN && msg.arg1 == 1) 
					{
						hardref.m_SdkProxy.OnLoginGame();
					}
					else 
					{
						InitresView v = hardref.m_SdkProxy.mContext.GetInitView();
						if (v != null)
						{
							v.showLoginButtons();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
}
