/*
 * Deletes one saved account after the user confirms, working on the static state of
 * TalsaRenLemonLoginCenterTwice: its account list, shown text, icon, bind button and dialogs. It
 * reads the target's user id, deletes it from the database, blanks the display if that account was
 * shown, then removes the list entry and refreshes the adapter. When nothing is shown afterwards,
 * it fills the display from the first remaining account, styled first by TalsaRen.LANG and then by
 * account type. With one account left, it closes everything and reopens TalsaRenLemonLoginCenter.
 */
package com.quavoto;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.quavoto.dao.TalsaRenPerson;

import java.util.Iterator;

/**
 * Confirm handler for deleting one saved account: it removes the entry at "delIndex" from both
 * account tables and the in-memory list, then refreshes the shown account if needed.
 */
class TalsaRenAccountDeleteListener implements DialogInterface.OnClickListener {
	    final TalsaRenAccountListHandler outer;
	    /**
	     * The Bundle of the message that opened the confirm dialog; only its delIndex is read.
	     */
	    private final Bundle data;
	    private final Context context;

	/**
	 * Only stores its arguments; nothing is read until onClick.
	 */
	TalsaRenAccountDeleteListener(TalsaRenAccountListHandler outer, Bundle data, Context context) {
		this.outer = outer;
		this.data = data;
		this.context = context;
	}

