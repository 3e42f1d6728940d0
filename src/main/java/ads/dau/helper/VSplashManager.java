/*
 * A lazily made singleton whose only call writes one debug log line and returns.
 */
package ads.dau.helper;

import android.content.Context;

/**
 * The video splash window, shown after start-up and after a home splash. It shows the video splash
 * of a platform that serves one; no adapter in this build serves one, so there is no window to
 * show and the call only logs.
 */
public class VSplashManager {
    private static VSplashManager instance;

    public static synchronized VSplashManager getInstance() {
        if (instance == null) {
            instance = new VSplashManager();
        }
        return instance;
    }

    /**
     * Holds no state, so each repeated call just logs again.
     */
    public void showVSplashWindow(Context context) {
        AdDebugHelper.LogDByDebug("showVSplashWindow: no platform serves a video splash");
    }
}
