/*
 * Follows the floating menu window through the game's lifecycle calls. createFlowView adds one
 * window, lemonSDKonStop removes it and clears TalsaRen.floatView, and lemonSDKonRestart adds it
 * back. Window counts from Host.windows() are compared with the count taken before the test.
 * ExtrasTestSupport.run(50) lets posted work run between steps. Last, the icon is clicked to open
 * the menu, and its Account button must start the person center for server s1 and report
 * "0:usercenter" to the listener.
 */
package com.renvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsaren.android.ExtrasTestSupport;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.webview.webpersoncenter.TalsaRenWebviewPersonCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.Host;

/** The floating menu through the game's lifecycle calls. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenMyfloatViewTest {
	private final ExtrasTestSupport sdk = new ExtrasTestSupport().start();
	private volatile String heard;

	@After
	public void tearDown() {
		sdk.close();
	}

	/** The float view's window: the last one added. */
	private static LinearLayout floatWindow() {
		List<View> windows = Host.windows();
		return (LinearLayout) windows.get(windows.size() - 1);
	}

	@Test
	public void shownAfterLoginHiddenOnStopShownOnRestartAndOpensThePersonCenter() {
		int before = Host.windows().size();
		TalsaRen.createFlowView(sdk.game, "s1", (c, m) -> heard = c + ":" + m);
		// Gives the posted work time to add the window before the count is checked.
		ExtrasTestSupport.run(50);
		assertEquals(before + 1, Host.windows().size());
		LinearLayout shown = floatWindow();

		TalsaRen.lemonSDKonStop(sdk.game);
		ExtrasTestSupport.run(50);
		assertNull(TalsaRen.floatView);
		// The view object shown earlier is detached from its window, not just hidden.
		assertFalse(shown.isAttachedToWindow());
		assertEquals(before, Host.windows().size());

		TalsaRen.lemonSDKonRestart(sdk.game);
		ExtrasTestSupport.run(50);
		assertEquals(before + 1, Host.windows().size());

		// the icon opens the menu; its first button is the person center of this server
		LinearLayout root = floatWindow();
		root.getChildAt(0).performClick();
		// Child 0 of the root is the icon and child 1 is the menu, which the click must make
		// visible.
		LinearLayout menu = (LinearLayout) root.getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		Button userCenter = (Button) menu.getChildAt(0);
		assertEquals("Account", userCenter.getText().toString());
		userCenter.performClick();
		assertTrue(ExtrasTestSupport.started(TalsaRenWebviewPersonCenter.class).get().getIntent()
				.getStringExtra("personcenter_url").contains("serverId=s1"));
		// The listener records code and message as "code:message", so this means code 0 with
		// message usercenter.
		assertEquals("0:usercenter", heard);
	}
}
