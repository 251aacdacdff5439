// The device's part of the host, for the start and the tests: under Robolectric it runs the app's main looper
// in step with real time, starts the activities the app asks for and closes finished ones (a small activity
// stack), and lets a user look at the screen, tap, type, touch and press keys. Activities outside the app are
// printed, but for the gallery: the host answers a picture pick with a small picture.
package stub;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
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
        Class<? extends Activity> cls = null;
        try {
            if (next != null && next.getComponent() != null)
                cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls != null) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause();
            stack.add(Robolectric.buildActivity(cls, next).setup());
            below.stop();
        } else if (next != null) {
            outside(next);
        }
        // The loop stops above index 0, so a finishing MainActivity is never paused, stopped,
        // destroyed or removed here, unlike Android, which destroys any finishing activity, the
        // root one included.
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

    /** An activity that isn't the app's: printed; the gallery picks a small picture for the activity in front. */
    private void outside(Intent next) {
        Activity a = top();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(a).getNextStartedActivityForResult();
        if (!Intent.ACTION_PICK.equals(next.getAction()) || next.getType() == null || !next.getType().startsWith("image/")
                || request == null) {
            System.out.println("(opens " + (next.getData() != null ? next.getData() : next.getAction())
                    + " outside the app)");
            return;
        }
        System.out.println("(opens the gallery outside the app; it picks picture.png)");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/picture.png");
        Shadows.shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A small picture: a blue square. */
    public static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        return b;
    }

    /**
     * The arguments of a call as the engine or a page's script makes it, from their texts: each converted to its
     * parameter's type (String, int, boolean); a Context gets the activity in front, a Bitmap a small picture, a
     * listener one that prints each callback with its values; other types get null.
     */
    public static Object[] arguments(Class<?>[] types, String[] texts) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            String text = texts[i].trim();
            if (t == String.class) args[i] = text;
            else if (t == int.class || t == Integer.class) args[i] = Integer.parseInt(text);
            else if (t == boolean.class || t == Boolean.class) args[i] = Boolean.parseBoolean(text);
            else if (Context.class.isAssignableFrom(t)) args[i] = current.top();
            else if (t == Bitmap.class) args[i] = picture();
            else if (t.isInterface()) args[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[] {t},
                    (proxy, m, values) -> {
                        if (m.getDeclaringClass() == Object.class)
                            return m.getName().equals("equals") ? proxy == values[0]
                                    : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : t.getSimpleName();
                        System.out.println("(" + t.getSimpleName() + "." + m.getName() + " "
                                + (values == null ? "" : Arrays.deepToString(values)) + ")");
                        return m.getReturnType() == boolean.class ? false
                                : m.getReturnType() == int.class ? 0 : null;
                    });
        }
        return args;
    }

    /** Calls the public method of that name and argument count of target (null: a static one of cls), as its caller would. */
    public static boolean call(Class<?> cls, Object target, String name, String[] texts) throws Exception {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == texts.length
                    && (target != null || Modifier.isStatic(m.getModifiers()))) {
                Object r = m.invoke(target, arguments(m.getParameterTypes(), texts));
                if (m.getReturnType() != void.class) System.out.println("(" + name + " returns " + r + ")");
                return true;
            }
        }
        return false;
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
            String url = pageUrl((WebView) v), last = Shadows.shadowOf((WebView) v).getLastLoadedUrl();
            sb.append("   (web page ").append(url).append(")\n");
            String html = page(url).replaceAll("(?s)<(script|head)\\b.*?</\\1>", "")
                    .replaceAll("(?s)<(a|button)\\b[^>]*>(.*?)</\\1>", "<s>[$2]</s>")
                    .replaceAll(FIELD.pattern(), "<s>\u00b6$1</s>");
            for (String line : html.split("<[^>]*>")) {
                line = line.trim();
                if (line.startsWith("\u00b6")) line = "<" + line.substring(1) + ": "
                        + fields.getOrDefault(url, Map.of()).getOrDefault(line.substring(1), "") + ">";
                if (!line.isEmpty()) sb.append("   ").append(line).append('\n');
            }
            if (last != null && last.startsWith("javascript:"))
                sb.append("   (the app runs in the page: ").append(last.substring(11)).append(")\n");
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
        // Each address is fetched once and then kept for the whole run. A later load of the same
        // address shows the first reply even if the server now answers otherwise, such as the pay
        // page after pay() marks its order. A real WebView fetches the page again on each load.
        return pages.computeIfAbsent(url, u -> {
            try (InputStream in = new URL(u).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return "";
            }
        });
    }

    /** A form field a user types into (not a hidden one): its name. */
    private static final Pattern FIELD = Pattern.compile("<input (?![^>]*type=\"hidden\")[^>]*name=\"([^\"]*)\"[^>]*>");
    /** The typed fields of the shown pages' forms, by page address. */
    private static final Map<String, Map<String, String>> fields = new HashMap<>();
    private static final Map<WebView, String> pageUrls = new WeakHashMap<>();

    /** The page a WebView shows: a script that the app runs in it (javascript:) leaves the page in place. */
    private static String pageUrl(WebView wv) {
        String url = Shadows.shadowOf(wv).getLastLoadedUrl();
        if (url != null && !url.startsWith("javascript:")) pageUrls.put(wv, url);
        return pageUrls.getOrDefault(wv, url);
    }

    /**
     * Taps a control of a shown web page, as a browser would: a link is followed (the page's client may take
     * it), a form's button submits the form, and an onclick that calls the page's JavaScript interface
     * (talsaren.NAME(...)) calls that method with the given literal arguments.
     */
    private static boolean tapPage(String text) {
        try {
            return tapPageControl(text);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean tapPageControl(String text) throws Exception {
        for (WebView wv : shownPages()) {
            String url = pageUrl(wv);
            Matcher m = Pattern.compile("(?s)<(a|button)\\b([^>]*)>(.*?)</\\1>").matcher(page(url));
            while (m.find()) {
                if (!m.group(3).trim().equals(text)) continue;
                Matcher js = Pattern.compile("onclick=\"(\\w+)\\.(\\w+)\\((.*?)\\)\"").matcher(m.group(2));
                if (js.find()) {
                    String[] texts = js.group(3).isBlank() ? new String[0]
                            : js.group(3).replaceAll("'([^']*)'", "$1").split(",");
                    Object target = Shadows.shadowOf(wv).getJavascriptInterface(js.group(1));
                    // The method runs on the calling thread, and any public method of the object
                    // can be reached. Android's WebView calls only methods marked
                    // @JavascriptInterface, and calls them on a background thread of its own.
                    return target != null && call(target.getClass(), target, js.group(2), texts);
                }
                String next = attribute(m.group(2), "href");
                if (next == null) next = ProviderServer.submit(url, page(url), fields.getOrDefault(url, Map.of()),
                        attribute(m.group(2), "name"), attribute(m.group(2), "value"));
                fields.remove(url);
                if (!Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, next))
                    wv.loadUrl(next);
                return true;
            }
        }
        return false;
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : null;
    }

    /** Types into a field of a shown web page's form (an input with that name). */
    private static boolean typePage(String field, String text) {
        for (WebView wv : shownPages()) {
            String url = pageUrl(wv);
            for (Matcher m = FIELD.matcher(page(url)); m.find(); ) {
                if (m.group(1).equals(field)) {
                    fields.computeIfAbsent(url, u -> new HashMap<>()).put(field, text);
                    return true;
                }
            }
        }
        return false;
    }

    /** The WebViews on screen, top window first. */
    private static List<WebView> shownPages() {
        List<View> ws = windows();
        List<WebView> found = new ArrayList<>();
        for (int i = ws.size() - 1; i >= 0; i--) webViews(ws.get(i), found);
        return found;
    }

    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) found.add((WebView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Taps the view showing the text (its clickable view, or its item in a list), or a web page's link. */
    public static boolean tap(String text) {
        if (tapPage(text)) return true;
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

    /** Types into the field showing this hint or name (or a web page's field), or with field null into the focused view. */
    public static boolean type(String field, String text) {
        View v = field == null ? focused() : find(field);
        if (v == null && field != null) return typePage(field, text);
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
        // The renderer gets null for its GL and EGLConfig arguments and draws one frame on the
        // calling thread. Android's GLSurfaceView passes real ones and keeps drawing on its own GL
        // thread.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, gv.getWidth(), gv.getHeight());
        r.onDrawFrame(null);
    }
}
