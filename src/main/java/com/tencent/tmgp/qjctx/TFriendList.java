/*
 * Exposes friend-list and own-profile queries as static methods without holding any data. The two
 * retrieve calls post a message to the game view's handler, the two download calls post a
 * download-complete message at once, and the getters return empty strings, zero or true whatever
 * the index.
 */
package com.tencent.tmgp.qjctx;

import android.os.Message;
import android.util.Log;

public class TFriendList {

	public static void resetAll() {
	}

	public static void retrieveFriendInfo() {
		Log.i(GameView.TAG, "TFriendList::retrieveFriendInfo.");
		// Depends on GameView.sHandlerGameView being set; the message's handling is left to that
		// handler.
		GameView.sHandlerGameView.sendEmptyMessage(MainActivity.MSG_RETRIEVE_TFRIEND);
	}
	
	public static void retrieveMyInfo() {
		Log.i(GameView.TAG, "TFriendList::retrieveMyInfo.");
		GameView.sHandlerGameView.sendEmptyMessage(MainActivity.MSG_RETRIEVE_MYINFO);
	}

	/**
	 * Returning 0 means any loop over friend indexes does nothing.
	 */
	public static int getFriendNum() {
		return 0;
	}

	public static String getFriendOpenId(int index) {
		return "";
	}

	public static String getFriendNickName(int index) {
		return "";
	}

	public static String getFriendImg(int index) {
		return "";
	}

	/**
	 * Reports the friend data as valid in every case.
	 */
	public static boolean IsGameFriendValid() {
		return true;
	}

	public static void TouchFriendList() {
	}

	/**
	 * Sends the same MSG_DL_COMPLETE with arg1 0 that PictureDownloader sends after the last "mine" task,
	 * but fetches nothing. DownloadFriendPic does the same with arg1 1.
	 */
	public static void DownloadSelfPic(MsdkProxy objMsdk) {
		Message msg = new Message();
		msg.what = MainActivity.MSG_DL_COMPLETE;
		msg.arg1 = 0;
		GameView.sHandlerGameView.sendMessage(msg);
	}

	public static void DownloadFriendPic(MsdkProxy objMsdk) {
		Message msg = new Message();
		msg.what = MainActivity.MSG_DL_COMPLETE;
		msg.arg1 = 1;
		GameView.sHandlerGameView.sendMessage(msg);
	}

	public static String getMyName() {
		return "";
	}

	public static String getMyOpenId() {
		return "";
	}

	public static String getMyImg() {
		return "";
	}
}
