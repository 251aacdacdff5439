/*
 * Builds one window-manager view from an icon and a hidden row of buttons. arrange keeps the open
 * state and the side in sync and must run after every change to either. It only pushes the layout
 * to the window once show has added the view. A click on the icon toggles the menu, and a drag
 * moves the whole view, which snaps to the left or right edge when released. A menu button hides
 * the menu, opens its target and notifies TalsaRen.iLemonFloatViewListener.
 */
package com.renvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The floating menu over the game: an icon at the screen's edge that opens a row of buttons (user
 * center, forum, questions, and Facebook where TalsaRenRescourceManage loads its drawable). The
 * icon can be dragged and settles on the nearer side; the images follow that side. Each button
 * tells TalsaRen.iLemonFloatViewListener which item was chosen.
 */
public class TalsaRenMyfloatView {

	private static final String TAG = "TalsaRenMyfloatView";
	private final Activity activity;
	private final String serverId;
	private final WindowManager windowManager;
	/**
	 * arrange, show and the drag all share this one set of params. x is measured from the edge
	 * named in gravity, so 0 means flush with that side.
	 */
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private final LinearLayout root;
	private final ImageView icon;
	private final LinearLayout menu;
	/**
	 * True when the view sits on the right edge. The icon then comes after the menu, and the
	 * right-side images are used.
	 */
	private boolean onRight = false;
	/**
	 * True between show and removeView. Every addView, removeView and updateViewLayout call checks
	 * it first.
	 */
	private boolean shown = false;

	public TalsaRenMyfloatView(Activity activity, String serverId) {
		this.activity = activity;
		this.serverId = serverId;
		TalsaRenRescourceManage.addRescourceByLanguage(activity);
		windowManager = activity.getWindowManager();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Not focusable and not touch-modal, so keys and touches outside the view still reach the
		// game.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;

		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.HORIZONTAL);
		icon = new ImageView(activity);
		menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.HORIZONTAL);
		menu.setVisibility(View.GONE);
		addItem(TalsaRenRescourceManage.userCenterResource, "com_talsaren_float_user_center", "usercenter", null);
		addItem(TalsaRenRescourceManage.forumResource, "com_talsaren_float_forum", "forum", TalsaRen.WEB_FORUM_URL);
		addItem(TalsaRenRescourceManage.customServiceAskQuestionResource, "com_talsaren_float_question_ask", "question",
				TalsaRen.WEB_QUESTION_ASK_URL);
		// A Facebook drawable id of 0 means there is no resource, so that button is left out.
		if (TalsaRenRescourceManage.customServiceFaceBook != 0) {
			addItem(TalsaRenRescourceManage.customServiceFaceBook, "com_talsaren_float_facebook", "facebook",
					TalsaRen.WEB_FaceBook_URL);
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				arrange();
			}
		});
		icon.setOnTouchListener(new DragListener());
		arrange();
	}

	/** A menu button; with no url it opens the person center for this server. */
	private void addItem(int background, String word, final String item, final String url) {
		Button button = new Button(activity);
		button.setBackgroundResource(background);
		// The label is looked up by name among the app's string resources. A missing name yields
		// id 0, and setText then throws.
		button.setText(activity.getResources().getIdentifier(word, "string", activity.getPackageName()));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenLogUtil.i(TAG, "float item:" + item);
				menu.setVisibility(View.GONE);
				arrange();
				if (url == null) {
					TalsaRen.webPersonCenter(activity, serverId, "", TalsaRen.web_Person_CenterListener);
				} else {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				if (TalsaRen.iLemonFloatViewListener != null) {
					TalsaRen.iLemonFloatViewListener.oncomplete(0, item);
				}
			}
		});
		menu.addView(button);
	}

	/** Puts the icon on its side of the menu and picks the images for that side and state. */
	private void arrange() {
		boolean open = menu.getVisibility() == View.VISIBLE;
		root.removeAllViews();
		// Views are re-added in order, icon then menu on the left and menu then icon on the right,
		// so the menu always opens toward the middle of the screen.
		root.addView(onRight ? menu : icon);
		root.addView(onRight ? icon : menu);
		menu.setBackgroundResource(onRight ? TalsaRenRescourceManage.rightMenuResource
				: TalsaRenRescourceManage.leftMenuResource);
		// A closed menu shows the default icon, and an open one shows the focus image for the
		// current side.
		icon.setImageResource(!open ? TalsaRenRescourceManage.defaultResource
				: onRight ? TalsaRenRescourceManage.focusRightResource : TalsaRenRescourceManage.focusLeftResource);
		params.gravity = Gravity.TOP | (onRight ? Gravity.RIGHT : Gravity.LEFT);
		if (shown) {
			windowManager.updateViewLayout(root, params);
		}
	}

	public void show() {
		if (!shown) {
			windowManager.addView(root, params);
			shown = true;
		}
	}

	public void removeView() {
		if (shown) {
			windowManager.removeView(root);
			shown = false;
		}
	}

	/** Moves the icon with the finger and settles it on the nearer side when let go. */
	private class DragListener implements View.OnTouchListener {
		private float downX, downY;
		private int startX, startY;
		private boolean dragging;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				// The window position at touch-down is the base that each move adds to.
				startX = params.x;
				startY = params.y;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - downX);
				int dy = (int) (event.getRawY() - downY);
				int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
				// Movement within the touch slop still counts as a tap, so the click listener can
				// toggle the menu. Once the slop is passed, the gesture stays a drag until
				// release.
				if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
					dragging = true;
					// On the right edge x grows leftward, so dx is negated: moving 30 px left from
					// x 0 gives x 30.
					params.x = startX + (onRight ? -dx : dx);
					params.y = startY + dy;
					if (shown) {
						windowManager.updateViewLayout(root, params);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					int width = activity.getWindowManager().getDefaultDisplay().getWidth();
					// The side is the half of the display where the finger lifts, e.g. raw x 700
					// on a 1080-wide display goes right, since 700 > 540.
					onRight = event.getRawX() > width / 2;
					params.x = 0;
					arrange();
				}
				break;
			}
			// Returning true after a drag consumes the release, so the icon's click does not also
			// fire.
			return dragging;
		}
	}
}
