/*
 * Shows the saved push messages in a dialog list backed by TalsaRenDBHelper. A single list of row
 * maps is filled by load and shared by the adapter, the click handler and a broadcast receiver.
 * load refills that list in place, so all three keep working on the same object. The receiver
 * lives only while the dialog is up: it is registered before show and removed in the dismiss
 * listener.
 */
package com.melvirex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sqlite.TalsaRenDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the stored push messages, newest first, unread ones in bold. Choosing one opens it in
 * TalsaRenJpushMessageDetail, which marks it read and broadcasts "android.intent.lemon.jpush";
 * the list reloads on that broadcast while it is open.
 */
public class TalsaRenJpushMessageShow {

	public static void talsaRenJpushMessageShow(final Context context) {
		final List<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
		load(context, messages);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return messages.size();
			}

			public Object getItem(int position) {
				return messages.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; both texts and the typeface are set on
				// every call, so a row never keeps a previous message's values.
				View row = convertView != null ? convertView
						: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
				HashMap<String, String> message = messages.get(position);
				TextView content = (TextView) row.findViewById(android.R.id.text1);
				content.setText(message.get("jpushContent"));
				// Any readFlag other than "true", including null, shows bold.
				content.setTypeface(null, "true".equals(message.get("readFlag")) ? Typeface.NORMAL : Typeface.BOLD);
				((TextView) row.findViewById(android.R.id.text2)).setText(message.get("jpushMsgTime"));
				return row;
			}
		};
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The map at the clicked position is passed on; positions match because the
				// adapter reads the same list.
				TalsaRenJpushMessageDetail.TalsaRenJpushMessageDetail(context, messages.get(position));
			}
		});
		TextView empty = new TextView(context);
		// The string is looked up by resource name at run time and its id is passed to setText.
		empty.setText(context.getResources().getIdentifier("com_talsaren_push_msg_list_empty", "string",
				context.getPackageName()));
		FrameLayout frame = new FrameLayout(context);
		frame.addView(list);
		frame.addView(empty);
		// setEmptyView shows the empty text in place of the list when load finds no rows; both
		// views share the FrameLayout, and only one of them is visible at a time.
		list.setEmptyView(empty);

		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// With no Handler given to registerReceiver, onReceive runs on the main thread, so
				// the list is refilled and the adapter notified on the thread that draws it.
				load(context, messages);
				adapter.notifyDataSetChanged();
			}
		};
		// Each call registers a new receiver; the dismiss listener below removes exactly this one.
		context.registerReceiver(receiver, new IntentFilter("android.intent.lemon.jpush"));
		Dialog dialog = new Dialog(context);
		dialog.setTitle(context.getResources().getIdentifier("com_talsaren_push_msg_list_title", "string",
				context.getPackageName()));
		dialog.setContentView(frame);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				context.unregisterReceiver(receiver);
			}
		});
		dialog.show();
	}

	private static void load(Context context, List<HashMap<String, String>> messages) {
		// Cleared first so a reload replaces the rows instead of appending duplicates.
		messages.clear();
		Cursor c = TalsaRenDBHelper.getInsatnce(context).select_lemonjpush();
		try {
			while (c.moveToNext()) {
				HashMap<String, String> message = new HashMap<String, String>();
				message.put("jpushId", c.getString(c.getColumnIndex("jpush_id")));
				message.put("jpushContent", c.getString(c.getColumnIndex("jpush_content")));
				message.put("jpushMsgTime", c.getString(c.getColumnIndex("jpush_msg_time")));
				message.put("readFlag", c.getString(c.getColumnIndex("read_flag")));
				messages.add(message);
			}
		} finally {
			// finally closes the cursor even when a column lookup throws.
			c.close();
		}
	}
}
