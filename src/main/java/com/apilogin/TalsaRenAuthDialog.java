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

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * A provider's sign-in page in a WebView. When the page sends the browser to the callback URL,
 * the dialog closes and, on a worker thread, trades the callback's code for the user's id and
 * token, keeps them as the provider's session and hands them to onAuthorized. A user who denies
 * or closes the page, a page that can't load and a provider error reach onFailed: -1 for the
 * user's no, -2 for the provider or the network.
 */
public abstract class TalsaRenAuthDialog extends Dialog {

	private static final String TAG = "TalsaRenAuthDialog";

	protected final Activity activity;
	protected final String provider;
	protected final String key;
	protected final String secret;
	protected final String callbackUrl;
	private final String authUrl;
	private boolean finished;

	protected TalsaRenAuthDialog(Activity activity, String provider, String key, String secret,
			String callbackUrl, String authUrl) {
		super(activity);
		this.activity = activity;
		this.provider = provider;
		this.key = key;
		this.secret = secret;
		this.callbackUrl = callbackUrl;
		this.authUrl = authUrl;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!finished) {
					finished = true;
					onFailed(-1, "cancel");
				}
			}
		});
	}

	@Override
	public void show() {
		if (TextUtils.isEmpty(authUrl) || TextUtils.isEmpty(callbackUrl)) {
			finished = true;
			onFailed(-2, provider + " sign-in is not configured");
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
				if (!finished) {
					finished = true;
					dismiss();
					onFailed(-2, description);
				}
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TalsaRenLogUtil.i(TAG, "sign-in page: " + authUrl);
		webView.loadUrl(authUrl);
	}

	private boolean callback(String url) {
		if (url == null || !url.startsWith(callbackUrl)) {
			return false;
		}
		if (finished) {
			return true;
		}
		finished = true;
		dismiss();
		final Bundle query = TalsaRenSocialProvider.query(url);
		new Thread() {
			@Override
			public void run() {
				String denied = query.containsKey("error") ? query.getString("error") : query.getString("denied");
				if (denied != null) {
					onFailed(-1, denied);
					return;
				}
				String[] user;
				try {
					user = exchange(query);
					TalsaRenSocialProvider.saveSession(provider, user);
				} catch (Exception e) {
					onFailed(-2, e.getMessage());
					return;
				}
				onAuthorized(user[0], user[1], user[2]);
			}
		}.start();
		return true;
	}

	/** Trades the callback's parameters for {user id, token, name}; runs on a worker thread. */
	protected String[] exchange(Bundle query) throws Exception {
		return TalsaRenSocialProvider.exchangeCode(activity, provider, key, secret, callbackUrl,
				query.getString("code"));
	}

	/** The user signed in; runs on a worker thread. */
	protected abstract void onAuthorized(String userId, String token, String name);

	protected abstract void onFailed(int code, String message);
}
