/*
 * Starts the example game under Robolectric as a fresh process each time and checks what its
 * activity does: the privacy dialog and its links, test-mode interstitial auto close, an answer
 * when no ad is ready, the install channel status and paying by player age. NewProcess clears the
 * pay, game center, ad and common layers' statics before GameApp.onCreate, and tearDown clears
 * them again, so no test inherits another's state. open signs the package and builds GameAct,
 * returning the privacy dialog. play carries on through consent, permissions and the splash to
 * login, and testMode adds the marker file and a running task. Results are read from GameAct.log
 * and JsEngine's recorded calls.
 */
package com.valdarix.adjh.nearme.gamecenter;

import static com.lorlatra.common.dbtprivacy.ui.PrivacyPagesTest.tapLink;
import static com.valdarix.ad.AdFacadesTest.pass;
import static com.valdarix.common.VALDARIXConfigureTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import ads.adapter.OppoSdkManager;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsControl;
import ads.manager.DauAdzManager;

import com.lorlatra.common.privacyv2.R;
import com.nearme.game.sdk.GameCenterSDK;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;

import engine.JsEngine;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The example game as a player starts it (GameApp, then GameAct) on an OPPO device in China: what
 * its jobs do from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameActTest.NewProcess.class, qualifiers = "zh-rCN")
public class GameActTest {

    /** GameApp in a new game process: nothing of an earlier game's start is left. */
    public static class NewProcess extends GameApp {
        @Override
        public void onCreate() {
            // Set before super.onCreate so anything GameApp's start does already sees this
            // manufacturer and an empty engine record.
            ShadowBuild.setManufacturer("OPPO");
            JsEngine.clear();
            newProcess();
            super.onCreate();
        }
    }

