/*
 * Backs an account-picker list in which each row is a TalsaRenPerson, and the person's list type
 * picks one of two row layouts: a saved-account row or a row that starts another login. getView
 * inflates a new row or reuses a recycled one, and for saved accounts showIconAccordingToType
 * fills in the name, icon and color and wires clicks that post messages to the Handler given to
 * the constructor. Selecting or deleting an account is handed back to that Handler's owner as a
 * row index. The other-login row acts on its own: it closes the open login popup and dialog and
 * then starts a fresh login.
 */
package com.quavoto;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.dao.TalsaRenPerson;

import java.util.ArrayList;

public class TalsaRenLemonOptionsAdapter extends BaseAdapter {
	private ArrayList<TalsaRenPerson> list = new ArrayList<TalsaRenPerson>();
	private Context context = null;
	/**
	 * These are the row view types, and getListType must return one of them. getViewTypeCount
	 * declares exactly two types, and BaseAdapter expects every type to lie in the range 0 to
	 * count minus one.
	 */
	final static int VALUE_ACCOUNT = 0;
	final static int VALUE_OTHER_ACCOUNT_LOGIN = 1;
	/**
	 * Receives what=1 messages (select, index under selIndex) and what=2 messages (delete, index
	 * under delIndex) from saved-account rows.
	 */
	private Handler handler;
	
	
	LayoutInflater inflater;

