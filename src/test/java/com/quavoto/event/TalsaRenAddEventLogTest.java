/*
 * Posts a game event code through TalsaRen.lemonAddEvent, then polls with ExtrasTestSupport.until
 * until the listener has set heard. The first test expects code 0, and it expects the stub's last
 * recorded event to carry the code and the logged-in user id. The second test points the event
 * address somewhere unreachable and expects -2.
 */
package com.quavoto.event;

import static org.junit.Assert.assertEquals;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.ExtrasRoutes;

/** A game event posted through TalsaRen.lemonAddEvent. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenAddEventLogTest {
	private final ExtrasTestSupport sdk = new ExtrasTestSupport().start();
	/**
	 * Integer.MIN_VALUE means nothing heard yet; volatile so the test's polling sees the
	 * listener's write.
	 */
	private volatile int heard = Integer.MIN_VALUE;

	@After
	public void tearDown() {
		sdk.close();
	}

	@Test
	public void theEventReachesThePlatformAndTheListenerHearsItsAnswer() {
		TalsaRen.lemonAddEvent(sdk.game, 7, (c, m) -> heard = c);
		ExtrasTestSupport.until(() -> heard != Integer.MIN_VALUE);
		assertEquals(0, heard);
		// The last recorded event is the one this test posted; the list is read while holding the
		// ExtrasRoutes class lock.
		synchronized (ExtrasRoutes.class) {
			Map<String, String> event = ExtrasRoutes.events.get(ExtrasRoutes.events.size() - 1);
			assertEquals("7", event.get("event_code"));
			assertEquals(TalsaRen.LOGIN_AUTH_USERID, event.get("uid"));
		}
	}

	@Test
	public void anUnreachablePlatformReachesTheListenerAsMinusTwo() {
		// The event address is made unreachable, so the post fails instead of reaching the stub.
		TalsaRen.ADD_EVENT_LOG = "http://127.0.0.1:1/add_event_log";
		TalsaRen.lemonAddEvent(sdk.game, 7, (c, m) -> heard = c);
		ExtrasTestSupport.until(() -> heard != Integer.MIN_VALUE);
		assertEquals(-2, heard);
	}
}
