// The start (see README): starts the stand-ins, launches MainActivity under Robolectric, lets the app's own
// flow run (splash, resource screen, login center), then passes on the user's steps from the system property
// "steps" and prints what the screen shows after each. Steps are split by ';':
//   tap:TEXT   tap the control showing TEXT (or with that id name)   type:FIELD=TEXT   type into a field
//   type:TEXT  type into the focused view (the game's keyboard too)    key:back|enter|del   press a key
//   touch:X,Y  touch the screen                                       wait:SECONDS      let the app run
// It is run by surefire (mvn test -Dtest=Start), so it is a Robolectric JUnit class outside the test names.
package stub;

import android.view.KeyEvent;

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
                default: done = false;
            }
            if (!done) System.out.println("(nothing to " + step + " on this screen)");
            last = "";
            settle();
        }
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
        }
    }
}
