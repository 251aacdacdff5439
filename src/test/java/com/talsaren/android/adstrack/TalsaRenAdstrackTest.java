/*
 * Checks how ad configuration is fetched per action and stored, and how TalsaRenHandler starts
 * trackers from the union-config table when the in-memory map for the open action is empty. setUp
 * stops any running server so that each test begins with a fresh configuration. Each test then
 * starts the SDK and posts handler messages to it directly. send() runs the posted message right
 * away by idling the main looper, so assertions made after send() already see its effects.
 */
package com.talsaren.android.adstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.chartboost.sdk.Chartboost;
import com.inmobi.commons.InMobi;
import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.PlatformServer;

/** The ad configuration per action, and the union-config table the ad handler falls back on. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenAdstrackTest {

	private ExtrasTestSupport sdk;
	private PlatformServer server;

	@Before
	public void setUp() {
		PlatformServer.stop(); // a fresh configuration
		sdk = new ExtrasTestSupport();
		server = sdk.server;
	}

	@After
	public void tearDown() {
		sdk.close();
		// Both maps are static, so they are cleared between tests.
		TalsaRen.AdHashMapOpen.clear();
		TalsaRen.AdHashMapRegist.clear();
	}

	private static void send(int what, Object obj) {
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		// TalsaRenHandler exists only after start() and is nulled by close(), so send() works only
		// between the two.
		TalsaRen.TalsaRenHandler.sendMessage(m);
		// Idling the paused main looper runs the message before send() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theHandlerFallsBackOnTheStoredOpenConfiguration() throws Exception {
		server.setConfig("inmobi.AppId", "im-1");
		server.setConfig("chartboost.AppId", "cb-1");
		server.setConfig("chartboost.AppSignature", "cb-sig");
		sdk.start();
		// Ids delivered at init are stored in AdHashMapOpen, keyed first by tracker and then by
		// field.
		assertEquals("im-1", TalsaRen.AdHashMapOpen.get("inmobi").get("AppId"));
		// next start, before the platform has answered: only the table knows the ids
		TalsaRen.AdHashMapOpen.clear();
		// With the map and the library ids cleared, any ids that come back can only have come from
		// the table written at the first start.
		InMobi.appId = null;
		Chartboost.appId = null;
		send(104, TalsaRen.ActionNameOpen);
		send(102, TalsaRen.ActionNameOpen);
		assertEquals("im-1", InMobi.appId);
		assertEquals("cb-1", Chartboost.appId);
		assertEquals("cb-sig", Chartboost.appSignature);
	}

	@Test
	public void withoutAStoredRowTheHandlerStartsNothing() throws Exception {
		// The default configuration holds no InMobi id, so no table row exists for the handler to
		// read.
		sdk.start();
		TalsaRen.AdHashMapOpen.clear();
		InMobi.appId = null;
		send(104, TalsaRen.ActionNameOpen);
		send(105, TalsaRen.ActionNameOpen);
		send(107, TalsaRen.ActionNameOpen);
		assertNull(InMobi.appId);
	}

	@Test
	public void aRegisterActionFillsItsOwnMapAndTellsTheMessage() throws Exception {
		sdk.start();
		// This key is set after start(), so only the explicit fetch below receives it.
		server.setConfig("appsFlyer.DevKey", "af-reg");
		final CountDownLatch done = new CountDownLatch(1);
		final AdsTrackObjects[] got = new AdsTrackObjects[1];
		// Fetches the register action's configuration directly. The callback arrives on another
		// thread, so the latch waits for it for up to 10 seconds.
		TalsaRenAdstrack.initGet_adsTrack(sdk.game, TalsaRen.GAME_ID, TalsaRen.UNION_ID, TalsaRen.ActionNameRegist,
				new TalsaRenGet_adsTrack() {
					public void oncomplete(AdsTrackObjects ads) {
						got[0] = ads;
						done.countDown();
					}
				});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertNotNull(got[0]);
		assertEquals("ok", got[0].list.get(0).zaneo);
		// The register action's ids go into AdHashMapRegist, keyed the same way as the open map.
		assertEquals("af-reg", TalsaRen.AdHashMapRegist.get("appsFlyer").get("DevKey"));
		// only the open action's ids are stored as the default
		assertTrue(TalsaRen.db.isHaveColumn(TalsaRenUnionConfig.segment, TalsaRenUnionConfig.appsFlyer_channel));
	}
}
