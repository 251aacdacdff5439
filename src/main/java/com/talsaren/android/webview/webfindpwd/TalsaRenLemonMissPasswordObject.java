/*
 * Opens the find-password page and handles the back key so it first walks back through the
 * WebView's history.
 */
package com.talsaren.android.webview.webfindpwd;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaren.android.TalsaRen;

/**
 * The forgot-password page: opens the platform's find-password page (TalsaRen.API_FIND_PW_URL)
 * in a WebView; the back key steps back through the pages, then closes the screen.
 */
public class TalsaRenLemonMissPasswordObject extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// The page's scripts need JavaScript to run.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the page open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// TalsaRen.API_FIND_PW_URL is read once, when the screen opens.
		webView.loadUrl(TalsaRen.API_FIND_PW_URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: after the page moves from A to B, the first back press returns to A and the
		// second falls through to the default handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
