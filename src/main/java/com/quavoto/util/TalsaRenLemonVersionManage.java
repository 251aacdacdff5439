/*
 * Decides whether an update prompt is due by comparing a supplied latest version string with
 * TalsaRen.ClientVersion. On a newer version it shows a dialog whose button opens
 * TalsaRenAdstrack.down_url. Two plain integers are compared directly. If either side has a dot,
 * both are loaded into the static segment maps, padded with zeros and compared segment by segment,
 * so calls must not overlap. showMaterialDialog keeps one dialog per context in static fields,
 * while showAlert builds an AlertDialog and hands it back.
 */
package com.quavoto.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.customview.TalsaRenMaterialDialog;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class TalsaRenLemonVersionManage {
	private static String TAG ="TalsaRenLemonVersionManage";
	/**
	 * The key is the segment index from 0 and the value is that segment's integer. Both maps are
	 * cleared at the start of each dotted comparison, so they hold only the latest call's data.
	 */
	static HashMap<Integer,Integer> map_latest_version =new HashMap<Integer, Integer>();
	static HashMap<Integer,Integer> map_ClientVersion =new HashMap<Integer, Integer>();
	/**
	 * Compares latest_version with TalsaRen.ClientVersion and shows the update prompt when latest
	 * is higher. A null or empty value, or one holding a letter, returns with no prompt. Every
	 * segment must parse as int, otherwise parseInt throws NumberFormatException; "1..2" fails on
	 * its empty middle segment.
	 */
	public static void talsaRenVersionManage(Context context,String latest_version){
		
		String regex=".*[a-zA-Z]+.*";
		if(latest_version==null||TalsaRen.ClientVersion==null||TalsaRen.ClientVersion.equals("")||latest_version.equals("")){
			return;
		}
		Matcher m1=Pattern.compile(regex).matcher(latest_version);
		Matcher m2=Pattern.compile(regex).matcher(TalsaRen.ClientVersion);
		if(m1.matches()||m2.matches()){
			return;
		}
		// On the plain path "12" against "9" compares 12 > 9 and prompts. The next block needs a
		// dot on some side, so a call where neither is dotted ends here.
		if(!latest_version.contains(".")&&!TalsaRen.ClientVersion.contains(".")){
			
			int latest_version_int  =Integer.parseInt(latest_version);
			int ClientVersion_int  =Integer.parseInt(TalsaRen.ClientVersion);
			if(latest_version_int>ClientVersion_int){
				if(context!=null){
					showMaterialDialog(context);
				}
			}
			
		}
		// Reaching here means at least one side is dotted. The undotted side becomes a single
		// segment followed by zeros, so "2" compares as 2.0.0 and so on.
		if(latest_version.contains(".")||TalsaRen.ClientVersion.contains(".")){
			int j=0;
			int i=0;
			int k=0;
			int latest_version_length=0;
			int ClientVersionLength=0;
			map_latest_version.clear();
			map_ClientVersion.clear();
			if(latest_version.contains(".")){
				
				TalsaRenLogUtil.i(TAG, "latest_version:"+latest_version);
				// split drops trailing empty strings, so "1.2." yields two segments.
				String [] latest_versionStrings=latest_version.split("\\.");
				latest_version_length =latest_versionStrings.length;
				TalsaRenLogUtil.i(TAG, "latest_version_length:"+latest_version_length);
				for(i=0;i<latest_versionStrings.length;i++){
					map_latest_version.put(j++, Integer.parseInt(latest_versionStrings[i]));
					TalsaRenLogUtil.i(TAG, "map_latest_version_size:"+map_latest_version.size());
				}
				//如果版本号是xx.xx型的
				if(latest_version_length<10){
					// Padding writes zeros from index length until the map holds 11 entries (keys
					// 0 to 10). A version with ten or more segments is not padded, but its keys
					// still cover 0 to 9, so the lookups below never find a missing key.
					while(map_latest_version.size()<=10){
						map_latest_version.put(latest_version_length++, 0);
					}
				}
			}else{
				
				map_latest_version.put(j++, Integer.parseInt(latest_version));
				//如果版本号是xx型的
				
				while(map_latest_version.size()<=10){
					map_latest_version.put(j++, 0);
				}
			}
			if(TalsaRen.ClientVersion.contains(".")){
				
				String [] ClientVersionStrings  =TalsaRen.ClientVersion.split("\\.");
				ClientVersionLength =ClientVersionStrings.length;
				for(i=0;i<ClientVersionStrings.length;i++){
					map_ClientVersion.put(k++, Integer.parseInt(ClientVersionStrings[i]));
				}
				//如果版本号是xx.xx型的
				if(ClientVersionLength<10){
					while(map_ClientVersion.size()<=10){
						map_ClientVersion.put(ClientVersionLength++, 0);
					}
				}
			}else{
				
				map_ClientVersion.put(k++, Integer.parseInt(TalsaRen.ClientVersion));
				//如果版本号是xx型的
				while(map_ClientVersion.size()<=10){
					map_ClientVersion.put(k++, 0);
				}
			}
			
			Iterator<Map.Entry<Integer, Integer>> iterator =map_latest_version.entrySet().iterator();
			while(iterator.hasNext()){
				TalsaRenLogUtil.i(TAG, "map_latest_version:"+iterator.next());
			}
			Iterator<Map.Entry<Integer, Integer>> iterator2 =map_ClientVersion.entrySet().iterator();
			while(iterator2.hasNext()){
				TalsaRenLogUtil.i(TAG, "map_ClientVersion:"+iterator2.next());
			}
			// Only the first ten segments count, and the first differing one decides. Example:
			// latest "1.2.10" against client "1.2.9" ties on segments 0 and 1, then 10 > 9
			// prompts; as numbers 10 ranks above 9 where string order would not. All-equal
			// segments end with no prompt.
			for(int p=0;p<10;p++){
				int x =map_latest_version.get(p);
				int y =map_ClientVersion.get(p);
				TalsaRenLogUtil.i(TAG, x);
				TalsaRenLogUtil.i(TAG, y);
				if(x>y){
					if(context!=null){
						showAlert(context);
						showMaterialDialog(context);
					}
					return;
				}else if(x<y){
					return;
				}
			}
			
			
		}
	}
	/**
	 * Created with the context passed in, then reused on later calls with the same context; another
	 * context gets a new one.
	 */
	private static TalsaRenMaterialDialog materialDialog;
	private static Context materialDialogContext;
	public static void showMaterialDialog(final Context context) {
		if(materialDialog==null||materialDialogContext!=context){
			materialDialog =new TalsaRenMaterialDialog(context);
			materialDialogContext =context;
		}
		StringBuilder builder =new StringBuilder();
		// The message wraps TalsaRenAdstrack.latest_version, not the latest_version argument
		// given to the caller.
		builder.append(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_text1"))
		.append(TalsaRenAdstrack.latest_version)
		.append(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_text2"));
		
		materialDialog.setTitle(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_notice"))
		.setMessage(builder.toString())
		.setPositiveButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_ok"), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// With down_url null the button only closes the dialog. For LANG values zh-cn,
				// zh-cn2 or zh-cn3 in any letter case, TalsaRen.UNION_ID is appended straight to
				// the URL before it is parsed.
				if(TalsaRenAdstrack.down_url!=null){
					Uri content_url;
					if (TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn")|| TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn2")||TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn3")) {
						content_url   =Uri.parse(TalsaRenAdstrack.down_url+TalsaRen.UNION_ID);
						TalsaRenLogUtil.i(TAG, "下载链接:"+content_url);
					} else {
						content_url   =Uri.parse(TalsaRenAdstrack.down_url);
					}
					intent.setData(content_url);
					context.startActivity(intent);
				}
			
				
			}
		}).setCanceledOnTouchOutside(false)
		.show();
	}
	/**
	 * 提示版本更新
	 * 
	 * @param context
	 *            上下文
	 */
	public static AlertDialog showAlert(final Context context) {
		
			// A finishing Activity gets null instead of a dialog. Any other context, including one
			// that is not an Activity, goes on to build it.
			if (context instanceof Activity) {
				if(((Activity) context).isFinishing()) {
					return null;
				}
			}
			// The theme is looked up by name in the app's own package at run time, not through a
			// compiled resource reference.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
			builder.setTitle(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_notice"));
			StringBuilder builder2 =new StringBuilder();
			builder2.append(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_text1"))
			.append(TalsaRenAdstrack.latest_version)
			.append(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_text2"));
			
			builder.setMessage(builder2.toString());
			// Not cancelable, so Back does not dismiss it and the button is the way to close it.
			builder.setCancelable(false);
			builder.setPositiveButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(context, "talsaren_version_update_ok"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Uses the same URL rule as the material dialog: the UNION_ID suffix only for
					// the zh-cn codes, and nothing opened when down_url is null.
					if(TalsaRenAdstrack.down_url!=null){
					if (TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn")|| TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn2")||TalsaRen.LANG.toLowerCase(Locale.US).equals("zh-cn3")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TalsaRenAdstrack.down_url+TalsaRen.UNION_ID));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TalsaRenAdstrack.down_url));
						context.startActivity(intent);
					}
					}
					
				}
			});
			// create() builds the dialog without showing it, so showing it is left to the caller.
			return builder.create();
	
		
	}
}
