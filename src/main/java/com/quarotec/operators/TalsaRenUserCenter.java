/*
 * Keeps the activity and the latest role, and tracks the float view's state in mShown so that show
 * and hide call TalsaRen only on a real change. pushGameRoleInfo, show and showPausePage all take
 * the server id from the stored role.
 */
package com.quarotec.operators;

import android.app.Activity;
import android.util.Log;

import com.talsaren.android.TalsaRen;

/**
 * The user center of this build's operator, the TalsaRen SDK: its float view over the game, and its
 * person center page for the role's server. MsdkProxy registers it with MainActivity at login.
 */
public class TalsaRenUserCenter implements IUserCenter
{
	private static final String TAG = "TalsaRenUserCenter";

	private Activity mActivity;
	private GameRole mRole;
	/**
	 * Guards against creating a second float view, or removing one that was never created.
	 */
	private boolean mShown = false;

	private String serverId()
	{
		// Until a role is pushed, show passes an empty server id.
		return mRole == null ? "" : String.valueOf(mRole.serverId);
	}

	public void create(Activity activity)
	{
		mActivity = activity;
	}

	public void show()
	{
		if (mActivity == null || mShown)
			return;
		mShown = true;
		TalsaRen.createFlowView(mActivity, serverId(), new TalsaRen.ILemonFloatViewListener() {
			public void oncomplete(int code, String message) {
				Log.i(TAG, "float view: " + code + " " + message);
			}
		});
	}

	public void hide()
	{
		if (mActivity == null || !mShown)
			return;
		mShown = false;
		TalsaRen.removeFlowView(mActivity);
	}

	public void destroy()
	{
		hide();
		// After destroy, show and hide do nothing until create is called again.
		mActivity = null;
	}

	/** The float view is rebuilt for the role's server. */
	public void pushGameRoleInfo(GameRole role)
	{
		mRole = role;
		if (mShown) {
			hide();
			show();
		}
	}

	public void showPausePage(Activity activity)
	{
		// Without a pushed role there is no role id, so the page is skipped.
		if (mRole == null)
			return;
		TalsaRen.webPersonCenter(activity, serverId(), String.valueOf(mRole.id), new TalsaRen.IWebPersonCenterListener() {
			public void oncomplete(int code, String message) {
				Log.i(TAG, "person center: " + code + " " + message);
			}
		});
	}

	/** The operator has no exit page: the float view goes and the game exits. */
	public boolean showExitPage(Activity activity)
	{
		hide();
		return true;
	}
}
