/*
 * Hosts the native game engine on an OpenGL ES 2 surface and feeds it input. The render thread
 * initialises the engine once, on the first surface size, and then steps it every frame. The UI
 * thread forwards touches, hardware keys and IME text, and runs the app's messages through the
 * static handler. Every engine call from either thread holds ModMudEngine.sEngineLocker, so an
 * input event and a frame never run inside the engine at once. onMsgExit ends the engine and hands
 * control back to MainActivity.
 */
package com.tencent.tmgp.qjctx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: the engine's GL surface. The renderer initialises the engine with the surface
 * size and steps it once a frame; touches, keys and IME text go to the engine, and
 * sHandlerGameView takes the messages the rest of the app sends to the game. Engine calls from the
 * UI thread and from the render thread are serialised on ModMudEngine.sEngineLocker.
 */
public class GameView extends GLSurfaceView
{
	public static final String TAG = "qjctx";

	/** Set while a GameView runs; null before the first one and after onMsgExit. */
	static Handler sHandlerGameView = null;

	// key actions and DirectInput key codes the engine takes in keyEvent
	public static final int KEY_DOWN = 4;
	public static final int KEY_UP = 5;
	public static final int KEY_CHAR = 6;
	public static final int KKC_BACK = 14;
	public static final int KKC_RETURN = 28;

	/** Set by MInputConnection when the IME commits text; an Enter after it ends the input. */
	boolean m_bCommitTex = false;

	/**
	 * Makes the engine init happen once per view. Later onSurfaceChanged calls, as on rotation or
	 * after the surface is rebuilt, find it true and pass no new size to the engine.
	 */
	private boolean mEngineInited = false;

	public GameView(Context context)
	{
		super(context);
		// The client version has to be set before setRenderer, which starts the render thread;
		// GLSurfaceView refuses it afterwards.
		setEGLContextClientVersion(2);
		setRenderer(new EngineRenderer());
		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
		// Each new GameView replaces the static handler, so messages sent through it after this
		// reach the newest view.
		sHandlerGameView = new GameViewHandler(this);
	}

