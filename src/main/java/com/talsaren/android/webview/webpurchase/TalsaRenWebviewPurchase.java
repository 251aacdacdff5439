/*
 * Loads the pay page and routes the page's talsaren: links through handleUrl, which reports a
 * result code or starts a Google Play purchase and then finishes; the back key walks back through
 * the page history before reporting code 1.
 */
package com.talsaren.android.webview.webpurchase;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * 作用：网页支付界面
 * Shows the platform's pay page (extra "purchase_url") and reports its outcome to
 * TalsaRen.PURCHASE_LISTENER. The page signals by opening a "talsaren:" link:
 * <ul>
 * <li>talsaren://purchase?code=C&amp;message=M : the purchase ended with code C (0 paid, 1 not
 * finished, any other code failed);</li>
 * <li>talsaren://googleplay?productId=P&amp;pay_ext=E&amp;serverId=S : pay with Google Play
 * (TalsaRen.googlePlayV3), whose result goes to the same listener.</li>
 * </ul>
 * Leaving with the back key on the page's first screen reports code 1.
 */
public class TalsaRenWebviewPurchase extends Activity {

    private static final String TAG = "TalsaRenWebviewPurchase";
    /**
     * The scheme is compared exactly as written in the link.
     */
    private static final String SCHEME = "talsaren";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Every link the page opens passes through handleUrl; returning false lets the WebView
        // load the link itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        setContentView(mWebView);
        String url = getIntent().getStringExtra("purchase_url");
        TalsaRenLogUtil.i(TAG, "purchase_url:" + url);
        mWebView.loadUrl(url);
    }

    /** Handles the page's "talsaren:" links; any other link loads in the page. */
    private boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        TalsaRenLogUtil.i(TAG, "page result:" + url);
        // Any talsaren: host other than googleplay is treated as a purchase result.
        if ("googleplay".equals(uri.getHost())) {
            // The listener is captured now, so the Google Play result goes to the listener that
            // was set when the link was opened, even if the static is replaced later.
            final TalsaRen.IPurchaseListener listener = TalsaRen.PURCHASE_LISTENER;
            // Note the argument order: pay_ext, then productId, then serverId. A missing parameter
            // is passed as null.
            TalsaRen.googlePlayV3(this, uri.getQueryParameter("pay_ext"), uri.getQueryParameter("productId"),
                    uri.getQueryParameter("serverId"), new TalsaRen.IGoogleInAppPurchaseV3Listener() {
                        @Override
                        public void onComplete(int code, String message) {
                            if (listener != null) {
                                listener.onComplete(code, message);
                            }
                        }
                    });
        } else {
            int code;
            try {
                // A missing code makes parseInt(null) throw NumberFormatException, as does text
                // like "abc"; both report -1, a failure.
                code = Integer.parseInt(uri.getQueryParameter("code"));
            } catch (NumberFormatException e) {
                code = -1;
            }
            report(code, uri.getQueryParameter("message"));
        }
        // Both branches close the page; the Google Play branch reports later through the captured
        // listener.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // The result is reported before the default back handling closes the activity.
        report(1, "purchase not finished");
        super.onBackPressed();
    }

    private void report(int code, String message) {
        // The static listener is read at report time; when it is null, the result is dropped.
        if (TalsaRen.PURCHASE_LISTENER != null) {
            TalsaRen.PURCHASE_LISTENER.onComplete(code, message);
        }
    }
}
