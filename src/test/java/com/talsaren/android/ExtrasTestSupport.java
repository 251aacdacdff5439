/*
 * Builds a Robolectric activity and starts the local PlatformServer for each instance, then
 * start() drives the SDK the way the game does: lifecycle calls, then init, then a guest login.
 * start() waits on each callback with until() and asserts that it reported 0. until() alternates
 * between idling the main looper and sleeping the test thread, so work posted to the looper and
 * the SDK's background threads both move forward. close() resets the static TalsaRen fields that a
 * test leaves behind, so it has to run after every test that used start(). started() checks and
 * launches the activity the app asked for most recently.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.PlatformServer;

/** The SDK started as the game starts it (init, then a guest login) against the platform stand-in. */
public class ExtrasTestSupport {
	public final PlatformServer server = PlatformServer.start();
	public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	/** The game's start: lifecycle, init as MsdkProxy calls it, then a guest login. */
	public ExtrasTestSupport start() {
		TalsaRen.lemonSDKonstart(game);
		TalsaRen.lemonSDKonResume(game);
		// Integer.MIN_VALUE means that no callback has arrived yet, because 0 and negative codes
		// are real results.
		AtomicInteger init = new AtomicInteger(Integer.MIN_VALUE);
		TalsaRen.init(game, "th", "220013", "1.0", "", "", "Talsaren_Thailand_Android", false, (c, m) -> init.set(c));
		until(() -> init.get() != Integer.MIN_VALUE);
		assertEquals(0, init.get());
		AtomicInteger login = new AtomicInteger(Integer.MIN_VALUE);
		// A random device id gives every run a new guest account on the shared server.
		TalsaRen.autoRegist(game, "dev-" + UUID.randomUUID(), (c, m, d) -> login.set(c));
		until(() -> login.get() != Integer.MIN_VALUE);
		assertEquals(0, login.get());
		return this;
	}

	/** Runs the main looper, in step with the app's threads, until the condition holds. */
	public static void until(BooleanSupplier cond) {
		// The 15-second deadline is checked only between 20 ms steps, so a timeout shows up at
		// most one step late.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			run(20);
		}
	}

	public static void run(long millis) {
		// idleFor moves the paused main looper's clock forward and runs the tasks that fall due,
		// while the real sleep gives the SDK's other threads wall-clock time to answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than dropping it, and the caller's loop simply
			// goes on polling.
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the activity the app asked for last, of the given class. */
	public static <T extends Activity> ActivityController<T> started(Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so a second call for the same
		// start gets null and fails with a NullPointerException on the next line.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Puts back the SDK state that outlives a test. */
	public void close() {
		// The database is closed before its reference is cleared, so the next test's init opens a
		// fresh one.
		if (TalsaRen.db != null) {
			TalsaRen.db.close();
			TalsaRen.db = null;
		}
		TalsaRen.TalsaRenHandler = null;
		TalsaRen.TalsaRenHandlerStart = null;
		TalsaRen.TalsaRenHandlerResume = null;
		TalsaRen.floatView = null;
		TalsaRen.floatViewIsHave = false;
		TalsaRen.floatViewServerID = null;
		// Clears the user id and token that a login stored, so they do not carry over into later
		// tests.
		TalsaRen.LOGIN_AUTH_USERID = "";
		TalsaRen.LOGIN_AUTH_TOKEN = "";
	}
}
