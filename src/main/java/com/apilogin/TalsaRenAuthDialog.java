/*
 * Runs one sign-in per dialog instance. show checks the configuration, onCreate loads the page in
 * a WebView whose client watches each URL, and callback catches the redirect to the callback URL
 * and trades the code on a worker thread. The finished flag is shared by cancel, load errors, the
 * configuration check and the callback, so result is called at most once. It can run on the main
 * thread (cancel, page error, missing configuration) or on the worker thread (after the callback),
 * so subclasses must handle both.
 */
package com.apilogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apilogin.twitterhttp.TalsaRenTwitterHttpRequest;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * A provider's sign-in page in a WebView, for the game's app at the provider. When the page sends
 * the browser to the callback URL, the dialog closes and, on a worker thread, trades the callback's
 * code (Twitter: its verifier) for the user's id and token, keeps them as the provider's session and
 * hands them to result as (0, "success", id, token). A user who denies or closes the page, a page
 * that can't load and a provider error reach result with no id or token: -1 for the user's no, -2
 * for the provider or the network.
 */
public abstract class TalsaRenAuthDialog extends Dialog {

	private static final String TAG = "TalsaRenAuthDialog";

	protected final Activity activity;
	protected final String provider;
	private final String key;
	private final String secret;
	private final String callbackUrl;
	private final String authUrl;
	/**
	 * Every path sets this before it calls result. Later cancels, errors or repeated callback URLs
	 * then do nothing.
	 */
	private boolean finished;

	protected TalsaRenAuthDialog(Activity activity, String provider, String authUrl) {
		super(activity);
		this.activity = activity;
		this.provider = provider;
		// app returns {key, secret, callback URL}. The key and secret are used only in the code
		// exchange; the callback URL is used both to test page URLs and in that exchange.
		String[] app = TalsaRenSocialProvider.app(activity, provider);
		this.key = app[0];
		this.secret = app[1];
		this.callbackUrl = app[2];
		this.authUrl = authUrl;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!finished) {
					finished = true;
					result(-1, "cancel", "", "");
				}
			}
		});
	}

	@Override
	public void show() {
		// With no sign-in address (authorizeUrl returned null) or no callback URL, the dialog
		// never opens and the listener gets -2 at once on the caller's thread.
		if (TextUtils.isEmpty(authUrl) || TextUtils.isEmpty(callbackUrl)) {
			finished = true;
			result(-2, provider + " sign-in is not configured", "", "");
			return;
		}
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// Both hooks test the URL because a redirect may reach the WebView either as an
			// override request or only as a page start. The finished flag keeps the second
			// sighting from trading the code again.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return callback(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!callback(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Only an error before the callback counts; after the callback the dialog is
				// already dismissed and finished is set.
				if (!finished) {
					finished = true;
					dismiss();
					result(-2, description, "", "");
				}
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TalsaRenLogUtil.i(TAG, "sign-in page: " + authUrl);
		webView.loadUrl(authUrl);
	}

	private boolean callback(String url) {
		// This is a prefix match, so the callback URL followed by its query (such as ?code=...) is
		// caught. Any other page keeps loading in the WebView.
		if (url == null || !url.startsWith(callbackUrl)) {
			return false;
		}
		// Returning true even when finished stops the WebView from loading the callback page a
		// second time.
		if (finished) {
			return true;
		}
		finished = true;
		dismiss();
		final Bundle query = TalsaRenSocialProvider.query(url);
		new Thread() {
			@Override
			public void run() {
				// A refusal arrives as an "error" parameter, or as "denied" (Twitter). Either one
				// becomes code -1 with that value as the message.
				String denied = query.containsKey("error") ? query.getString("error") : query.getString("denied");
				if (denied != null) {
					result(-1, denied, "", "");
					return;
				}
				String[] user;
				try {
					// Twitter trades oauth_token and oauth_verifier; every other provider trades
					// the "code" parameter. Both routes return {user id, token, name}, which is
					// saved before result so that later shares can skip the page.
					user = provider.equals("twitter") ? TalsaRenTwitterHttpRequest.accessToken(activity, query)
							: TalsaRenSocialProvider.exchangeCode(activity, provider, key, secret, callbackUrl,
									query.getString("code"));
					TalsaRenSocialProvider.saveSession(provider, user);
				} catch (Exception e) {
					// A failed exchange or save, including a provider reply with an "error" field,
					// reaches result as -2 with the exception's message.
					result(-2, e.getMessage(), "", "");
					return;
				}
				result(0, "success", user[0], user[1]);
			}
		}.start();
		return true;
	}

	/** The sign-in's outcome: the user's id and token, or a failure with neither. */
	protected abstract void result(int code, String message, String userId, String token);
}
