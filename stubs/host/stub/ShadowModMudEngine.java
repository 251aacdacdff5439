// Stand-in for the game's native engine (libgl2jni and the libraries it loads), which is not part of this
// repository: a Robolectric shadow of com.tencent.tmgp.qjctx.ModMudEngine (instrumented, so its loadLibrary
// calls do nothing). It keeps what the Java side hands it, answers the resource update as finished at once,
// hides the resource screen when it is initialised on a surface, and returns a plain role.
package stub;

import com.tencent.tmgp.qjctx.GameView;
import com.tencent.tmgp.qjctx.MainActivity;
import com.tencent.tmgp.qjctx.ModMudEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(ModMudEngine.class)
public class ShadowModMudEngine {
    public static String clientVersion;
    public static int innerVersion;
    public static String[] updateArgs;       // cfgIp, cfgPort, cdnIp, cdnPort, path, resDir
    public static String[] loginUser;        // openid, openkey, payToken
    public static String deviceInfo;
    public static String[] initArgs;         // width, height, exePath, intPath, netType, channel
    public static boolean paused;
    public static boolean exited;
    public static final StringBuilder typed = new StringBuilder();
    public static final List<String> events = new ArrayList<>();   // touches, pay results, friend and picture calls

    @Resetter
    public static synchronized void reset() {
        clientVersion = null; innerVersion = 0; updateArgs = null; loginUser = null; deviceInfo = null;
        initArgs = null; paused = false; exited = false; typed.setLength(0); events.clear();
    }

    @Implementation protected static void initNetwork() { }
    @Implementation protected static void setClientVersion(String verInfo, int clientVer) { clientVersion = verInfo; innerVersion = clientVer; }

    @Implementation
    protected static void startUpdateRes(String ip, int port, String cdn, int cdnPort, String path, String resDir) {
        updateArgs = new String[] {ip, "" + port, cdn, "" + cdnPort, path, resDir};
    }
    /** 1000: the update is done (there is nothing to update here). */
    @Implementation protected static int checkUpdateProgress() { return updateArgs == null ? 0 : 1000; }
    @Implementation protected static int getUpdateContentSize() { return -1; }

    @Implementation protected static void setLoginUserName(String openid, String openkey, String payToken) { loginUser = new String[] {openid, openkey, payToken}; }
    @Implementation protected static void setDeviceInfo(String info) { deviceInfo = info; }

    @Implementation
    protected static int init(int w, int h, String exePath, String intPath, int netType, int channel) {
        initArgs = new String[] {"" + w, "" + h, exePath, intPath, "" + netType, "" + channel};
        MainActivity.triggerHideInitView();
        return 0;
    }
    @Implementation protected static int step() { return 0; }
    @Implementation protected static void pause() { paused = true; }
    @Implementation protected static void resume() { paused = false; }
    @Implementation protected static void exit() { exited = true; }

    /** A character adds to the typed input (a backspace's takes the last one out); Enter's key down is an event. */
    @Implementation
    protected static boolean keyEvent(int action, int kkc, int uc) {
        if (action == GameView.KEY_CHAR && kkc == GameView.KKC_BACK) {
            if (typed.length() > 0) typed.setLength(typed.offsetByCodePoints(typed.length(), -1));
        } else if (action == GameView.KEY_CHAR && kkc == 0) {
            typed.appendCodePoint(uc);
        } else if (action == GameView.KEY_DOWN && kkc == GameView.KKC_RETURN) {
            events.add("enter " + typed);
        }
        return true;
    }
    @Implementation
    protected static boolean mouseEvent(int action, int idx, int count, float x, float y) {
        events.add("touch " + action + " " + (int) x + "," + (int) y);
        return true;
    }
    @Implementation
    protected static void setPayResult(String orderId, int retCode, int realSaveNum, int provideState, int rmbCount) {
        events.add("pay " + orderId + " " + retCode);
    }
    @Implementation protected static void retrieveTencentMyInfo() { events.add("myinfo"); }
    @Implementation protected static void retrieveTencentFriendDone() { events.add("friends"); }
    @Implementation protected static void downloadPictureComplete(int index) { events.add("pictures " + index); }
    @Implementation protected static void snapshotScreen(String filename) { events.add("snapshot " + filename); }

    // the role the game reports: a plain first-level player on server 1
    @Implementation protected static int getRoleInfoId() { return 10001; }
    @Implementation protected static String getRoleInfoName() { return "Player"; }
    @Implementation protected static int getRoleInfoLevel() { return 1; }
    @Implementation protected static int getRoleInfoServerId() { return 1; }
    @Implementation protected static String getRoleInfoServerName() { return "S1"; }
    @Implementation protected static int getRoleInfoVip() { return 0; }
    @Implementation protected static int getRoleInfoYuanbao() { return 0; }
    @Implementation protected static String getRoleInfoGuildName() { return ""; }
}
