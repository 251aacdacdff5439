/*
 * Resolves the floating menu's drawable resource IDs for the current TalsaRen.LANG and publishes
 * them in static fields that other code reads after addRescourceByLanguage has run. Each lookup
 * goes through TalsaRenRhelperUtil.getDrawableResIDByName with a resource name, and the language
 * string picks one of six naming sets: four Chinese variants, Korean, or a southeast fallback.
 * Fields hold 0 until the method is called, and this static state is shared by every caller in the
 * process.
 */
package com.renvonix;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelperUtil;

public class TalsaRenRescourceManage {
	/**
	 * Resource IDs read by other code; each keeps 0 until addRescourceByLanguage assigns it, so
	 * reading before that call yields 0.
	 */
	public static int defaultResource = 0;
	public static int leftMenuResource = 0;
	public static int rightMenuResource = 0;
	public static int focusLeftResource = 0;
	public static int focusRightResource = 0;
	public static int forumResource =  0;
	public static int userCenterResource = 0;
	public static int customServiceAskQuestionResource = 0;
    /**
     * Assigned only in the fallback branch, so a later call with zh-cn, zh-cn2, zh-cn3, zh-tw or
     * ko-kr leaves whatever value an earlier fallback call stored.
     */
    public static int customServiceFaceBook = 0;

	/**
	 * Chooses drawables by TalsaRen.LANG, which must be non-null before this call, or equals
	 * throws. Calling again overwrites every field except customServiceFaceBook.
	 */
	public static void addRescourceByLanguage(Context context) {
		// Both menu edge drawables use the zh_cn names for every language, so they are set before
		// the language branch and never vary.
		leftMenuResource = TalsaRenRhelperUtil.getDrawableResIDByName(
				context, "com_talsaren_float_menu_left_zh_cn");
		rightMenuResource = TalsaRenRhelperUtil.getDrawableResIDByName(
				context, "com_talsaren_float_menu_right_zh_cn");
		// String.equals is exact and case-sensitive: LANG "ZH-CN" or "zh-CN" matches no branch and
		// gets the southeast drawables.
		if (TalsaRen.LANG.equals("zh-cn")) {
			defaultResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_default_zh_cn");
			focusLeftResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_left_zh_cn");
			focusRightResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_right_zh_cn");
			// The zh-cn2 and zh-cn3 branches below reuse these same zh_cn selector names, so among
			// the three only the default and focus drawables differ.
			forumResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_forum_zh_cn_selector");
			userCenterResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_user_center_zh_cn_selector");
			customServiceAskQuestionResource = TalsaRenRhelperUtil
					.getDrawableResIDByName(
							context,
							"com_talsaren_float_question_ask_zh_cn_selector");
		} else if (TalsaRen.LANG.equals("zh-cn2")) {
			// zh-cn2 has its own default and focus images, named with the _zh_cn2 suffix.
			defaultResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_default_zh_cn2");
			focusLeftResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_left_zh_cn2");
			focusRightResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_right_zh_cn2");
			forumResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_forum_zh_cn_selector");
			userCenterResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_user_center_zh_cn_selector");
			customServiceAskQuestionResource = TalsaRenRhelperUtil
					.getDrawableResIDByName(
							context,
							"com_talsaren_float_question_ask_zh_cn_selector");
		} else if (TalsaRen.LANG.equals("zh-cn3")) {
			defaultResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_default_zh_cn3");
			focusLeftResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_left_zh_cn3");
			focusRightResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_right_zh_cn3");
			forumResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_forum_zh_cn_selector");
			userCenterResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_user_center_zh_cn_selector");
			customServiceAskQuestionResource = TalsaRenRhelperUtil
					.getDrawableResIDByName(
							context,
							"com_talsaren_float_question_ask_zh_cn_selector");
		} else if (TalsaRen.LANG.equals("zh-tw")) {
			// zh-tw is the only Chinese variant with its own forum, user center and question-ask
			// selectors as well as its own default and focus images.
			defaultResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_default_zh_tw");
			focusLeftResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_left_zh_tw");
			focusRightResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_right_zh_tw");
			forumResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_forum_zh_tw_selector");
			userCenterResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_user_center_zh_tw_selector");
			customServiceAskQuestionResource = TalsaRenRhelperUtil
					.getDrawableResIDByName(
							context,
							"com_talsaren_float_question_ask_zh_tw_selector");
		} else if (TalsaRen.LANG.equals("ko-kr")) {
			// ko-kr mirrors the zh-tw branch with _ko_kr names; LANG must be lower-case "ko-kr"
			// exactly to reach it.
			defaultResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_default_ko_kr");
			focusLeftResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_left_ko_kr");
			focusRightResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_right_ko_kr");
			forumResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_forum_ko_kr_selector");
			userCenterResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_user_center_ko_kr_selector");
			customServiceAskQuestionResource = TalsaRenRhelperUtil
					.getDrawableResIDByName(
							context,
							"com_talsaren_float_question_ask_ko_kr_selector");
		} else {
			// Fallback for any LANG not matched above, e.g. "en-us" or "ko-KR": loads the
			// southeast set, the only branch that also sets customServiceFaceBook.
			defaultResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_default_southeast");
			focusLeftResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_left_southeast");
			focusRightResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_focus_right_southeast");
			forumResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context, "com_talsaren_float_forum_southeast_selector");
			userCenterResource = TalsaRenRhelperUtil.getDrawableResIDByName(
					context,
					"com_talsaren_float_user_center_southeast_selector");
			customServiceAskQuestionResource = TalsaRenRhelperUtil
					.getDrawableResIDByName(
							context,
							"com_talsaren_float_question_ask_southeast_selector");
            // Looks up the southeast Facebook selector; nothing else in the method reads or resets
            // this field.
            customServiceFaceBook = TalsaRenRhelperUtil.getDrawableResIDByName(
                    context, "com_talsaren_float_fb_southeast_selector");

        }
	}
}
