/*
 * Runs TalsaRen's init, register, login, password change, guest bind and signed-ticket requests
 * against the local PlatformServer, and checks the codes that each listener receives. Result
 * implements every callback interface and makes the test thread wait on a one-shot latch, so each
 * Result serves exactly one SDK call. Server configuration has to be set before init() so that it
 * is part of init's reply. tearDown resets the SDK statics and the RSA mode for the next test. The
 * codes seen here are 0 for success, -2 when the platform is unreachable, -1 for a bad ticket
 * signature, and the server's own codes, which are passed through unchanged.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.adstrack.TalsaRenUnionConfig;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.PlatformServer;

/** TalsaRen's init and account jobs against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenPlatformTest {

	/** One callback's result, waited for. */
	static class Result implements TalsaRen.ILoginListener, TalsaRen.IBindAccountListener,
			TalsaRen.IChangePwdListener, TalsaRen.IInitCallbackListener {
		/**
		 * A count of one means the first onComplete releases await(). Later calls overwrite the
		 * fields, but nothing is waiting for them by then.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		int code;
		String message;
		String data;

		public void onComplete(int code, String message, String data) {
			this.code = code;
			this.message = message;
			this.data = data;
			// countDown comes after the field writes, and that gives the waiting thread a
			// happens-before edge, so the fields need no volatile.
			done.countDown();
		}

		public void onComplete(int code, String message) {
			// The two-argument callbacks are funnelled into the three-argument form with null
			// data, so every listener type records its result the same way.
			onComplete(code, message, null);
		}

		Result await() throws InterruptedException {
			// The 10-second bound turns a missing callback into a test failure instead of a hang.
			assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	private final ExtrasTestSupport sdk = new ExtrasTestSupport();
	private final PlatformServer server = sdk.server;
	private final Activity activity = sdk.game;

	@After
	public void tearDown() {
		sdk.close();
		// The ticket test sets this to 1. It goes back to 0 so that later tests use the plain
		// request mode.
		TalsaRenAdstrack.LemonRsaORNot = 0;
	}

	/** init as the game calls it. */
	private Result init() throws InterruptedException {
		Result r = new Result();
		TalsaRen.init(activity, "th", "220013", "1.0", "", "", "Talsaren_Thailand_Android", false, r);
		return r.await();
	}

	private static String name() {
		// Takes 8 hex characters of a random UUID, for example "u3f2a9c1b", so that names from
		// different tests do not collide on the shared server.
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	@Test
	public void initReportsZeroOnceTheConfigurationArrivesAndKeepsIt() throws Exception {
		// These values are set before init() so that init's configuration reply carries them.
		server.setConfig("AppId_fb", "fb-app");
		server.setConfig("latest_version", "1.2");
		server.setConfig("LemonOutOfLine", "1");
		assertEquals(0, init().code);
		assertEquals("1.2", TalsaRenAdstrack.latest_version);
		assertEquals(1, TalsaRenOutOfLine.LemonOutOfLine);
		// Setting AppId_fb at init does not add a facebook_channel column to the union-config
		// segment table.
		assertFalse(TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.facebook_channel));
		// the texts follow init's language
		assertEquals("เข้าสู่ระบบ", TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(activity, "talsaren_login"));
	}

	@Test
	public void initReportsFailureWhenThePlatformIsDown() throws Exception {
		// With the server stopped before init, init itself reports -2.
		PlatformServer.stop();
		assertEquals(-2, init().code);
	}

	@Test
	public void registerLoginAndChangePasswordUseTheServersCodes() throws Exception {
		server.setConfig("appsFlyer.DevKey", "af-dev");
		init();
		assertFalse(TalsaRen.isLogin());
		String user = name();
		Result reg = new Result();
		// The map is cleared first so that the until() below waits for this registration's entry
		// and not for one left over from earlier.
		TalsaRen.AdHashMapRegist.clear();
		TalsaRen.regist(activity, user, "pw", reg);
		assertEquals(0, reg.await().code);
		// a registration starts the ad tracking of its action
		ExtrasTestSupport.until(() -> TalsaRen.AdHashMapRegist.containsKey("appsFlyer"));

		Result bad = new Result();
		TalsaRen.login(activity, user, "wrong", bad);
		// The server's wrong-password code reaches the listener unchanged.
		assertEquals(PlatformServer.WRONG_PASSWORD, bad.await().code);

		Result ok = new Result();
		TalsaRen.login(activity, user, "pw", ok);
		assertEquals(0, ok.await().code);
		assertTrue(TalsaRen.isLogin());
		// After a login, LOGIN_AUTH_USERID holds the user_id from the login reply.
		assertEquals(new JSONObject(ok.data).getString("user_id"), TalsaRen.LOGIN_AUTH_USERID);

		Result badOld = new Result();
		// The arguments are (activity, user, new password, old password, listener). A wrong old
		// password is rejected with the server's code.
		TalsaRen.changePwd(activity, user, "pw2", "wrong", badOld);
		assertEquals(PlatformServer.WRONG_PASSWORD, badOld.await().code);
		Result changed = new Result();
		TalsaRen.changePwd(activity, user, "pw2", "pw", changed);
		assertEquals(0, changed.await().code);
		Result again = new Result();
		// Logging in with the new password shows that the change took effect on the server.
		TalsaRen.login(activity, user, "pw2", again);
		assertEquals(0, again.await().code);
	}

	@Test
	public void aGuestOfTheDeviceBindsANameAndIsThenNoLongerAGuest() throws Exception {
		server.setConfig("appsFlyer.DevKey", "af-dev");
		init();
		String device = name();
		Result guest = new Result();
		// Cleared so that the wait below depends on this guest registration alone.
		TalsaRen.AdHashMapAutoRegist.clear();
		TalsaRen.autoRegist(activity, device, guest);
		assertEquals(0, guest.await().code);
		ExtrasTestSupport.until(() -> TalsaRen.AdHashMapAutoRegist.containsKey("appsFlyer"));
		JSONObject g = new JSONObject(guest.data);
		// A new guest comes back with need_bind "1". After binding, the same device gets "0".
		assertEquals("1", g.getString("need_bind"));

		String user = name();
		Result bound = new Result();
		TalsaRen.bind(activity, user, "pw", device, bound);
		assertEquals(0, bound.await().code);
		// Binding keeps the guest's user id, and the server stores the chosen name under that id.
		assertEquals(g.getString("user_id"), TalsaRen.LOGIN_AUTH_USERID);
		assertEquals(user, server.account(TalsaRen.LOGIN_AUTH_USERID).getString("user_name"));

		Result back = new Result();
		TalsaRen.autoRegist(activity, device, back);
		assertEquals("0", new JSONObject(back.await().data).getString("need_bind"));
	}

	@Test
	public void anUnreachablePlatformGivesMinusTwo() throws Exception {
		init();
		// The server is stopped only after init, so only the login call meets an unreachable
		// platform.
		PlatformServer.stop();
		Result r = new Result();
		TalsaRen.login(activity, "x", "y", r);
		assertEquals(-2, r.await().code);
		// A failed request hands the listener no data.
		assertNull(r.data);
	}

	@Test
	public void aPasswordChangeWithThePlatformDownGivesMinusTwo() throws Exception {
		init();
		PlatformServer.stop();
		Result r = new Result();
		TalsaRen.changePwd(activity, "x", "new", "old", r);
		assertEquals(-2, r.await().code);
	}

	@Test
	public void ticketModeSendsTheUidAndAcceptsOnlyASignedReply() throws Exception {
		init();
		// Single-element arrays let the route lambda, which runs on the server's thread, write the
		// ticket it saw and read the signature the test chooses. A null signature means a valid
		// one is computed.
		final String[] ticket = new String[1];
		final String[] sign = { null };
		server.route("/ticket_probe", p -> {
			ticket[0] = p.get("ticket");
			String sdata = "{\"data\":{\"ok\":\"1\"}}";
			// A valid ticket_sign is md5 of ticket_sdata, then the code, then the message: here
			// md5(sdata + "0" + "ok").
			JSONObject t = new JSONObject().put("code", 0).put("msg", "ok").put("ticket_sdata", sdata)
					.put("ticket_sign", sign[0] != null ? sign[0] : TalsaRenUtil.md5(sdata + 0 + "ok"));
			return new JSONObject().put("ticket", t).toString();
		});
		// Switches asyncRequest into ticket mode, where the parameters are sent inside a JSON
		// "ticket" field.
		TalsaRenAdstrack.LemonRsaORNot = 1;
		Bundle params = new Bundle();
		params.putString("uid", "10001");
		Result signed = request("http://127.0.0.1:18080/ticket_probe", params);
		// The uid from the Bundle shows up inside the JSON that the server received as "ticket".
		assertEquals("10001", new JSONObject(ticket[0]).getString("uid"));
		assertEquals(0, signed.code);
		assertEquals("1", new JSONObject(signed.data).getString("ok"));

		sign[0] = "forged";
		Result forged = request("http://127.0.0.1:18080/ticket_probe", new Bundle());
		// Once the signature no longer matches, the request fails with -1 and the signed payload
		// is not handed over as data.
		assertEquals(-1, forged.code);
		assertNotEquals("1", forged.data);
	}

	/**
	 * Maps the listener's exception callbacks to codes chosen here: -2 for IO, -4 for a malformed
	 * URL, -3 for file not found. The method returns only after one of the callbacks has fired.
	 */
	private static Result request(String url, Bundle params) throws InterruptedException {
		final Result r = new Result();
		TalsaRen.asyncRequest(url, params, "POST", new TalsaRen.IRequestListener() {
			public void onComplete(int code, String message, String data) {
				r.onComplete(code, message, data);
			}

			public void onIOException(IOException ex) {
				r.onComplete(-2, ex.getMessage(), null);
			}

			public void onMalformedURLException(MalformedURLException ex) {
				r.onComplete(-4, ex.getMessage(), null);
			}

			public void onFileNotFoundException(FileNotFoundException ex) {
				r.onComplete(-3, ex.getMessage(), null);
			}
		});
		return r.await();
	}
}
