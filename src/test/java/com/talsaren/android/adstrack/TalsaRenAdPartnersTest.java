/*
 * Sets every ad-tracking key on a fresh PlatformServer, runs the game's start through
 * ExtrasTestSupport, and checks that each tracker library received its ids. Trackers that have no
 * library object here are checked through their messages under the "TalsaRenKindsAdtrack" log tag.
 * Those messages are compared as a set, so their order does not matter but a missing or extra
 * tracker fails the test. tearDown stops the server and resets the static ad keys and the
 * open-action map, which would otherwise carry over to the next test in the same JVM.
 */
package com.talsaren.android.adstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.admaster.square.api.ConvMobiSDK;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.inmobi.commons.InMobi;
import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stub.PlatformServer;

/** The ad configuration handed on, once it arrives at init, to the trackers it names. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenAdPartnersTest {

	@After
	public void tearDown() {
		PlatformServer.stop(); // the next test's server starts with the default configuration
		TalsaRen.AdHashMapOpen.clear();
		// The chained assignments give each pair of keys the same reset value.
		TalsaRenAdstrack.ADKey_fb = TalsaRenAdstrack.appToken = null;
		TalsaRenAdstrack.PartyTrackAppId = TalsaRenAdstrack.PartyTrackAppKey = null;
		TalsaRenAdstrack.MobileApp_conversionKey = TalsaRenAdstrack.MobileApp_AdvertiserId = "";
		TalsaRenAdstrack.adTrack_profileId = TalsaRenAdstrack.AppcessId = TalsaRenAdstrack.environment = "";
		TalsaRenAdstrack.eventToken = TalsaRenAdstrack.ConvMobiSDKM2id = TalsaRenAdstrack.ConvMobiSDKCH = "";
	}

	@Test
	public void eachConfiguredTrackerIsStartedWithItsIds() {
		// Stops any running server first, so the ExtrasTestSupport below starts one with the
		// default configuration before the keys are added.
		PlatformServer.stop();
		ExtrasTestSupport sdk = new ExtrasTestSupport();
		String[][] config = { { "appsFlyer.DevKey", "af-1" }, { "chartboost.AppId", "cb-1" },
				{ "chartboost.AppSignature", "cb-sig" }, { "inmobi.AppId", "im-1" }, { "Avazu.uniqID", "av-1" },
				{ "Mobogenie.MobogenieId", "mg-1" }, { "PartyTrackAppId", "pt-1" }, { "PartyTrackAppKey", "pt-key" },
				{ "MobileApp_conversionKey", "mat-key" }, { "MobileApp_AdvertiserId", "mat-1" },
				{ "adTrack_profileId", "at-1" }, { "AppcessId", "ap-1" }, { "appToken", "adj-1" },
				{ "environment", "false" }, { "eventToken", "ev-1" }, { "ConvMobiSDKM2id", "cm-1" },
				{ "ConvMobiSDKCH", "ch-1" }, { "ADKey_fb", "fb-ad" } };
		for (String[] kv : config) {
			sdk.server.setConfig(kv[0], kv[1]);
		}
		// Clears recorded Adjust events so that index 0 below is the event from this start.
		Adjust.events.clear();
		try {
			sdk.start();
			// A further 100 ms lets tracker starts that were posted after the login finish
			// running.
			ExtrasTestSupport.run(100);
		} finally {
			// Running close() in finally resets the SDK statics even when start() fails an
			// assertion.
			sdk.close();
		}
		assertEquals("af-1", AppsFlyerLib.appsFlyerKey);
		assertTrue(AppsFlyerLib.trackingSent);
		assertEquals("cb-1", Chartboost.appId);
		assertEquals("cb-sig", Chartboost.appSignature);
		assertEquals("onStart", Chartboost.lastLifecycle);
		assertEquals("im-1", InMobi.appId);
		Set<String> trackers = new HashSet<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalsaRenKindsAdtrack")) {
			trackers.add(item.msg);
		}
		// Each expected message is the tracker's name followed by the id it was configured with.
		// The MobileAppTrack id appears under three entries.
		assertEquals(new HashSet<String>(Arrays.asList("Avazu started: av-1", "Mobogenie started: mg-1",
				"PartyTrack started: pt-1", "MobileAppTrack started: mat-1", "MobileAppTrackResume started: mat-1",
				"MobileAppGoogleAd started: mat-1", "Adtrack started: at-1", "Appcess started: ap-1")), trackers);
		assertEquals("adj-1", Adjust.config.appToken);
		// The configured environment "false" reaches Adjust as "sandbox".
		assertEquals("sandbox", Adjust.config.environment);
		assertEquals("ev-1", Adjust.events.get(0).eventToken);
		assertTrue(Adjust.resumed);
		assertEquals("cm-1", ConvMobiSDK.m2id);
		assertEquals("ch-1", ConvMobiSDK.channel);
		assertEquals("fb-ad", AppEventsLogger.activatedAppId);
	}
}
