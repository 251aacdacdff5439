// The start (see README): starts the stand-ins, launches MainActivity under Robolectric, lets the app's own
// flow run (splash, resource screen, login center), then passes on the user's steps from the system property
// "steps" and prints what the screen shows after each. Steps are split by ';':
//   tap:TEXT   tap the control or page control showing TEXT (or with that id name)
//   type:FIELD=TEXT   type into a field (or a web page's form field)
//   type:TEXT  type into the focused view (the game's keyboard too)    key:back|enter|del   press a key
//   touch:X,Y  touch the screen                                       wait:SECONDS      let the app run
//   engine:NAME ARG,ARG...  call MainActivity's or TFriendList's public static method, as the engine does
//   sdk:NAME ARG,ARG...     call TalsaRen's public static method, as a game does (see Host.arguments)
// After each step it prints what reached the engine stand-in. The store stand-in (stub.BillingStore) is
// installed with the game's seven products and answers unpaid.
// It is run by surefire (mvn test -Dtest=Start), so it is a Robolectric JUnit class outside the test names.
package stub;

import android.view.KeyEvent;

import com.talsaren.android.TalsaRen;
import com.tencent.tmgp.qjctx.MainActivity;
import com.tencent.tmgp.qjctx.TFriendList;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class Start {
    private Host host;
    private String last = "";
    private int events;

    @Test
    public void start() throws Exception {
        // the app's own traces (printStackTrace) go to a log, so that the output is the screen
        java.io.File log = new java.io.File(System.getProperty("java.io.tmpdir"), "game-start.log");
        System.out.println("(app traces: " + log + ")");
        System.setErr(new java.io.PrintStream(new java.io.FileOutputStream(log), true));
        // the app ends itself with System.exit, which would take the host's JVM with it
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new AppExit(); }
        });
        try {
            session();
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null && !(t instanceof AppExit)) t = t.getCause();
            if (t == null) throw e;
            System.out.println("(the app exited)");
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Thrown in place of the app's System.exit. */
    static class AppExit extends SecurityException {
    }

    private void session() throws Exception {
        BillingStore store = BillingStore.install();
        String[] products = {"30d", "64", "320", "640", "1280", "3200", "6400"};
        int[] cents = {99, 99, 499, 999, 1999, 4999, 9999};
        for (int i = 0; i < products.length; i++)
            store.product("com.talsaren.samkok.th.g" + products[i], products[i], cents[i] * 10000, "USD");
        host = Host.launch();
        System.out.println(last = host.screen());
        settle();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n>> " + step);
            String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(cmd.length()).replaceFirst("^:", "");
            boolean done = true;
            switch (cmd) {
                case "tap": done = Host.tap(arg); break;
                case "type":
                    int eq = arg.indexOf('=');
                    done = eq < 0 ? Host.type(null, arg) : Host.type(arg.substring(0, eq), arg.substring(eq + 1));
                    break;
                case "key": Host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase())); break;
                case "touch":
                    String[] xy = arg.split(",");
                    Host.touch(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
                    break;
                case "wait": host.run((long) (Double.parseDouble(arg) * 1000)); break;
                case "engine": done = call(arg, MainActivity.class, TFriendList.class); break;
                case "sdk": done = call(arg, TalsaRen.class); break;
                default: done = false;
            }
            if (!done) System.out.println("(nothing to " + step + " on this screen)");
            last = "";
            settle();
        }
    }

    /** Calls the public static method NAME with the step's arguments, of the first class that has it. */
    private static boolean call(String step, Class<?>... classes) throws Exception {
        String name = step.trim().split(" ")[0];
        String rest = step.trim().substring(name.length()).trim();
        String[] args = rest.isEmpty() ? new String[0] : rest.split(",", -1);
        try {
            for (Class<?> c : classes)
                if (Host.call(c, null, name, args)) return true;
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof AppExit) throw (AppExit) e.getCause();
            System.out.println("(" + name + " failed: " + e.getCause() + ")");
            return true;
        } catch (IllegalArgumentException e) {
            System.out.println("(" + name + " takes other arguments: " + e.getMessage() + ")");
            return true;
        }
        return false;
    }

    /** Runs the app until its screen has stayed the same for 3 s (at most 60 s), printing each new screen. */
    private void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            host.run(100);
            host.drawFrame();
            String s = host.screen();
            if (!s.equals(last)) {
                System.out.print(s);
                System.out.println();
                last = s;
                quietSince = System.currentTimeMillis();
            }
            for (; events < ShadowModMudEngine.events.size(); events++)
                System.out.println("(engine: " + ShadowModMudEngine.events.get(events) + ")");
        }
    }
}