	class EngineRenderer implements GLSurfaceView.Renderer
	{
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
		}

		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			synchronized (ModMudEngine.sEngineLocker) {
				// The check, the init and the flag all sit inside the lock, so input taken on the
				// UI thread waits while the engine is being set up.
				if (!mEngineInited) {
					int ret = ModMudEngine.init(width, height, InitresView.getResDir(),
							getContext().getFilesDir().getAbsolutePath(), getNetType(), 0);
					Log.i(TAG, "GameView: engine init " + width + "x" + height + " = " + ret);
					// Set whatever ret holds; ret is only logged, so a later surface change never
					// repeats the init.
					mEngineInited = true;
				}
			}
		}

		public void onDrawFrame(GL10 gl)
		{
			synchronized (ModMudEngine.sEngineLocker) {
				// One engine step per frame drawn; with the default continuous render mode this
				// runs again and again while the view is resumed.
				ModMudEngine.step();
			}
		}
	}

	/** ConnectivityManager's type of the active network (1 Wi-Fi, 0 mobile), -1 with none. */
	private int getNetType()
	{
		ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	/**
	 * Returns the engine's answer to the key event, taken under the engine lock because it is
	 * called from the UI thread while frames run on the render thread.
	 */
	public boolean OnInputEvent(int action, int kkc, int uc)
	{
		synchronized (ModMudEngine.sEngineLocker) {
			return ModMudEngine.keyEvent(action, kkc, uc);
		}
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		// Reporting a text editor lets the IME attach to this view, which showSoftInput in
		// showKeyboard needs to open a keyboard here.
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// Plain text, with no full-screen extract UI so the game stays visible, and Done as the
		// action key.
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
		// A new connection on every call; the restartInput in showKeyboard makes the IME ask for
		// one again.
		return new MInputConnection(this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		int count = event.getPointerCount();
		synchronized (ModMudEngine.sEngineLocker) {
			// A move event carries the position of every pointer, so each one is reported. Down,
			// up and pointer down or up concern only the pointer at the action index: a second
			// finger landing gives ACTION_POINTER_DOWN with action index 1 and count 2, and only
			// pointer 1's position goes to the engine.
			if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < count; ++i)
					ModMudEngine.mouseEvent(action, event.getPointerId(i), count, event.getX(i), event.getY(i));
			} else {
				int i = event.getActionIndex();
				ModMudEngine.mouseEvent(action, event.getPointerId(i), count, event.getX(i), event.getY(i));
			}
		}
		// Always consumed, so the view keeps getting the rest of each gesture.
		return true;
	}

	/** Key codes the engine knows by DirectInput code; other keys go as their character. */
	private static int toEngineKey(int keyCode)
	{
		if (keyCode == KeyEvent.KEYCODE_DEL) return KKC_BACK;
		if (keyCode == KeyEvent.KEYCODE_ENTER) return KKC_RETURN;
		// Any other key maps to 0, which the key handlers read as no engine key.
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int kkc = toEngineKey(keyCode);
		// Backspace and Enter carry their control characters, 8 and 13; other keys use the
		// character the key makes with its meta state, or 0 for none. For example 'a' gives kkc 0
		// and uc 97.
		int uc = kkc == KKC_BACK ? 8 : kkc == KKC_RETURN ? 13 : event.getUnicodeChar();
		if (kkc == 0 && uc == 0)
			return super.onKeyDown(keyCode, event);	// BACK and the like stay with the activity
		// Only engine keys get a KEY_DOWN, and every consumed key then gets a KEY_CHAR. Enter
		// sends KEY_DOWN (28, 13) and then KEY_CHAR (28, 13); 'a' sends just KEY_CHAR (0, 97).
		if (kkc != 0)
			OnInputEvent(KEY_DOWN, kkc, uc);
		OnInputEvent(KEY_CHAR, kkc, uc);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		int kkc = toEngineKey(keyCode);
		// Only Backspace and Enter have a key-up for the engine; other releases go to the default
		// handling.
		if (kkc == 0)
			return super.onKeyUp(keyCode, event);
		OnInputEvent(KEY_UP, kkc, kkc == KKC_BACK ? 8 : 13);
		// An Enter after the IME committed text ends that input. The flag is cleared first, so a
		// second Enter leaves the keyboard alone.
		if (kkc == KKC_RETURN && m_bCommitTex) {
			m_bCommitTex = false;
			hideKeyboard();
		}
		return true;
	}

	private void showKeyboard()
	{
		// Focus comes first, so the IME restarted next binds to this view and takes a fresh
		// connection from onCreateInputConnection.
		requestFocus();
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.restartInput(this);
		// SHOW_FORCED keeps the keyboard up until it is hidden on purpose, as hideKeyboard does.
		imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Stops the engine and tells MainActivity, whose GameViewExit removes the view and then exits
	 * (relogin 0) or goes back to the login flow (5 or 6).
	 */
	public void onMsgExit(int relogin)
	{
		Log.i(TAG, "GameView.onMsgExit: relogin=" + relogin);
		// Under the lock, so no frame or input reaches the engine while it exits.
		synchronized (ModMudEngine.sEngineLocker) {
			ModMudEngine.exit();
		}
		// From here the static handler no longer points at this view.
		sHandlerGameView = null;
		// MainActivity.sHandlerMain must be set, because the relogin code rides to it in arg1.
		Message msg = new Message();
		msg.what = MainActivity.MSG_GAMEVIEW_EXIT;
		msg.arg1 = relogin;
		MainActivity.sHandlerMain.sendMessage(msg);
	}

	/**
	 * Called on the main looper by GameViewHandler, so the view and IME calls below run on the UI
	 * thread.
	 */
	void handleMessage(Message msg)
	{
		// the render thread is paused and resumed outside the lock, which its frames take
		if (msg.what == MainActivity.MSG_RESUME)
			onResume();
		synchronized (ModMudEngine.sEngineLocker) {
			switch (msg.what) {
			case MainActivity.MSG_SHOW_INPUTVIEW:
				// A new input starts with no commit, so only text committed during this input lets
				// Enter close the keyboard.
				m_bCommitTex = false;
				showKeyboard();
				break;
			case MainActivity.MSG_HIDE_INPUTVIEW:
				hideKeyboard();
				break;
			case MainActivity.MSG_PAUSE:
				ModMudEngine.pause();
				break;
			case MainActivity.MSG_RESUME:
				ModMudEngine.resume();
				break;
			case MainActivity.MSG_IME_CHANGED:
				Log.i(TAG, "GameView: IME height " + msg.arg1);	// the engine has no call for it
				break;
			case MainActivity.MSG_SNAPSHOT:
				ModMudEngine.snapshotScreen(InitresView.getResDir() + "/snapshot.png");
				break;
			case MainActivity.MSG_RETRIEVE_TFRIEND:
				ModMudEngine.retrieveTencentFriendDone();
				break;
			case MainActivity.MSG_RETRIEVE_MYINFO:
				ModMudEngine.retrieveTencentMyInfo();
				break;
			case MainActivity.MSG_DL_COMPLETE:
				ModMudEngine.downloadPictureComplete(msg.arg1);
				break;
			case MainActivity.MSG_PAYMENT_RETURN:
				// MSG_PAYMENT_RETURN must carry a PayCallback.PayResult in obj; anything else
				// fails this cast.
				PayCallback.PayResult pr = (PayCallback.PayResult)msg.obj;
				ModMudEngine.setPayResult(pr.mOrderId, pr.mRetCode, pr.mRealSaveNum, pr.mProvideState, 0);
				break;
			default:
				break;
			}
		}
		// On a pause the engine hears it before the render thread stops. On MSG_RESUME, above, the
		// render thread runs again before the engine hears it.
		if (msg.what == MainActivity.MSG_PAUSE)
			onPause();
	}

	/**
	 * Static and holding the view only weakly, so a queued message does not keep a dropped
	 * GameView alive. Messages for a collected view are dropped.
	 */
	static class GameViewHandler extends Handler
	{
		private final java.lang.ref.WeakReference<GameView> m_wref;

		GameViewHandler(GameView view)
		{
			// Bound to the main looper whatever thread builds it.
			super(Looper.getMainLooper());
			m_wref = new java.lang.ref.WeakReference<GameView>(view);
		}

		@Override
		public void handleMessage(Message msg)
		{
			GameView view = m_wref.get();
			if (view != null)
				view.handleMessage(msg);
		}
	}
}
