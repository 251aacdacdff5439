// The device's part of the host, for the start and the tests: under Robolectric it runs the app's main looper
// in step with real time, starts the activities the app asks for and closes finished ones (a small activity
// stack), and lets a user look at the screen, tap, type, touch and press keys.
package stub;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.qjctx.GameView;
import com.tencent.tmgp.qjctx.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

public class Host {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The running app's host; windows of an earlier one (an earlier test's) are not on its screen. */
    private static Host current;
    private final Object app = RuntimeEnvironment.getApplication();
    private int toasts;

    /** Starts the stand-in servers and the app's MainActivity, with the SD card mounted. */
    public static Host launch() throws Exception {
        GameConfigServer.start();
        ReportCollector.start();
        PlatformServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShadowModMudEngine.reset();
        Host h = current = new Host();
        h.stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        return h;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public MainActivity main() {
        return (MainActivity) stack.get(0).get();
    }

    /** Lets the app run for the given time: its looper, its threads, and the activities it starts or ends. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            tick();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds (true) or the time is up (false). */
    public boolean until(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            tick();
        }
        return true;
    }

    private void tick() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.pause();
                stack.add(Robolectric.buildActivity(cls, next).setup());
                below.stop();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                if (wasTop) stack.get(stack.size() - 1).restart().resume();
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The windows on screen, bottom first: the activities' and the dialogs'. */
    public static List<View> windows() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> list = new ArrayList<>();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v != null && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && (current == null || current.owns(v))) list.add(v);
        }
        return list;
    }

    /** Whether the window is one of this run's: an activity's of the stack, or one an activity of it opened. */
    private boolean owns(View w) {
        if (app != RuntimeEnvironment.getApplication()) return true;    // a later test's, run without a host
        Context c = w.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        for (ActivityController<? extends Activity> a : stack)
            if (a.get() == c || a.get().getWindow().peekDecorView() == w) return true;
        return !(c instanceof Activity);
    }

    /** What the screen shows: each window's visible texts, controls and the game view, top window last. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (View w : windows()) {
            String name = "window";
            for (ActivityController<? extends Activity> c : stack)
                if (c.get().getWindow().peekDecorView() == w) name = c.get().getClass().getSimpleName();
            sb.append("-- ").append(name).append('\n');
            describe(w, sb);
        }
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            toasts = shown;
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) {
            String url = Shadows.shadowOf((WebView) v).getLastLoadedUrl();
            sb.append("   (web page ").append(url).append(")\n");
            for (String line : page(url).replaceAll("(?s)<a [^>]*>(.*?)</a>", "[$1]").split("<[^>]*>"))
                if (!line.trim().isEmpty()) sb.append("   ").append(line.trim()).append('\n');
        } else if (v instanceof GameView) {
            sb.append(ShadowModMudEngine.typed.length() == 0 ? "   [game view]\n"
                    : "   [game view, input: " + ShadowModMudEngine.typed + "]\n");
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("   <").append(e.getHint() == null ? idName(v) : e.getHint()).append(": ")
                    .append(e.getText()).append(">\n");
        } else if (v instanceof ImageView) {
            sb.append(idName(v).isEmpty() ? "   (image)\n" : "   (image " + idName(v) + ")\n");
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0)
                sb.append(v instanceof Button || v.isClickable() ? "   [" + t + "]\n" : "   " + t + "\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb);
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The topmost visible view showing this text (or with this id name, or described so). */
    public static View find(String text) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), text, true);
            if (v == null) v = find(ws.get(i), text, false);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        String shown = v instanceof EditText && ((EditText) v).getHint() != null ? ((EditText) v).getHint().toString()
                : v instanceof TextView ? ((TextView) v).getText().toString()
                : v.getContentDescription() != null ? v.getContentDescription().toString() : "";
        if (exact ? shown.trim().equals(text) || idName(v).equals(text) : !shown.isEmpty() && shown.contains(text))
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text, exact);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static final Map<String, String> pages = new HashMap<>();

    /** The page a WebView shows, fetched as a browser would (Robolectric's WebView loads nothing). */
    private static String page(String url) {
        if (url == null || !url.startsWith("http://127.0.0.1")) return "";
        return pages.computeIfAbsent(url, u -> {
            try (InputStream in = new URL(u).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return "";
            }
        });
    }

    /** Follows a link of a shown web page: the page's client may take it, else the page loads it. */
    private static boolean tapLink(String text) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            for (WebView wv : webViews(ws.get(i), new ArrayList<>())) {
                Matcher m = Pattern.compile("(?s)<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>")
                        .matcher(page(Shadows.shadowOf(wv).getLastLoadedUrl()));
                while (m.find()) {
                    if (m.group(2).trim().equals(text)) {
                        if (!Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, m.group(1)))
                            wv.loadUrl(m.group(1));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) found.add((WebView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Taps the view showing the text (its clickable view, or its item in a list), or a web page's link. */
    public static boolean tap(String text) {
        if (tapLink(text)) return true;
        View v = find(text);
        if (v == null) return false;
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
            }
            if (c.isClickable()) return c.performClick();
        }
        return v.performClick();
    }

    /** Types into the field showing this hint or name, or with field null into the focused view. */
    public static boolean type(String field, String text) {
        View v = field == null ? focused() : find(field);
        if (v instanceof EditText) {
            v.requestFocus();
            ((EditText) v).setText(text);
            return true;
        }
        if (v != null && v.onCheckIsTextEditor()) {
            v.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
            return true;
        }
        return false;
    }

    private static WindowManager.LayoutParams params(View w) {
        return w.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) w.getLayoutParams() : new WindowManager.LayoutParams();
    }

    /** The window keys and typing go to: the topmost one that takes focus. */
    private static View focusedWindow() {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--)
            if ((params(ws.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return ws.get(i);
        return null;
    }

    private static View focused() {
        View w = focusedWindow();
        return w == null ? null : w.findFocus();
    }

    /** Presses and releases a key in the focused window (BACK, ENTER, DEL ...). */
    public static void key(int keyCode) {
        View w = focusedWindow();
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Touches the screen at x,y (a press and a release): the topmost window there gets it, in its own coordinates. */
    public static void touch(float x, float y) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View w = ws.get(i);
            WindowManager.LayoutParams lp = params(w);
            boolean full = lp.width == WindowManager.LayoutParams.MATCH_PARENT && lp.height == WindowManager.LayoutParams.MATCH_PARENT;
            float wx = full ? x : x - lp.x, wy = full ? y : y - lp.y;
            if ((lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0
                    || !full && (wx < 0 || wy < 0 || wx >= w.getWidth() || wy >= w.getHeight())) continue;
            long t = SystemClock.uptimeMillis();
            w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, wy, 0));
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wx, wy, 0));
            return;
        }
    }

    /** The host's display under the game view: gives its renderer a surface of the view's size and one frame. */
    public void drawFrame() {
        GameView gv = main().GetGameView();
        if (gv == null || gv.getWidth() == 0) return;
        android.opengl.GLSurfaceView.Renderer r = ReflectionHelpers.getField(gv, "mRenderer");
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, gv.getWidth(), gv.getHeight());
        r.onDrawFrame(null);
    }
}