	/**
	 * The caller's list is kept as the same object rather than a copy, so later edits by the
	 * caller change what the adapter shows once the list view refreshes.
	 */
	public TalsaRenLemonOptionsAdapter(Context context, Handler handler,
			ArrayList<TalsaRenPerson> list) 
	{
		this.context = context;
		this.handler = handler;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or rebinds one row. A new view stores its holder as the view's tag, and a recycled
	 * view reads that tag back. The cast holds because a ListView only hands back a view that was
	 * built for the same type getItemViewType reports.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position) ;
		TalsaRenLogUtil.i("info",type+"");
		if (convertView == null) {
			switch (type)
			{
				case VALUE_ACCOUNT:
					ViewHolder holder = new ViewHolder();
					// Inflating with a null parent means the row's root layout parameters from XML
					// are not resolved against the list.
					convertView = inflater.inflate(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_options_item"), null);
					holder.imageType = (ImageView) convertView.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "ImageType"));
					holder.textView = (TextView) convertView.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "item_text"));
					holder.imageView = (ImageView) convertView.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "delImage"));
					showIconAccordingToType(holder, position);
					convertView.setTag(holder);
				break;
				case VALUE_OTHER_ACCOUNT_LOGIN:
					ViewHolderOtherAccount viewHolderOtherAccount = new ViewHolderOtherAccount();
					convertView = inflater.inflate(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_options_otheraccount"), null);
					viewHolderOtherAccount.textview = (TextView) convertView.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "listbottomText"));
					// The other-login row shows the person's nick name in the button text color,
					// and its click handler is attached fresh on each bind.
					viewHolderOtherAccount.textview.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
					viewHolderOtherAccount.textview.setText(list.get(position).getNick_name());
					clickOtherAccountLogin(viewHolderOtherAccount);
					convertView.setTag(viewHolderOtherAccount);
				break;
	
				default: break;
			}
		}else{
			// For a recycled row the holder's views already exist, so only the text, colors, icons
			// and listeners are rebound for the new position.
			Log.d("baseAdapter", "Adapter_:" +(convertView == null));
			switch (type) {
			case VALUE_ACCOUNT:
				ViewHolder holder =  (ViewHolder) convertView
				.getTag();
				showIconAccordingToType(holder, position);
				break;
			case VALUE_OTHER_ACCOUNT_LOGIN:
				ViewHolderOtherAccount viewHolderOtherAccount =  (ViewHolderOtherAccount) convertView
				.getTag();
				viewHolderOtherAccount.textview.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				viewHolderOtherAccount.textview.setText(list.get(position).getNick_name());
				clickOtherAccountLogin(viewHolderOtherAccount);
				break;

			default:
				break;
			}
			
		}

		return convertView;
	}

	/**
	 * Reads the row type straight from the person at that position. An out-of-range position
	 * throws from the list, and a value other than 0 or 1 matches no case in getView.
	 */
	public int getItemViewType(int position) {
		TalsaRenPerson talsaRenPerson = list.get(position);
		int type =talsaRenPerson.getListType();
		Log.e("TYPE:","" + type);
		return type;
		

	}

	/**
	 * This count must stay in step with the two type constants, because a ListView keeps a
	 * separate recycle pool for each type.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	
	
	/**
	 * Binds a saved-account row in passes whose order matters: first the nick name, then an icon
	 * and color picked by the global TalsaRen.LANG, then per-account-type overrides, then click
	 * listeners. Later passes overwrite earlier ones. For example, with LANG "vi" and type
	 * "facebook", the vi icon is set first and is then replaced by the facebook icon, with the
	 * text in the button color.
	 */
	private void showIconAccordingToType(ViewHolder holder,final int position)
	{
		
		holder.textView.setText(list.get(position).getNick_name());
		// In each language block, guest accounts are shown in red and all other accounts in the
		// lemon button color.
		if(TalsaRen.LANG.equals("zh-cn"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}
		if(TalsaRen.LANG.equals("zh-cn2"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame2_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}
		if(TalsaRen.LANG.equals("zh-cn3"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}
		if(TalsaRen.LANG.equals("zh-cn3"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}
		if(TalsaRen.LANG.equals("zh-tw"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}

		if(TalsaRen.LANG.equals("vi"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}

		// The else attached to this ko-kr check gives any language not listed above the southeast
		// icon. A listed language other than ko-kr also reaches that else, but it fails the
		// condition there, so it keeps the icon its own block set.
		if(TalsaRen.LANG.equals("ko-kr"))
		{
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}
		else if (!TalsaRen.LANG.equals("zh-cn") && !TalsaRen.LANG.equals("zh-cn2")&&
				 !TalsaRen.LANG.equals("zh-cn3") && !TalsaRen.LANG.equals("zh-tw")&&
				 !TalsaRen.LANG.equals("vi") &&   !TalsaRen.LANG.equals("ko-kr") && 
				 !TalsaRen.LANG.equals("zh-cn2")) {
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_icon"));
			if(list.get(position).getType().equals("guest"))
				 holder.textView.setTextColor(Color.RED);
			else
				holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			
		}


		// These account-type checks run after the language pass and take priority over it. Guest
		// stays red, lemon gets the button color, and each social type swaps in its own icon. A
		// type matching none of them keeps the language icon and color.
		if(list.get(position).getType().equals("guest"))
			 holder.textView.setTextColor(Color.RED);
		if(list.get(position).getType().equals("lemon"))
			holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
		if(list.get(position).getType().equals("sinaweibo"))
		{
			holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));
		}
		if(list.get(position).getType().equals("qqweibo"))
		{
			holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));
		}
		if(list.get(position).getType().equals("facebook"))
		{
			holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
		}
		if(list.get(position).getType().equals("twitter"))
		{
			holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));
		}
		
		if(list.get(position).getType().equals("googleplus"))
		{
			holder.textView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
			holder.imageType.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_google_icon"));
		}
		 // Rows of type "other" get no delete icon and no click listeners from this method.
		 if(!list.get(position).getType().equals("other"))
		 {
			holder.imageView.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_delete"));
			// Listeners are set on every bind because rows are recycled. Each listener captures
			// the final position, so the message names this row's current index, and the Handler's
			// owner reads it as selIndex from the data bundle.
			holder.textView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("selIndex",position);
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
					
				}
			});
			
			// The delete icon posts what=2 with the index under delIndex, leaving the removal and
			// the list refresh to the Handler's owner.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("delIndex",position);
					msg.setData(bundle);
					msg.what = 2;
					handler.sendMessage(msg);
					
				}
			});
		 }
	}
	
	/**
	 * A tap first closes the popup window and the dialog held in static fields of
	 * TalsaRenLemonLoginCenterTwice. It then starts a new login with the listener stored
	 * statically in TalsaRenLemonLoginCenter. All three statics are used directly, so they must
	 * already be set when the row is tapped.
	 */
	private void clickOtherAccountLogin(ViewHolderOtherAccount viewHolderOtherAccount)
	{
		viewHolderOtherAccount.textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
				TalsaRenLemonLoginCenterTwice.dialog.dismiss();
				TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				
			}
		});
		
	}

}
