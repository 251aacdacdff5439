/*
 * Loads the invite URL from the intent into a code-built WebView, lets the page's script call
 * close through a bridge object, and tells the static listener when the activity is destroyed.
 */
package com.talsaren.android.webview.facebookinvite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Shows the platform's Facebook invite page (extra fbInvite_url). The page closes the window
 * through talsaren.close(); TalsaRen.facebookInviteListener hears (0,"close") when it is gone.
 */
public class TalsaRenWebviewFacebookInvite extends Activity {

	private static final String TAG = "TalsaRenWebviewFacebookInvite";
	WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The WebView is built in code, so no layout resource is needed.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()); // links open in the page
		// Exposes InviteJs to page script under the name "talsaren"; only methods marked
		// @JavascriptInterface can be called from the page.
		webView.addJavascriptInterface(new InviteJs(), "talsaren");
		setContentView(webView);
		// A missing extra gives a null URL.
		String url = getIntent().getStringExtra("fbInvite_url");
		TalsaRenLogUtil.i(TAG, "fbInvite_url:" + url);
		webView.loadUrl(url);
	}

	/** What the invite page may call, as window.talsaren. */
	public class InviteJs {
		/**
		 * The WebView's JavaScript bridge calls this on its own thread, not the main thread.
		 */
		@JavascriptInterface
		public void close() {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (TalsaRen.facebookInviteListener != null) {
			TalsaRen.facebookInviteListener.oncomplete(0, "close");
		}
	}
}
