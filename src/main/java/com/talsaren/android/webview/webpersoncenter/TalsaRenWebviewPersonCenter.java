/*
 * Runs the page-to-native picture flow: the page's choosePicture opens the system picker,
 * onActivityResult decodes the picked image and uploads it, and the reply's code picks handler
 * message 12 (success, link and name stored in the statics) or 9 (the error message).
 */
package com.talsaren.android.webview.webpersoncenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Shows the platform's person center page (extra personcenter_url). The page may ask for a
 * picture through talsaren.choosePicture(callback): the picture the user picks is uploaded to
 * TalsaRen.PURCHASE_LOG_FILE, and handler message 12 then calls callback(file_link, name) in the
 * page. talsaren.close() closes the window; TalsaRen.web_Person_CenterListener hears (0,"close")
 * when it is gone.
 */
public class TalsaRenWebviewPersonCenter extends Activity {

	private static final String TAG = "TalsaRenWebviewPersonCenter";
	/**
	 * Request code that lets onActivityResult recognize the picker's result.
	 */
	static final int PICK_PICTURE = 1001;

	/**
	 * Public and static, so code outside this activity can reach the page; it points to the most
	 * recently created instance.
	 */
	public static WebView mWebView;
	/** The page's function that receives the uploaded picture. */
	public static String funcJs = "";
	/**
	 * Set from the reply's data.file_link before message 12 is sent.
	 */
	public static String imageLink = "";
	public static String Image_name = "";

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient()); // links open in the page
		mWebView.addJavascriptInterface(new PersonCenterJs(), "talsaren");
		setContentView(mWebView);
		String url = getIntent().getStringExtra("personcenter_url");
		TalsaRenLogUtil.i(TAG, "personcenter_url:" + url);
		mWebView.loadUrl(url);
	}

	/** What the person center page may call, as window.talsaren. */
	public class PersonCenterJs {
		@JavascriptInterface
		public void choosePicture(final String callback) {
			// The bridge calls in on a background thread; the picker is started on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The callback is stored before picking, so the result path can find it; a
					// second call replaces the first.
					funcJs = callback;
					Intent pick = new Intent(Intent.ACTION_PICK);
					pick.setType("image/*");
					startActivityForResult(pick, PICK_PICTURE);
				}
			});
		}

		@JavascriptInterface
		public void close() {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request code, a cancelled pick or a missing URI ends here, and the page is
		// never told.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		final String name = uri.getLastPathSegment();
		Bitmap bitmap;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode; the upload then fails inside
			// the worker and the reply has code -2, which leads to message 9.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			return;
		}
		TalsaRenUploadBitmapFile.asyncRequestUpload(this, TalsaRen.PURCHASE_LOG_FILE, bitmap, name,
				new TalsaRen.IRequestUploadFbListener() {
					@Override
					public void onComplete(String response) {
						// Runs on the main thread, because asyncRequestUpload posts its reply
						// there.
						Message msg = new Message();
						try {
							JSONObject json = new JSONObject(response);
							// The code arrives as a string such as "0" and is parsed as a number;
							// a reply that is not JSON, or has a non-numeric code, is caught
							// below.
							if (Integer.parseInt(json.getString("code")) == 0) {
								// getString also accepts a nested object, returning its JSON text,
								// so data may be either an object or a string holding JSON.
								imageLink = new JSONObject(json.getString("data")).getString("file_link");
								Image_name = name;
								msg.what = 12;
							} else {
								msg.what = 9;
								msg.obj = json.getString("message");
							}
						} catch (Exception e) {
							TalsaRenExceptionUtil.handle(e);
							return;
						}
						// TalsaRen.TalsaRenHandler is a shared static handler that receives both
						// the 12 and the 9 messages.
						TalsaRen.TalsaRenHandler.sendMessage(msg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fires on every destroy, however the window closed, and always reports (0, "close").
		if (TalsaRen.web_Person_CenterListener != null) {
			TalsaRen.web_Person_CenterListener.oncomplete(0, "close");
		}
	}
}
