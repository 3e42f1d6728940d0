/*
 * Drives the example game through one whole session inside a single Robolectric test, playing both
 * the player and the system, and prints each step with what the game's Java log and the script
 * bridge recorded since the step before. Each step calls into GameAct or the SDK, then polls with
 * waitFor, which advances the main looper until a condition holds or ten seconds pass. A timeout
 * only prints a note, so later steps still run. report() keeps two cursors so each log entry and
 * script call is printed exactly once. Steps that need an ad control or a permission request are
 * skipped when it is absent.
 */
package com.valdarix.adjh.nearme.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.plug.js.VALDARIXAds;

import engine.JsEngine;
import servers.GameServers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game on an OPPO device in China under Robolectric, playing the player's and the
 * system's part, and prints step by step what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "zh-rCN")
public class ExampleGameLauncher {
    /**
     * Index of the first GameAct.log entry not yet printed; only report() moves it, and only
     * forward.
     */
    private int gameSeen;
    /**
     * Index of the first JsEngine call not yet printed, kept the same way as gameSeen.
     */
    private int engineSeen;

    private static void print(String line) {
        System.out.println(line);
    }

    private void step(String what) {
        print("");
        print("== " + what);
    }

    /** Prints what the game and the game's script were told since the last look. */
    private void report() {
        // Starting at the cursor and leaving it at the end means nothing is printed twice across
        // reports.
        for (; gameSeen < GameAct.log.size(); gameSeen++) {
            print("   game:   " + GameAct.log.get(gameSeen));
        }
        List<JsEngine.Call> calls = JsEngine.calls();
        for (; engineSeen < calls.size(); engineSeen++) {
            print("   script: " + calls.get(engineSeen).function + " " + calls.get(engineSeen).json);
        }
    }

