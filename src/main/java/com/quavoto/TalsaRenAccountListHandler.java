/*
 * Reacts to the account dropdown of TalsaRenLemonLoginCenterTwice through Handler messages: what 1
 * shows the chosen account, and what 2 asks before deleting one. Both read their index from the
 * message's data Bundle and work on that class's static fields, so the list and the views must
 * exist before a message arrives. Case 1 uses the same display rules that
 * TalsaRenAccountDeleteListener applies to the first remaining account. A confirmed delete is
 * carried out by that listener.
 */
package com.quavoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.outofline.TalsaRenOutOfLine;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.quavoto.authorization.TalsaRenLemonBindAccount;

class TalsaRenAccountListHandler extends Handler {
    private final Context context;
    TalsaRenAccountListHandler(Context context) {
        // super() binds this handler to the calling thread's Looper and throws if that thread has
        // none; handleMessage touches views, so that thread must be the UI thread.
        super();
        this.context=context;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);	
        // Holds selIndex for case 1 and delIndex for case 2. getInt returns 0 for a missing key,
        // so a message without one acts on the first account.
        Bundle data = msg.getData();	
        switch(msg.what){
            // 选中账号列表中的一项
            case 1:
            // selIndex must be below mOriginalValues.size(); otherwise get throws before any field
            // changes.
            int selIndex = data.getInt("selIndex");
            TalsaRenLemonLoginCenterTwice.lemontextView.setText(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(selIndex).getNick_name());
            // Set before the style checks, which call equals on it, so an entry with a null type
            // would throw there.
            TalsaRenLemonLoginCenterTwice.person_type = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(selIndex).getType();
            TalsaRenLemonLoginCenterTwice.person_nick = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(selIndex).getNick_name();
            TalsaRenLemonLoginCenterTwice.person_name = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(selIndex).getName();
            TalsaRenLemonLoginCenterTwice.person_pwd = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(selIndex).getPwd();
            // Records which account is shown; TalsaRenAccountDeleteListener compares against it to
            // decide whether a delete blanks the display.
            TalsaRenLemonLoginCenterTwice.editText_userid = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(selIndex).getUser_id();
            // The dropdown closes as soon as the choice is recorded, before any styling.
            TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
            // An else-if chain, so exactly one language block runs and picks the regional icon.
            if(TalsaRen.LANG.equals("zh-cn")){
            	// For the zh-cn codes only guest and lemon set a colour; any other type keeps the
            	// colour left from the previous account unless a type check below sets it.
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} 
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				}
            	TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
            } else if(TalsaRen.LANG.equals("zh-cn2")){
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} 
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				}
            	TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_longtugame2_icon"));
            } else if(TalsaRen.LANG.equals("zh-cn3")){
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} 
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")){
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				}
            	TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_haowanfa_icon"));
            } else if(TalsaRen.LANG.equals("zh-tw")){
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} else {
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
            	}
            	TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
            } else if(TalsaRen.LANG.equals("vi")){
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} else {
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
            	}
            	TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
            } else if(TalsaRen.LANG.equals("ko-kr")){
            	if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} else {
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
            	}
            	TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_ko_kr_icon"));
            } else if(!TalsaRen.LANG.equals("zh-cn") && 
            		!TalsaRen.LANG.equals("zh-cn2") && 
            		!TalsaRen.LANG.equals("zh-cn3") &&
            		!TalsaRen.LANG.equals("zh-tw") &&
            		!TalsaRen.LANG.equals("vi") &&
            		!TalsaRen.LANG.equals("ko-kr")){
				// Reached for every LANG not matched above, for example "en"; this fallback
				// colours every type.
				if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
            	} else {
            		TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
            	}
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_southeast_icon"));
			}
			// These run after the language chain, so a social account's icon and colour replace
			// the regional ones.
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("sinaweibo")){
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
			}
			// On this path qqweibo also gets the standard colour, which the delete path does not
			// set.
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("qqweibo")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
			} 
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("facebook")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
			}
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("twitter")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
			}
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus")){
				TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(context.getResources().getColor(TalsaRenRhelperUtil.getColorResIDByName(context,"lemon_btn_text_color")));
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelperUtil.getDrawableResIDByName(context,"com_talsaren_google_icon"));
			}

			/**
			 * 游客
			 */
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "此时textview上类型：" + TalsaRenLemonLoginCenterTwice.person_type);
			// A fresh click listener is installed each time a guest is selected, replacing any
			// earlier one.
			if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest")){
				TalsaRenLemonLoginCenterTwice.btnUserBind.setVisibility(View.VISIBLE);
				TalsaRenLemonLoginCenterTwice.btnUserBind.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When LemonOutOfLine is 0 the bind flow is blocked with a toast.
						// Otherwise the login dialog closes first, and the bind screen opens with
						// the shown account's stored password and the login center's listener.
						if (TalsaRenOutOfLine.LemonOutOfLine == 0) {
							TalsaRenMyToast.showMessage(context, "抱歉,此功能暂未对外开放!");
						} else {
							TalsaRenLemonLoginCenterTwice.dialog.dismiss();
							TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener, TalsaRenLemonLoginCenterTwice.person_pwd);
						}
					}
				});


			} else {
				// INVISIBLE keeps the button's layout space, so the row does not shift when
				// switching between guest and other accounts.
				TalsaRenLemonLoginCenterTwice.btnUserBind.setVisibility(View.INVISIBLE);
			}

		
        break;
        
        // 删除账号
        case 2:
			// The dialog is built on context, but its strings are read through TalsaRen.LM_ctx.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setTitle(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_delete_account")); 
			
			// The same data Bundle goes to the delete listener, which reads delIndex only when the
			// user confirms.
			builder.setPositiveButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_yes_leave"), 
					new TalsaRenAccountDeleteListener(this, data, context));
			
			// The empty listener leaves dismissal to AlertDialog, which closes on any button
			// press; nothing is deleted.
			builder.setNegativeButton(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(TalsaRen.LM_ctx,"talsaren_no_leave"), 
					
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
						
					});
			    builder.create().show();
        	
        	break;
        // Any other message code is ignored.
        default:
            break;
            }
        
    }
}