    /**
     * What a new game process starts without: the pay manager and the game center's sign-in, the
     * common layer's managers, the ad layer and its time marks, ads test mode.
     */
    static void newProcess() {
        // Static singletons are nulled by reflection so the next lookup builds them anew.
        // DBTClient keeps its managers in a map, which is emptied instead.
        ReflectionHelpers.setStaticField(PayManager.class, "payManager", null);
        GameCenterSDK.reset();
        UserApp.setAllowShowInter(true);
        AdDebugHelper.isOpenAdsTest = false;
        ReflectionHelpers.setStaticField(OppoSdkManager.class, "mSdkManager", null);
        ReflectionHelpers.setStaticField(DbtAdSdkManager.class, "adsManager", null);
        ReflectionHelpers.setStaticField(DauAdzManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AdsControl.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(DBTClient.class, "instances").clear();
    }

    private ActivityController<GameAct> controller;
    private GameAct act;

    /** The game process ends with the test: the next starts anew, whatever test it is. */
    @After
    public void tearDown() {
        // Runs before newProcess empties DBTClient's map, so getManager reaches the privacy
        // manager the test used.
        DBTClient.getManager(PrivacyV2Manager.class).onDestroy();
        newProcess();
    }

    /** GameAct opens on the installed (signed) game; answers the privacy page it shows. */
    private Dialog open() throws Exception {
        // The installed package is given one signature before GameAct is built; the class
        // comment's signed game.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("30820100")};
        controller = Robolectric.buildActivity(GameAct.class).setup();
        act = controller.get();
        // waitFor polls until a dialog has shown; the latest dialog is then the privacy page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The player agrees, allows what the system asks and skips the splash; the game has logged in. */
    private void play() throws Exception {
        open().findViewById(R.id.confirmBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // Answered only if the game asked; every requested permission is granted.
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // The skip control appears some time after consent. Once it is clicked, the wait ends only
        // when login is the last log line.
        waitFor(() -> layer("skip") != null);
        layer("skip").performClick();
        waitFor(() -> lastSaid().startsWith("login"));
    }

    private static String lastSaid() {
        // An empty string while nothing is logged lets startsWith checks inside waitFor run from
        // the start.
        return GameAct.log.isEmpty() ? "" : GameAct.log.get(GameAct.log.size() - 1);
    }

    private static int calls(String function) {
        return JsEngine.received(function).size();
    }

    private View layer(String description) {
        return ExampleGameLauncher.layerControl(act, description);
    }

    /** Ads test mode: the test bar's marker file, before the game starts its ads. */
    private void testMode() throws Exception {
        // The name joins GameApp.APP_KEY with _AdTest under APP_TOOLS. It must exist before play
        // starts the ads.
        File marker = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/" + GameApp.APP_KEY + "_AdTest");
        assertTrue(marker.getParentFile().mkdirs() && marker.createNewFile());
        play();
        // the system's part: the game's running task, with GameAct on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(act, GameAct.class);
        shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Issue 13: in test mode the home and a level interstitial that nobody closes close after 10 s, told once. */
    @Test
    public void testModeClosesAnInterstitialNobodyClosedAfterTenSeconds() throws Exception {
        testMode();
        act.findViewById(100005).performClick(); // the test bar's "home"
        waitFor(() -> calls("onInterstitialShowCallback") == 1);
        // After 9 s no close has been told; after 11 s exactly one has, and the close control is
        // gone.
        pass(9);
        assertEquals(0, calls("onInterstitialCloseCallback"));
        pass(2);
        assertEquals(1, calls("onInterstitialCloseCallback"));
        assertNull(layer("close"));

        Thread.sleep(1000); // the manager takes one interstitial call a second (wall clock)
        // levelEnd is the game's own call, so its auto close is also told through
        // showInterstitialCloseCallback, again between 9 s and 11 s.
        act.levelEnd();
        waitFor(() -> calls("onInterstitialShowCallback") == 2);
        pass(9);
        assertEquals(0, calls("showInterstitialCloseCallback"));
        pass(2);
        assertEquals(1, calls("showInterstitialCloseCallback"));
        assertNull(layer("close"));
        // By now each interstitial has told one onInterstitialCloseCallback, two in all; 11 more
        // seconds add none.
        pass(11);
        assertEquals(2, calls("onInterstitialCloseCallback"));
    }

    /** Issue 13: in test mode an interstitial the player closed is not closed again. */
    @Test
    public void testModeLeavesAnInterstitialThePlayerClosed() throws Exception {
        testMode();
        act.levelEnd();
        waitFor(() -> calls("onInterstitialShowCallback") == 1);
        layer("close").performClick();
        ViewGroup content = act.findViewById(android.R.id.content);
        // The child count after the player's close; 11 s of ad time must neither tell a second
        // close nor remove a view.
        int shown = content.getChildCount();
        pass(11);
        assertEquals(1, calls("onInterstitialCloseCallback"));
        assertEquals(shown, content.getChildCount());
    }

    /** A game process whose zone config, fetched on an earlier start, gives the interstitial an empty position id. */
    public static class EmptyPositionId extends NewProcess {
        @Override
        public void onCreate() {
            // Written before super.onCreate so the ad layer finds it saved at start. The one
            // interstitial zone's adIdVals ends in a comma with nothing after it.
            getSharedPreferences("dau_net_config", MODE_PRIVATE).edit().putString("config", "{\"appId\":\"30001234\","
                    + "\"cfgVer\":\"2\",\"adzConfigs\":[{\"adzId\":\"1002\",\"adzCode\":\"INTERS1\",\"adzType\":1,"
                    + "\"adPlatDistribConfigs\":[{\"platId\":636,\"adIdVals\":\"30001234,\"}]}]}").commit();
            super.onCreate();
        }
    }

    /** Issue 13: a show with no interstitial ready tells the game it did not happen. */
    @Test
    @Config(application = EmptyPositionId.class)
    public void aShowWithNothingReadyAnswersTheGame() throws Exception {
        open();
        // A null listener and no looper time: the code 0 answer must already be recorded when the
        // call returns.
        new DbtInterstitialAd(null).showInterstitalView(act);
        assertEquals(Arrays.asList("{\"code\":0}"), JsEngine.received("showInterstitialResultCallback"));
    }

    /** Issue 14: the privacy page's and the quit dialog's links open the game's own pages. */
    @Test
    public void privacyLinksOpenTheGamesOwnPages() throws Exception {
        Dialog page = open();
        // Each tap opens the page as a dialog inside the game; assertPage checks its title and
        // text, then closes it.
        tapLink(page.findViewById(R.id.subTitle), "《用户协议》");
        assertPage("用户协议", "欢迎使用本产品");
        tapLink(page.findViewById(R.id.subTitle), "《隐私政策》");
        assertPage("隐私政策", "本游戏重视您的个人信息保护");
        // Cancelling the privacy page brings up the quit dialog, whose contentT text holds the
        // same privacy link.
        page.findViewById(R.id.cancelBtn).performClick();
        tapLink(ShadowDialog.getLatestDialog().findViewById(R.id.contentT), "《隐私政策》");
        assertPage("隐私政策", "本游戏重视您的个人信息保护");
        // No activity was started, so every link stayed in the game's own dialogs.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    private static void assertPage(String title, String words) {
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(shown).getTitle().toString());
        assertTrue(shadowOf(shown).getMessage().toString().contains(words));
        shown.dismiss();
        SystemClock.sleep(600); // taps closer together are dropped
    }

    /** Issue 15: getOrganicInstall follows the channel the game sets. */
    @Test
    public void theInstallStatusFollowsTheChannelTheGameSets() {
        // -1 before any channel is set; organic gives 0, and the other channel set here gives 1.
        assertEquals(-1, VALDARIXConfigure.getOrganicInstall());
        VALDARIXConfigure.setAFChannel("organic");
        assertEquals(0, VALDARIXConfigure.getOrganicInstall());
        VALDARIXConfigure.setAFChannel("bytedance_int");
        assertEquals(1, VALDARIXConfigure.getOrganicInstall());
    }

    /** Issue 15: a minor may not pay; an adult who signs in on a later start on the same phone may. */
    @Test
    public void anAdultMayPayOnALaterStartAfterAMinorSignedIn() throws Exception {
        GameCenterSDK.setPlayerAge(14);
        play();
        // Age 14 at sign-in: the buy answer ends in (null).
        assertTrue(buy().endsWith("(null)"));

        // Only the statics newProcess clears are reset; what the first start left on the device
        // stays, as on a later start on the same phone.
        controller.pause().stop().destroy();
        newProcess();
        GameCenterSDK.setPlayerAge(34);
        int said = GameAct.log.size();
        controller = Robolectric.buildActivity(GameAct.class).setup();
        act = controller.get();
        // The log size is saved first so only a login line from this start satisfies the wait.
        waitFor(() -> GameAct.log.size() > said && lastSaid().startsWith("login"));
        // The adult's buy ends in the pay result text rather than (null).
        assertTrue(buy().endsWith("(支付失败)"));
    }

    /** The player buys item 1; what the game was told. */
    private String buy() throws Exception {
        // The log size before the call, so the wait ends on the game's answer to this purchase.
        int said = GameAct.log.size();
        act.buy("1");
        waitFor(() -> GameAct.log.size() > said);
        return lastSaid();
    }
}