    /** Lets the main looper and the background work run until done, or ten seconds. */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        // Real-clock deadline: idleFor moves the looper's own clock, so only the wall clock bounds
        // the real time spent waiting on background threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                print("   (no answer within 10 s)");
                return false;
            }
            // Runs main-looper tasks that fall due within the next 100 ms of looper time, so
            // delayed posts fire; the real 20 ms sleep gives background threads time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * The shown control with this content description on the topmost full-screen ad layer the
     * SDK put over the game (its splash, interstitial and video), or null.
     */
    static View layerControl(Activity act, String description) {
        ViewGroup content = act.findViewById(android.R.id.content);
        // Walks the content children from last to first, so when two layers carry the same control
        // the one added last wins.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (!(content.getChildAt(i) instanceof ViewGroup)) {
                continue;
            }
            ViewGroup layer = (ViewGroup) content.getChildAt(i);
            // Only a layer's direct children are searched, not views nested deeper.
            for (int j = 0; j < layer.getChildCount(); j++) {
                View v = layer.getChildAt(j);
                // String.valueOf turns a missing description into the text "null", which matches
                // neither "skip" nor "close"; isShown also needs every ancestor visible, so a
                // hidden layer's control is passed over.
                if (description.contentEquals(String.valueOf(v.getContentDescription())) && v.isShown()) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Counts every time the script received this callback over the whole run, not only since the
     * last report.
     */
    private int calls(String function) {
        return JsEngine.received(function).size();
    }

    @Test
    public void run() throws Exception {
        // The Application's onCreate has already run by now, so this manufacturer is seen only by
        // code from the activity onward.
        ShadowBuild.setManufacturer("OPPO");
        step("Start: the Application ran initSDK(app, \"" + GameApp.APP_KEY + "\"); the game's servers are "
                + System.getProperty(GameServers.PROPERTY));
        // the installed game: signed, and its manifest asks for the phone state
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Edits the PackageInfo Robolectric keeps for the package, so later PackageManager lookups
        // return this signature and this permission list.
        installed.signatures = new Signature[]{new Signature("30820100")};
        installed.requestedPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};

        step("GameAct opens: initMainAct, registerActivity, requestPermissions");
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class).setup();
        GameAct act = controller.get();
        // Any dialog ends this wait, so the dialog read next must be the privacy page for the
        // casts below to hold.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog page = ShadowDialog.getLatestDialog();
        // The casts assume the page's R.id.title and R.id.confirmBtn are TextViews; a different
        // page would throw here.
        print("   page shown: " + ((TextView) page.findViewById(R.id.title)).getText());
        report();

        step("The player taps " + ((TextView) page.findViewById(R.id.confirmBtn)).getText());
        page.findViewById(R.id.confirmBtn).performClick();
        // Robolectric records Activity.requestPermissions without showing anything; null means the
        // SDK asked for no permission, and the grant step is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        print("   the system asks for " + (request == null ? "nothing" : Arrays.toString(request.requestedPermissions)));
        report();
        if (request != null) {
            step("The player allows " + Arrays.toString(request.requestedPermissions));
            // Granting on the application's shadow makes later permission checks pass; the result
            // still has to be delivered by hand below, because Robolectric does not deliver it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission; a request for READ_PHONE_STATE
            // alone gives {PERMISSION_GRANTED}.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            report();
        }

        step("The game starts: VALDARIXAds.initAds (splash, banner, interstitial, video), "
                + "initPayInGameFirstSceneLoadEnd, loginInit, login");
        // Waits on the script's callback rather than the game log, because ad answers go through
        // the engine bridge.
        waitFor(() -> calls("onSplashShowCallback") > 0);
        report();
        // With no skip control shown, the splash is left to end on its own.
        View skip = layerControl(act, "skip");
        if (skip != null) {
            step("The player skips the splash");
            skip.performClick();
        }
        // Done only when the splash has closed and the newest log entry is the login answer;
        // "login: ..." and "login failed: ..." both start with "login".
        waitFor(() -> calls("onSplashCloseCallback") > 0 && !GameAct.log.isEmpty()
                && GameAct.log.get(GameAct.log.size() - 1).startsWith("login"));
        report();
        print("   getUserInfo: " + (VALDARIXConfigure.getUserInfo(act) == null ? "none" : VALDARIXConfigure.getUserInfo(act).userId));

        step("The player reaches the menu: a banner");
        act.showBanner();
        waitFor(() -> calls("onBannerShowCallback") > 0);
        report();

        step("The player finishes a level: an interstitial");
        // The interstitial must be loaded first, because levelEnd shows it only if it is ready at
        // the moment of the call.
        waitFor(() -> VALDARIXAds.getInstance().isInterstitialReady("game"));
        act.levelEnd();
        waitFor(() -> calls("onInterstitialShowCallback") > 0);
        report();
        // A close control that is not on a shown full-screen layer leaves close null, and the
        // close step is skipped.
        View close = layerControl(act, "close");
        if (close != null) {
            step("The player closes the interstitial");
            close.performClick();
            waitFor(() -> calls("onInterstitialCloseCallback") > 0);
            report();
        }

        step("The player asks for a rewarded video and watches it to the end");
        waitFor(() -> VALDARIXAds.getInstance().isVideoReady());
        act.watchVideo();
        // The close control of a rewarded video shows up only once it is on screen, and its
        // appearance is taken as the end of playback here.
        waitFor(() -> layerControl(act, "close") != null);
        report();
        View videoClose = layerControl(act, "close");
        if (videoClose != null) {
            print("   the video has played to its end; the player closes it");
            videoClose.performClick();
        }
        // The reward is checked only after the close click; a timeout here just prints a note.
        waitFor(() -> calls("onVideoRewardedCallback") > 0);
        report();

        step("The player buys item 1 (the game center's billing answers unpaid)");
        // Log size before the purchase, so the wait ends on the first pay answer, success or
        // failure, that the callback adds.
        int before = GameAct.log.size();
        act.buy("1");
        waitFor(() -> GameAct.log.size() > before);
        report();

        step("Age rating, licence and sensitive words");
        print("   under-age icon: " + VALDARIXConfigure.isShowUnderAgeIconStatic()
                + ", level " + VALDARIXConfigure.getUnderAgeLimitLevelStatic());
        print("   licence: " + VALDARIXConfigure.getGameBanhaoCode());
        print("   sensitive words in \"来赌博吗\": " + VALDARIXConfigure.checkSensitiveWord("来赌博吗"));

        step("The player sends feedback");
        VALDARIXConfigure.showFeedback(act);
        // Assumes the feedback dialog is the latest one shown and is an AlertDialog; any other
        // dialog type would throw ClassCastException.
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        print("   dialog shown: " + shadowOf(feedback).getTitle());
        ((TextView) shadowOf(feedback).getView()).setText("The game is fun");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The launcher checks the requests recorded for /feedback and prints the first one's body.
        waitFor(() -> !GameServers.received("/feedback").isEmpty());
        print("   the feedback server got: " + (GameServers.received("/feedback").isEmpty() ? "nothing"
                : GameServers.received("/feedback").get(0).body));

        step("The player leaves the game: exit");
        act.exitGame();
        // The game finishes only from ExitDelegate.showExit, so isFinishing turns true only if the
        // SDK handed the exit to the game.
        waitFor(act::isFinishing);
        report();
        print("   the game is " + (act.isFinishing() ? "closed" : "still open"));
        // Runs the rest of the lifecycle so onDestroy releases the ads, even though finish was
        // already requested.
        controller.pause().stop().destroy();
    }
}