		/**
		 * Attached as the positive button of the confirm dialog in TalsaRenAccountListHandler case
		 * 2. For example, with list [A, B, C], B shown and delIndex 1: B's rows are deleted, the
		 * text is blanked, the list becomes [A, C], and the blank-text branch then shows A.
		 */
		@Override
	public void onClick(DialogInterface dialog, int whichButton) {
			
			// Must be a valid index into mOriginalValues. Bundle.getInt yields 0 when the key is
			// absent, so the first entry would be the one deleted.
			int delIndex = data.getInt("delIndex");
			// Debug logging only, of the size and each id before deletion; it changes no state.
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "剩下的size：" + TalsaRenLemonLoginCenterTwice.mOriginalValues.size());
			for (Iterator<TalsaRenPerson> iterator = TalsaRenLemonLoginCenterTwice.mOriginalValues.iterator(); iterator.hasNext();) {
				TalsaRenPerson talsaRenPerson = iterator.next();
				String id = talsaRenPerson.getUser_id();
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "剩下的id：" + id);
			}
			// Throws IndexOutOfBoundsException if delIndex is not below the list size, before any
			// database row is touched.
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "要删除的对应userid：" + TalsaRenLemonLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id());
			
			// The user id is read before the list removal below. Removing first would shift the
			// list and delete the next account instead.
			TalsaRen.db.delete_lemonaccount(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id());
			TalsaRen.db.delete_lemonaccountTwice(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id());
			// Compared before removal, while delIndex still points at the deleted entry.
			if (TalsaRenLemonLoginCenterTwice.mOriginalValues.get(delIndex).getUser_id().equals(TalsaRenLemonLoginCenterTwice.editText_userid)) {
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "现在删除的是editText上显示的用户");
				TalsaRenLemonLoginCenterTwice.lemontextView.setText("");
				// Cleared here, but the blank-text branch below always runs after this, since the
				// text was just set to "". That branch sets person_type again before any equals
				// call on it.
				TalsaRenLemonLoginCenterTwice.person_type=null;
				// The type icon beside the name is cleared along with the text, so no stale icon
				// stays on screen.
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundColor(Color.TRANSPARENT);
			}
			// The account dropdown is closed in every case, before the list changes underneath it.
			TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
			
			// Removal comes after every get(delIndex) above. The adapter is notified straight
			// after, so the list view matches the data.
			TalsaRenLemonLoginCenterTwice.mOriginalValues.remove(delIndex);
			TalsaRenLemonLoginCenterTwice.optionsAdapter.notifyDataSetChanged();
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "剩下的size：" + TalsaRenLemonLoginCenterTwice.mOriginalValues.size());
			// Debug logging of each remaining entry's type, id and name.
			for (int i = 0; i < TalsaRenLemonLoginCenterTwice.mOriginalValues.size(); i++) {
				TalsaRenPerson lemonPerson = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(i); 
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "剩下的type：" + lemonPerson.getType());
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "剩下的id：" + lemonPerson.getUser_id());
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "剩下的name：" + lemonPerson.getNick_name());

				}
		// Runs when no account is shown, either because the shown one was just deleted or because
		// none was shown before. The first remaining entry becomes the displayed account.
		if (TalsaRenLemonLoginCenterTwice.lemontextView.getText().equals("")||TalsaRenLemonLoginCenterTwice.lemontextView.getText().equals(null)) {
			
			// get(0) needs at least one account left after the removal.
			TalsaRenLemonLoginCenterTwice.person_nick = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(0).getNick_name();
			// person_type must be non-null here, because every check below calls equals on it.
			TalsaRenLemonLoginCenterTwice.person_type = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(0).getType();
			TalsaRenLemonLoginCenterTwice.person_name = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(0).getName();
			// All five person fields come from index 0, so they describe one and the same account.
			TalsaRenLemonLoginCenterTwice.person_pwd = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(0).getPwd();
			// Updated to the new shown account so a later delete can tell whether it removes the
			// displayed one.
			TalsaRenLemonLoginCenterTwice.editText_userid = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(0).getUser_id();
			// Setting the nickname makes the text non-blank, so a later delete skips this block
			// unless it removes the shown account.
			TalsaRenLemonLoginCenterTwice.lemontextView.setText(TalsaRenLemonLoginCenterTwice.person_nick);
			// The zh-cn, zh-cn2 and zh-cn3 tests are separate ifs rather than an else-if chain; at
			// most one matches, since LANG holds one value.
			if(TalsaRen.LANG.equals("zh-cn")){
				// In the zh-cn variants only "guest" and "lemon" set a text colour. Other types
				// keep the current colour unless a social check below sets it.
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest"))TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				// The colour resource is found by name at run time through TalsaRenRhelperUtil,
				// then read with getColor.
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon"))TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame_icon"));
			}
			if(TalsaRen.LANG.equals("zh-cn2")){
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest"))TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon"))TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_longtugame2_icon"));
			}
			if(TalsaRen.LANG.equals("zh-cn3")){
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest"))TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon"))TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_haowanfa_icon"));
			}
			if(TalsaRen.LANG.equals("zh-tw")){
				// For these languages every non-guest type gets the standard colour.
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				}else{
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				}
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_tw_icon"));
			}
			if(TalsaRen.LANG.equals("vi")){
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				}else{
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				}
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));
			}
			if(TalsaRen.LANG.equals("ko-kr")){
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				}else{
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				}
				// The else binds only to the ko-kr test, and the negated list limits it to codes
				// not handled above. For example, LANG "en" gets the southeast icon.
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_ko_kr_icon"));
			}else if(!TalsaRen.LANG.equals("zh-cn")&&!TalsaRen.LANG.equals("zh-cn2")&&!TalsaRen.LANG.equals("zh-cn3")&&!TalsaRen.LANG.equals("zh-tw")&&!TalsaRen.LANG.equals("vi")&&!TalsaRen.LANG.equals("ko-kr")&&!TalsaRen.LANG.equals("zh-cn2"))
			{
				// This fallback sets the colour for every type: red for guest, the standard colour
				// for the rest.
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
				}else{
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				}
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_southeast_icon"));
			}
			// These checks come after the language blocks, so a social account's icon replaces the
			// regional one.
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("sinaweibo")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));
			}
			// Only the icon changes here. The text colour stays as the language block set it.
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("qqweibo")){
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));
			}
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("facebook")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
			}
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("twitter")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));
			}
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context, "lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context, "com_talsaren_google_icon"));
			}
			// Only guest accounts get the bind button and its click handler.
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
				// Unlike the selection path in TalsaRenAccountListHandler, this path also sets the
				// button's text and installs a TalsaRenGuestBindListener built with this listener
				// and the context.
				TalsaRenLemonLoginCenterTwice.btnUserBind.setVisibility(View.VISIBLE);
				TalsaRenLemonLoginCenterTwice.btnUserBind.setText(TalsaRenGetStringFromResource
						.getInstance().TalsaRenGetStringFromArray(context,
								"talsaren_bind_account"));
				///游客绑定
				TalsaRenLemonLoginCenterTwice.btnUserBind.setOnClickListener(new TalsaRenGuestBindListener(this, context));
			}else{
				// INVISIBLE hides the button but keeps its layout space.
				TalsaRenLemonLoginCenterTwice.btnUserBind.setVisibility(View.INVISIBLE);

			}
		}
			// Read after the removal, so it counts only the accounts still saved.
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "列表长度："+TalsaRenLemonLoginCenterTwice.mOriginalValues.size());
			// With exactly one account left, for example two saved and one deleted, the dropdown
			// and dialog close and the login center opens again with the stored listener.
			if(TalsaRenLemonLoginCenterTwice.mOriginalValues.size()==1){
				
				TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
				// Dismissed before lemonLoginCenter runs, so the old login screen is gone when the
				// new one opens.
				TalsaRenLemonLoginCenterTwice.dialog.dismiss();

				TalsaRenLemonLoginCenter.lemonLoginCenter(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
			}
		}
	}
