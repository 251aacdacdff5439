/*
 * Checks the server for a newer game build and, if the user agrees, downloads it and opens the
 * package installer on it. The check posts the game's ids and versions through
 * TalsaRen.asyncRequest. onComplete parses the reply, compares versions with isNewer and posts
 * offer to the main thread. offer's confirm button calls download, which streams the file on a
 * worker thread while driving the static pd. It then either launches the install intent or sends
 * the error text to TalsaRen.TalsaRenHandler.
 */
package com.lemongameupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Asks TalsaRen.UpdateApk for the game's latest version and, when it is newer than
 * TalsaRen.ClientVersion, offers it. Taking the offer downloads the package with the progress
 * dialog pd (shown by handler message 18) and hands it to the installer.
 */
public class TalsaRenUpdateApkCheck {

	private static final String TAG = "TalsaRenUpdateApkCheck";
	/**
	 * Replaced by each download call; the worker thread sets its range and progress and dismisses
	 * it, on success and on failure.
	 */
	public static ProgressDialog pd;

	public static void TalsaRenUpdateApkCheck(final Context context) {
		Bundle parameters = new Bundle();
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("clientVersion", TalsaRen.ClientVersion);
		parameters.putString("v", TalsaRen.SDK_VERSION);
		TalsaRen.asyncRequest(TalsaRen.UpdateApk, parameters, "POST", new TalsaRen.IRequestListener() {
			// Transport failures are only logged, so no dialog appears and the game carries on.
			public void onIOException(IOException ex) {
				TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
			}

			public void onFileNotFoundException(FileNotFoundException ex) {
				TalsaRenLogUtil.i(TAG, "FileNotFoundException:" + ex.getMessage());
			}

			public void onMalformedURLException(MalformedURLException ex) {
				TalsaRenLogUtil.i(TAG, "MalformedURLException:" + ex.getMessage());
			}

			public void onComplete(int code, String message, String data) {
				TalsaRenLogUtil.i(TAG, "update check:" + code + "," + message + "," + data);
				try {
					// A parse failure, a missing latest_version or down_url, or a non-numeric
					// version part hit in isNewer all land in the catch below and are logged as no
					// update.
					JSONObject json = TalsaRenUtil.parseJson(data);
					final String version = json.getString("latest_version");
					final String url = json.getString("down_url");
					// code is tested only after both fields are read, so a failing reply that
					// lacks them also ends in the catch rather than here.
					if (code == 0 && isNewer(version, TalsaRen.ClientVersion)) {
						// Posted to the main looper so the AlertDialog is built on the UI thread,
						// whatever thread delivers onComplete.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								offer(context, version, url);
							}
						});
					}
				} catch (Exception e) {
					TalsaRenLogUtil.i(TAG, "no update:" + e.getMessage());
				}
			}
		});
	}

	/** Dotted versions compared number by number from the left; a missing part counts as 0. */
	static boolean isNewer(String latest, String current) {
		// split takes a regex, so the dot is escaped. For example, isNewer("1.10", "1.9") compares
		// 1 with 1, then 10 with 9, and returns true; isNewer("2.0", "2") ends with every part
		// equal and returns false.
		String[] a = latest.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Integer.parseInt throws NumberFormatException for a part such as "1b", or for the
			// empty part that "1..2" splits into.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	static void offer(final Context context, String version, final String url) {
		TalsaRenGetStringFromResource res = TalsaRenGetStringFromResource.getInstance();
		// There is no negative button; backing out dismisses the dialog and nothing is downloaded.
		new AlertDialog.Builder(context)
				.setTitle(res.TalsaRenGetStringFromArray(context, "talsaren_version_update_notice"))
				.setMessage(res.TalsaRenGetStringFromArray(context, "talsaren_version_update_text1") + version
						+ res.TalsaRenGetStringFromArray(context, "talsaren_version_update_text2"))
				.setPositiveButton(res.TalsaRenGetStringFromArray(context, "talsaren_version_update_ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								download(context, url);
							}
						})
				.show();
	}

	static void download(final Context context, final String url) {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the user cannot close it while the worker thread is still writing the
		// file.
		pd.setCancelable(false);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength is -1 when the server sends no length. max with 1 keeps the
					// range positive, so an unknown length gives max 1 and the bar shows full
					// after the first chunk.
					pd.setMax(Math.max(conn.getContentLength(), 1));
					Message show = new Message();
					show.what = 18;
					TalsaRen.TalsaRenHandler.sendMessage(show);
					// Saved in the app's external files dir under the URL's last path segment, so
					// ".../game.apk" becomes game.apk. FileOutputStream overwrites an existing
					// file of that name.
					File apk = new File(context.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, done = 0;
					// read returns -1 at end of stream. done accumulates the bytes written, so
					// progress is absolute: chunks of 8192 and 100 bytes leave it at 8292.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						pd.setProgress(done += n);
					}
					// The streams are closed before the install intent, so the whole file is on
					// disk when the installer opens it.
					out.close();
					in.close();
					pd.dismiss();
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// NEW_TASK lets startActivity work when context is not an Activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				} catch (Exception e) {
					TalsaRenLogUtil.i(TAG, "download failed:" + e.getMessage());
					pd.dismiss();
					Message toast = new Message();
					toast.what = 9;
					// Prefixing "" turns a null exception message into the text "null" rather than
					// a null obj.
					toast.obj = "" + e.getMessage();
					TalsaRen.TalsaRenHandler.sendMessage(toast);
				}
			}
		}.start();
	}
}
