/*
 * Drives the login center end to end under Robolectric. Each test starts PlatformServer, inits the
 * SDK on a new Activity with a unique device id, opens TalsaRen.lemonLoginCenter and clicks
 * through its dialogs, reading the game listener's calls from a queue. With no saved account the
 * first screen is TalsaRenLemonLoginCenter.dialogLoginCenter. Once an account is saved, a later
 * open shows TalsaRenLemonLoginCenterTwice.dialog with a drop-down of saved accounts. start() can
 * run again mid-test as a new process start on the database the earlier start left, after the
 * SDK's static dialogs and handler are reset.
 */
package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoto.activatecode.TalsaRenCheckRegCode;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.sqlite.TalsaRenDBHelper;
import com.talsaren.samkok.th.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.LoginRoutes;
import stub.PlatformServer;

/**
 * The login center as the game opens it: TalsaRen.init, then TalsaRen.lemonLoginCenter, against the
 * platform stand-in; each job ends in the game's listener with the tag, code and login data.
 */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenLemonLoginCenterTest {

	/** One call of the game's listener. */
	record Result(String tag, int code, String message, String data) {
		/**
		 * Parses data as the login JSON; used on results whose data holds it.
		 */
		JSONObject json() throws Exception {
			return new JSONObject(data);
		}
	}

	/**
	 * Static, so it keeps counting across the instances JUnit builds per test. With the nanoTime
	 * tail it keeps each test's device id, and the account names built from it, apart from other
	 * tests' accounts.
	 */
	private static int devices;

	/**
	 * Thread-safe and drained in call order by result(), so each listener call is read exactly
	 * once.
	 */
	private final BlockingQueue<Result> results = new LinkedBlockingQueue<Result>();
	private final TalsaRen.ILemonLoginCenterListener game =
			(tag, code, message, data) -> results.add(new Result(tag, code, message, data));
	private PlatformServer server;
	private Activity activity;
	private String deviceId;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		// Activation codes stay off unless a test turns them on.
		LoginRoutes.limited(false);
		deviceId = "35800000000" + (++devices) + System.nanoTime() % 1000;
		start();
	}

	@After
	public void tearDown() throws Exception {
		// Put back to 1.0, the version the game inits with, after a test that raised it.
		server.setConfig("latest_version", "1.0");
		// The ad tracking a login starts answers on its own; it opens the database again.
		Thread.sleep(300);
		TalsaRen.db.close();
		if (TalsaRenDBHelper.Insatance != null) {
			TalsaRenDBHelper.Insatance.close();
		}
	}

	/** A start of the game: a new Activity, TalsaRen.init as MsdkProxy calls it, its config arrives. */
	private void start() throws Exception {
		// The SDK's handler, database and dialogs keep the first Activity (and its data) they were
		// made with; a new start of the process in these tests has none. An answer that comes late
		// for an earlier test may have opened the database again.
		if (TalsaRenDBHelper.Insatance != null) {
			TalsaRenDBHelper.Insatance.close();
		}
		TalsaRen.TalsaRenHandler = null;
		// Each static dialog field is cleared, by reflection where it is private, so the next open
		// builds it on this start's Activity rather than reusing one from an earlier Activity.
		TalsaRenLemonLoginCenterTwice.dialog = null;
		forget(TalsaRenLemonLogin.class, "dialogLogin");
		forget(TalsaRenLemonRegist.class, "dialogRegist");
		forget(TalsaRenLemonBindAccount.class, "dialogBindAccount");
		forget(TalsaRenCheckRegCode.class, "dialogRegCode");
		forget(TalsaRenLemonVersionManage.class, "materialDialog");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The permission and the shadowed device id let the SDK read this test's device id.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		final BlockingQueue<Integer> init = new LinkedBlockingQueue<Integer>();
		TalsaRen.init(activity, "th", "220013", "1.0", "", "", "Talsaren_Thailand_Android", false,
				(code, state) -> init.add(code));
		// Init must report code 0 before a test goes on.
		assertEquals(Integer.valueOf(0), poll(init));
	}

	private static void forget(Class<?> c, String staticField) throws Exception {
		// getDeclaredField throws if the field is renamed, which fails start().
		Field f = c.getDeclaredField(staticField);
		f.setAccessible(true);
		f.set(null, null);
	}

	private <T> T poll(BlockingQueue<T> queue) throws Exception {
		// Up to 500 rounds of idling the main looper and a 20 ms wait, about ten seconds. The
		// extra idle after a hit runs what the callback posted; null on timeout, which callers
		// assert on.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = queue.poll(20, TimeUnit.MILLISECONDS);
			if (t != null) {
				shadowOf(Looper.getMainLooper()).idle();
				return t;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds; fails after a while. */
	private static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// The same budget as poll, but for a state that no callback reports.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	private static boolean activationAsked() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Any showing dialog that holds the activation code field counts as the activation
			// prompt.
			if (d.isShowing() && d.findViewById(R.id.lemonregcodeedit) != null) {
				return true;
			}
		}
		return false;
	}

	/** The game's next result; fails when none comes. */
	private Result result() throws Exception {
		Result r = poll(results);
		assertNotNull("the game's listener was not called", r);
		return r;
	}

	private void openLoginCenter() {
		TalsaRen.lemonLoginCenter(activity, game);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private void assertLoggedIn(Result r, String tag, String userName) throws Exception {
		assertEquals(tag, r.tag());
		assertEquals(r.message(), 0, r.code());
		JSONObject data = r.json();
		// A result only counts as logged in with a nonempty sign, the expected name and a matching
		// account on the platform.
		assertFalse(data.optString("sign").isEmpty());
		assertEquals(userName, data.getString("user_name"));
		assertNotNull(server.account(data.getString("user_id")));
		// The spinner must be down by the time the result is in.
		assertFalse(TalsaRen.mSpinner.isShowing());
	}

	private Result guestLoginOnFirstScreen() throws Exception {
		openLoginCenter();
		assertTrue(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
		// The fast-login button starts a guest login.
		TalsaRenLemonLoginCenter.btnFastLogin.performClick();
		return result();
	}

	/** A name and password account made on the platform through the SDK's register. */
	private void registerOnPlatform(String name, String pwd) throws Exception {
		final BlockingQueue<Integer> done = new LinkedBlockingQueue<Integer>();
		// The SDK's direct register call, with no dialog.
		TalsaRen.regist(activity, name, pwd, (code, message, data) -> done.add(code));
		assertEquals(Integer.valueOf(0), poll(done));
	}

	private Result loginOnFirstScreen(String name, String pwd) throws Exception {
		openLoginCenter();
		assertTrue(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
		TalsaRenLemonLoginCenter.userName.setText(name);
		TalsaRenLemonLoginCenter.userPwd.setText(pwd);
		TalsaRenLemonLoginCenter.btnUserLogin.performClick();
		return result();
	}

	private static int savedAccounts() {
		Cursor c = TalsaRen.db.select_lemonaccount();
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	// ---- the jobs ----

	@Test
	public void guestLoginOnANewDeviceSavesTheGuestAndEndsInTheGame() throws Exception {
		Result r = guestLoginOnFirstScreen();
		String userId = r.json().getString("user_id");
		// Guest names are "Guest" plus the user id the platform gave: user 42 shows as "Guest42".
		assertLoggedIn(r, "guest", "Guest" + userId);
		assertFalse(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
		assertEquals(1, savedAccounts());
		// The guest is saved under type "guest" with "guest" as its name and the session sign as
		// its password.
		assertTrue(TalsaRen.db.select_by_type_pwd("guest", "guest", r.json().getString("sign")).moveToFirst());
	}

	@Test
	public void guestLoginOnABoundDeviceOpensTheAccountLoginForTheBoundAccount() throws Exception {
		final BlockingQueue<Integer> done = new LinkedBlockingQueue<Integer>();
		// autoRegist and bind tie the account "bound" plus the device id to this device, so the
		// guest login below finds it.
		TalsaRen.autoRegist(activity, deviceId, (code, message, data) -> done.add(code));
		assertEquals(Integer.valueOf(0), poll(done));
		TalsaRen.bind(activity, "bound" + deviceId, "pw1", deviceId, (code, message, data) -> done.add(code));
		assertEquals(Integer.valueOf(0), poll(done));

		Result r = guestLoginOnFirstScreen();
		assertEquals("guest", r.tag());
		// The guest login ends in -1 and saves nothing, leaving the account form to finish the
		// login.
		assertEquals(-1, r.code());
		assertEquals(0, savedAccounts());
		// The account screen: the login form, for the account the device is bound to.
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		type(form, R.id.lemonloginaccount, "bound" + deviceId);
		type(form, R.id.lemonloginpassword, "pw1");
		click(form, R.id.lemonloginsubmit);
		assertLoggedIn(result(), "login", "bound" + deviceId);
		assertFalse(form.isShowing());
	}

	@Test
	public void registeringANewUserLogsItInAndSavesIt() throws Exception {
		openLoginCenter();
		TalsaRenLemonLoginCenter.btnUserRegister.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog regist = ShadowDialog.getLatestDialog();
		assertFalse(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
		type(regist, R.id.lemonregistaccount, "new" + deviceId);
		type(regist, R.id.lemonregistpassword, "secret");
		type(regist, R.id.lemonregistrepassword, "secret");
		click(regist, R.id.lemonregistsubmit);
		Result r = result();
		// The register's ad tracking answers after the reply; the spinner must stay down.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertLoggedIn(r, "regist", "new" + deviceId);
		assertFalse(regist.isShowing());
		assertTrue(TalsaRen.db.select_by_type_pwd("lemon", "new" + deviceId, "secret").moveToFirst());
	}

	@Test
	public void loginWithNameAndPasswordShowsTheServersErrorForAWrongPasswordAndAsksForEmptyFields() throws Exception {
		String name = "user" + deviceId;
		registerOnPlatform(name, "right");
		// An earlier login that the platform asked an activation code for left its data behind.
		TalsaRen.LOGIN_AUTH_DATA = "{\"user_id\":\"1\",\"sign\":\"s\",\"limited_reg_activated\":0}";

		Result wrong = loginOnFirstScreen(name, "wrong");
		assertEquals("login", wrong.tag());
		assertEquals(-1, wrong.code());
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
		// The leftover data must not send a failed login to the activation prompt.
		assertFalse("no activation code is asked for a failed login", activationAsked());
		assertFalse(TalsaRen.mSpinner.isShowing());

		TalsaRenLemonLoginCenter.userPwd.setText("");
		TalsaRenLemonLoginCenter.btnUserLogin.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String nameIsNull = TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(activity, "talsaren_name_is_null");
		// The nonempty check keeps the toast comparison from passing on two empty strings.
		assertFalse(nameIsNull.isEmpty());
		assertEquals(nameIsNull, ShadowToast.getTextOfLatestToast());
		// The empty-field check is local: nothing reaches the listener within 300 ms.
		assertNull(results.poll(300, TimeUnit.MILLISECONDS));

		TalsaRenLemonLoginCenter.userPwd.setText("right");
		TalsaRenLemonLoginCenter.btnUserLogin.performClick();
		assertLoggedIn(result(), "login", name);
		assertFalse(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
	}

	@Test
	public void theNextStartShowsTheSavedAccountAndEnterGameLogsItIn() throws Exception {
		String name = "saved" + deviceId;
		registerOnPlatform(name, "pw");
		assertEquals(0, loginOnFirstScreen(name, "pw").code());

		// A restart with the account saved; the next open shows the saved-account screen instead
		// of the first screen.
		start();
		openLoginCenter();
		Dialog twice = TalsaRenLemonLoginCenterTwice.dialog;
		assertTrue(twice.isShowing());
		assertEquals(name, ((TextView) twice.findViewById(R.id.lemonTwiceEditTextInput)).getText().toString());
		click(twice, R.id.lemonlogin);
		assertLoggedIn(result(), "login", name);
		assertFalse(twice.isShowing());
	}

	/** The list in the saved-account screen's drop-down window. */
	private static ListView list() {
		// The popup's list; valid once row() has opened the popup at least once.
		return (ListView) TalsaRenLemonLoginCenterTwice.selectPopupWindow.getContentView().findViewById(R.id.list);
	}

	/** Opens the saved-account screen's drop-down list and gives a row's view. */
	private View row(int position) {
		// Clicks the pull button each time, so the popup is showing before a row is taken. getView
		// with no view to reuse builds the row afresh.
		TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemonbtnpull).performClick();
		assertTrue(TalsaRenLemonLoginCenterTwice.selectPopupWindow.isShowing());
		return list().getAdapter().getView(position, null, list());
	}

	@Test
	public void choosingAnotherSavedAccountFromTheListLogsThatOneIn() throws Exception {
		String guestId = guestLoginOnFirstScreen().json().getString("user_id");
		String name = "second" + deviceId;
		saveSecondAccount(name);

		start();
		openLoginCenter();
		TextView shown = (TextView) TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemonTwiceEditTextInput);
		assertEquals(name, shown.getText().toString());
		// Newest first: the name account, the guest, then "other account".
		row(1).findViewById(R.id.item_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Guest" + guestId, shown.getText().toString());
		assertFalse(TalsaRenLemonLoginCenterTwice.selectPopupWindow.isShowing());
		// Choosing a guest shows the bind button.
		assertEquals(View.VISIBLE, TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemonbind).getVisibility());
		click(TalsaRenLemonLoginCenterTwice.dialog, R.id.lemonlogin);
		Result r = result();
		assertLoggedIn(r, "guest", "Guest" + guestId);
		// The guest's own user id comes back, so the chosen row's account was used.
		assertEquals(guestId, r.json().getString("user_id"));
	}

	@Test
	public void aChosenSavedAccountIsShownInTheResourcesTextColour() throws Exception {
		String name = "colour" + deviceId;
		registerOnPlatform(name, "pw");
		assertEquals(0, loginOnFirstScreen(name, "pw").code());
		openLoginCenter();
		row(0).findViewById(R.id.item_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView shown = (TextView) TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemonTwiceEditTextInput);
		// The chosen name takes the colour from resources.
		assertEquals(activity.getResources().getColor(R.color.lemon_btn_text_color), shown.getCurrentTextColor());
	}

	@Test
	public void theOtherAccountRowIsInTheResourcesTextColour() throws Exception {
		guestLoginOnFirstScreen();
		openLoginCenter();
		// With one saved guest, row 1 is the "other account" row at the bottom.
		TextView other = (TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.listbottomText);
		assertEquals(activity.getResources().getColor(R.color.lemon_btn_text_color), other.getCurrentTextColor());
	}

	@Test
	public void theSavedAccountScreenOpensInTheActivityThatAsksForIt() throws Exception {
		guestLoginOnFirstScreen();
		openLoginCenter();
		TalsaRenLemonLoginCenterTwice.dialog.dismiss();
		// The game's Activity is closed and a new one opens the login center.
		activity.finish();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		openLoginCenter();
		assertTrue(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		// The dialog's base context must be the new Activity, not the finished one.
		assertEquals(activity, ((ContextWrapper) TalsaRenLemonLoginCenterTwice.dialog.getContext()).getBaseContext());
	}

	@Test
	public void deletingASavedAccountAsksFirstAndRemovesOnlyThatOne() throws Exception {
		String guestId = guestLoginOnFirstScreen().json().getString("user_id");
		String name = "keep" + deviceId;
		saveSecondAccount(name);

		start();
		openLoginCenter();
		// To the login form and back: the saved-account screen opens a second time.
		row(2).findViewById(R.id.listbottomText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(ShadowDialog.getLatestDialog(), R.id.lemonloginback);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		// Row 1 is the guest (newest first); the delete icon asks before deleting.
		View guest = row(1);
		final boolean[] listTold = { false };
		// The observer checks that the adapter on screen is notified of the delete, not only the
		// database.
		list().getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				listTold[0] = true;
			}
		});
		guest.findViewById(R.id.delImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// Nothing is deleted until the confirm button.
		assertEquals(2, savedAccounts());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, savedAccounts());
		assertTrue(TalsaRen.db.isHaveLemonColumn(guestId));
		assertTrue(TalsaRen.db.select_by_type_pwd("lemon", name, "pw").moveToFirst());
		assertEquals(name, ((TextView) TalsaRenLemonLoginCenterTwice.dialog.findViewById(R.id.lemonTwiceEditTextInput)).getText().toString());
		// One account row plus the "other account" row.
		assertEquals(2, list().getAdapter().getCount());
		assertTrue("the list on screen is told of the delete", listTold[0]);

		// Deleting the last one goes back to the first screen.
		row(0).findViewById(R.id.delImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, savedAccounts());
		// With no saved accounts left, the saved-account screen gives way to the first screen.
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		assertTrue(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
	}

	/** A second account: registered on the platform, logged in from the saved-account screen's "other account". */
	private void saveSecondAccount(String name) throws Exception {
		registerOnPlatform(name, "pw");
		openLoginCenter();
		// The last row, after the saved accounts, is "other account", which opens the login form.
		row(TalsaRenLemonLoginCenterTwice.mOriginalValues.size() - 1).findViewById(R.id.listbottomText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		Dialog form = ShadowDialog.getLatestDialog();
		type(form, R.id.lemonloginaccount, name);
		type(form, R.id.lemonloginpassword, "pw");
		click(form, R.id.lemonloginsubmit);
		assertEquals(0, result().code());
	}

	@Test
	public void bindingAGuestToANameAndPasswordTurnsItIntoThatAccount() throws Exception {
		String guestId = guestLoginOnFirstScreen().json().getString("user_id");
		start();
		openLoginCenter();
		click(TalsaRenLemonLoginCenterTwice.dialog, R.id.lemonbind);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
		Dialog bind = ShadowDialog.getLatestDialog();
		String name = "bind" + deviceId;
		type(bind, R.id.lemonregistaccount, name);
		type(bind, R.id.lemonregistpassword, "pw2");
		// A repeat password that differs from the password must be refused before any request.
		type(bind, R.id.lemonregistrepassword, "pw3");
		click(bind, R.id.lemonregistsubmit);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the spinner goes down when the form is refused", TalsaRen.mSpinner.isShowing());

		type(bind, R.id.lemonregistrepassword, "pw2");
		click(bind, R.id.lemonregistsubmit);
		Result r = result();
		assertLoggedIn(r, "login", name);
		// The bound account keeps the guest's user id, and the platform no longer marks it as a
		// guest.
		assertEquals(guestId, r.json().getString("user_id"));
		assertTrue(TalsaRen.db.select_by_type_pwd("lemon", name, "pw2").moveToFirst());
		assertFalse(server.account(guestId).getBoolean("guest"));
	}

	@Test
	public void theActivationCodeDialogHoldsTheLoginUntilTheServerTakesACode() throws Exception {
		// limited(true) makes the platform ask for an activation code; addCard adds the one code
		// it takes.
		LoginRoutes.limited(true);
		LoginRoutes.addCard("CARD-" + deviceId);
		openLoginCenter();
		TalsaRenLemonLoginCenter.btnFastLogin.performClick();
		waitFor("the activation code is asked for", () -> activationAsked());
		Dialog code = ShadowDialog.getLatestDialog();
		assertEquals("Enter your activation code", ((TextView) code.findViewById(R.id.lemonregcodetv)).getText().toString());

		click(code, R.id.lemonregcodebtnsure);
		shadowOf(Looper.getMainLooper()).idle();
		// An empty code is caught locally and the prompt text is shown again as a toast.
		assertEquals("an empty code is asked for again", "Enter your activation code", ShadowToast.getTextOfLatestToast());

		type(code, R.id.lemonregcodeedit, "nope");
		click(code, R.id.lemonregcodebtnsure);
		waitFor("the server's refusal is shown", () -> "invalid activation code".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(code.isShowing());
		// A wrong code keeps the dialog open and calls no listener.
		assertTrue(results.isEmpty());

		String regCode = TalsaRen.REG_Code;
		// With REG_Code at an unreachable URL the request fails; the field is put back afterwards
		// for the last step.
		TalsaRen.REG_Code = "http://127.0.0.1:1/reg_code";
		click(code, R.id.lemonregcodebtnsure);
		// The failure reaches the listener as -1, yet the same dialog is used again below.
		assertEquals("an unreachable server fails the login", -1, result().code());
		waitFor("the spinner goes", () -> !TalsaRen.mSpinner.isShowing());
		TalsaRen.REG_Code = regCode;

		type(code, R.id.lemonregcodeedit, "CARD-" + deviceId);
		click(code, R.id.lemonregcodebtnsure);
		Result r = result();
		assertLoggedIn(r, "guest", "Guest" + r.json().getString("user_id"));
		waitFor("the code dialog closes", () -> !code.isShowing());
	}

	@Test
	public void aNewerVersionOnThePlatformShowsTheUpdateDialogWithTheDownloadLink() throws Exception {
		// A latest version above the game's 1.0.
		server.setConfig("latest_version", "1.1");
		start();
		openLoginCenter();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertTrue(shadowOf(update).getMessage().toString().contains("1.1"));
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The positive button opens the platform's download link in an ACTION_VIEW intent, with
		// the login center still up behind it.
		assertEquals("http://127.0.0.1:18080/download/game.apk", download.getDataString());
		assertTrue(TalsaRenLemonLoginCenter.dialogLoginCenter.isShowing());
	}

	@Test
	public void aVersionCheckComparesOnlyTheSegmentsOfItsOwnVersion() throws Exception {
		// Both calls run before the looper idles, and neither may leave an alert dialog.
		TalsaRenLemonVersionManage.talsaRenVersionManage(activity, "0.9.5");
		TalsaRenLemonVersionManage.talsaRenVersionManage(activity, "1.0");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("the game's own version offers no update", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theFormsOpenedAgainFromANewActivityBelongToIt() throws Exception {
		// Each form keeps its dialog in a static field, and each is opened on the current
		// Activity.
		Runnable[] forms = { () -> TalsaRenLemonLogin.TalsaRenLemonlogin(activity, game),
				() -> TalsaRenLemonRegist.TalsaRenLemonRegist(activity, game),
				() -> TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(activity, game, "sign"),
				() -> TalsaRenCheckRegCode.TalsaRenCheckRegCode(activity, "code"),
				() -> TalsaRenLemonVersionManage.showMaterialDialog(activity) };
		for (Runnable form : forms) {
			form.run();
			// Dismissed, so the next form's dialog is the latest one.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// The game's Activity is closed and a new one opens each form again.
		activity.finish();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (Runnable form : forms) {
			form.run();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// Each form opened again must be built on the new Activity.
			assertEquals(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		}
	}

	@Test
	public void logoutForgetsTheSessionButKeepsTheSavedAccount() throws Exception {
		guestLoginOnFirstScreen();
		assertTrue(TalsaRen.isLogin());
		final BlockingQueue<Integer> done = new LinkedBlockingQueue<Integer>();
		TalsaRen.lemonLoginCenterLogout(activity, (code, message) -> done.add(code));
		// Logout must report 0 and end the session.
		assertEquals(Integer.valueOf(0), poll(done));
		assertFalse(TalsaRen.isLogin());
		openLoginCenter();
		// The saved account survives logout, so the saved-account screen opens.
		assertTrue(TalsaRenLemonLoginCenterTwice.dialog.isShowing());
	}
}
