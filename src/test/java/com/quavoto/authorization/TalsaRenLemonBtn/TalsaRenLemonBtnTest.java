/*
 * Drives the login center as the game would: each test opens it, clicks a control on whichever
 * dialog is showing, completes the provider sign-in through SocialTestSupport, then waits on the
 * Result listener for the login's type, code and data. The first test signs in with each of the
 * three provider buttons, checks the account is stored, and checks the saved-account screen logs
 * it in again; it then picks the oldest account from the pull-down list. The second test expects
 * -1 for a refused sign-in and -2 when the platform server is stopped, with no account stored.
 * setUp builds an activity and initialises the SDK before each test, and tearDown resets it.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;

import com.apilogin.SocialTestSupport;
import com.apilogin.SocialTestSupport.Result;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.samkok.th.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.PlatformServer;

/** The login center's Facebook, Google+ and Twitter buttons (shown for "th"), and the saved account's login. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenLemonBtnTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SocialTestSupport.initSdk(activity);
	}

	@After
	public void tearDown() {
		SocialTestSupport.tearDown();
	}

	/** Opens the login center as the game does and clicks a control of the screen it shows. */
	private Result click(String id) {
		Result r = new Result();
		TalsaRen.lemonLoginCenter(activity, r);
		ShadowLooper.idleMainLooper();
		Dialog first = TalsaRenLemonLoginCenter.dialogLoginCenter;
		// The first login center dialog is used while it is showing; otherwise the screen is the
		// saved-account dialog of TalsaRenLemonLoginCenterTwice, which appears once an account is
		// stored.
		Dialog screen = first != null && first.isShowing() ? first : TalsaRenLemonLoginCenterTwice.dialog;
		// The id name is turned into a resource id at runtime. performClick returns false when the
		// view has no click listener, so this assert fails on a control that is not wired.
		assertTrue(screen.findViewById(TalsaRenRhelperUtil.getIdResIDByName(activity, id)).performClick());
		return r;
	}

	private boolean saved(String type, String userId) {
		Cursor c = TalsaRen.db.select_lemonaccount();
		try {
			// Scans every stored row; a match needs both the type and the user id to be equal.
			while (c.moveToNext()) {
				if (type.equals(c.getString(c.getColumnIndex("type"))) && userId.equals(c.getString(c.getColumnIndex("user_id")))) {
					return true;
				}
			}
			return false;
		} finally {
			// Runs on both the found and not-found paths, so no cursor is left open.
			c.close();
		}
	}

	@Test
	public void eachButtonLogsTheProviderUserInAndTheSavedAccountLogsInAgain() throws Exception {
		String[][] buttons = { { "lemonsinaweibofacebooklogin", "facebook" }, { "lemonqqweibogooglelogin", "googleplus" },
				{ "lemontwitterlogin", "twitter" } };
		// Keeps the first user id, from the Facebook button, because that account ends up the
		// oldest stored one.
		String facebookId = null;
		for (String[] b : buttons) {
			Result r = click(b[0]);
			// Each provider gets its own user name, so three separate accounts are stored.
			SocialTestSupport.signIn("gus-" + b[1], true);
			r.await();
			assertEquals(b[1], b[1], r.type);
			assertEquals(b[1], 0, r.code);
			String userId = new JSONObject(r.data).getString("user_id");
			// The SDK's static login user id must follow the most recent login.
			assertEquals(userId, TalsaRen.LOGIN_AUTH_USERID);
			assertTrue(b[1], saved(b[1], userId));

			// the saved-account screen shows this account last used; entering the game logs it in again
			Result again = click("lemonlogin").await();
			assertEquals(b[1], again.type);
			assertEquals(0, again.code);
			assertEquals(userId, new JSONObject(again.data).getString("user_id"));
			// Set only on the first pass; later passes keep the Facebook id.
			facebookId = facebookId == null ? userId : facebookId;
		}

		// an older account chosen from the list (newest first) logs in with its own user id
		Result chosen = click("lemonbtnpull");
		// Three accounts are stored, newest first (twitter, googleplus, facebook), so list
		// position 2 is the Facebook account.
		ListView list = (ListView) TalsaRenLemonLoginCenterTwice.selectPopupWindow.getContentView().findViewById(R.id.list);
		list.getAdapter().getView(2, null, list).findViewById(R.id.item_text).performClick();
		ShadowLooper.idleMainLooper();
		// Clicking lemonlogin directly, rather than through click, keeps the selection just made
		// and sends the login to the listener of chosen.
		TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemonlogin).performClick();
		assertEquals("facebook", chosen.await().type);
		assertEquals(chosen.message, 0, chosen.code);
		assertEquals(facebookId, new JSONObject(chosen.data).getString("user_id"));
	}

	@Test
	public void aRefusedSignInOrAnUnreachablePlatformReachTheListenerAndSaveNoAccount() throws Exception {
		Result denied = click("lemontwitterlogin");
		SocialTestSupport.signIn("hal", false);
		assertEquals("twitter", denied.await().type);
		assertEquals(-1, denied.code);

		// With the stub server stopped, the next login's platform call fails, and the listener
		// gets -2.
		PlatformServer.stop();
		Result down = click("lemonsinaweibofacebooklogin");
		SocialTestSupport.signIn("ida", true);
		assertEquals("facebook", down.await().type);
		assertEquals(-2, down.code);
		// Neither the refused Twitter sign-in nor the failed Facebook call stores a row.
		assertEquals(0, TalsaRen.db.select_lemonaccount().getCount());
	}
}
