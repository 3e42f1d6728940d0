/*
 * Drives the public static calls of VALDARIXConfigure the way a game makes them, under Robolectric
 * in a Chinese locale. It checks what each call reaches: the ad layer, pay and login through
 * GameCenterSDK, dialogs, and the statistics and feedback requests that arrive at GameServers.
 * setUp resets the process-wide state (the PayManager singleton, DBTClient's manager map,
 * GameCenterSDK) and starts the local servers, so every test begins like a new process. Each test
 * calls start, which runs initSDK, waits until the online parameters have loaded, and only then
 * calls initMainAct. waitFor and idle pump the main looper so that posted work and server answers
 * get delivered.
 */
package com.valdarix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.nearme.game.sdk.GameCenterSDK;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.pay.ExitDelegate;
import com.weltaria.ad.PayManager;
import com.weltaria.common.AppType;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.AntiAddictionManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;

import servers.AdServers;
import servers.Feedback;
import servers.GameServers;
import servers.PayServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 1 to 12 through VALDARIXConfigure as a game calls it, on an OPPO device in China with the
 * servers' stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VALDARIXConfigureTest {
    /** The clock starts anew in each test, the ad layer's time marks do not: each test starts later. */
    private static int playDays;

    /**
     * The Robolectric application. setUp gives its package a signature, and agreeAtLaunch gives it
     * a requested permission.
     */
    private Application app;
    /**
     * The main activity, built in start. It stays null in a test that never calls start, such as
     * initSdkWithAnEmptyAppKeyIsRefused.
     */
    private Activity act;

    @Before
    public void setUp() {
        // Set before any init call, so every test presents the same device manufacturer to the SDK
        // code.
        ShadowBuild.setManufacturer("OPPO");
        // Clears the game center's state. Tests that need a paid purchase or a player age set them
        // after this call, as jobs 7 and 9 do.
        GameCenterSDK.reset();
        // a new game process: its pay manager has signed nobody in (an earlier test's may have), its managers are new
        ReflectionHelpers.setStaticField(PayManager.class, "payManager", null);
        // DBTClient caches one manager per type (CommonLayerTest shows getManager returning the
        // same instance). Emptying the map makes the next getManager build new managers.
        ReflectionHelpers.<Map<?, ?>>getStaticField(DBTClient.class, "instances").clear();
        // The pre-increment makes the first test run one day ahead, the second two days, and so
        // on. Each test therefore lands later than every mark an earlier test left behind.
        ShadowSystemClock.advanceBy(Duration.ofDays(++playDays));
        AdServers.start();
        Feedback.install();
        PayServer.start();
        // Drops requests recorded by earlier tests, so that bodies and received see only this
        // test's traffic. Job 10 counts the first_buy bodies and job 12 reads entry 0.
        GameServers.clearReceived();
        app = RuntimeEnvironment.getApplication();
        // Puts a signature on the app's own package info, so code that reads this package's
        // signatures finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820100")};
    }

    @After
    public void tearDown() {
        // Empties the parameters the server hands out, so the next test does not load this test's
        // values.
        GameServers.setOnlineParams(Collections.<String, String>emptyMap());
        // Destroys the privacy manager this test used. The next setUp empties the manager map, so
        // a new one is built then.
        DBTClient.getManager(PrivacyV2Manager.class).onDestroy();
    }

    /** What a game does first: initSDK in its Application, initMainAct in its main activity. */
    private void start(Map<String, String> onlineParams) throws Exception {
        // Set on the server before initSDK, so the first config load already returns them.
        GameServers.setOnlineParams(onlineParams);
        VALDARIXConfigure.initSDK(app, "test-key");
        // Waits for each parameter to be readable through DBTOnlineConfigAgent before the activity
        // starts. With the empty map of start() the loop does nothing.
        for (final Map.Entry<String, String> e : onlineParams.entrySet()) {
            waitFor(() -> e.getValue().equals(DBTOnlineConfigAgent.getConfigParams(e.getKey())));
        }
        // setup() takes the activity through create, start and resume before the SDK sees it.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        VALDARIXConfigure.initMainAct(act);
    }

    private void start() throws Exception {
        start(Collections.<String, String>emptyMap());
    }

    /**
     * Polls for at most ten seconds of wall time and fails with "timed out" after that. Between
     * polls it advances the main looper by 100 ms of shadow time and sleeps 10 ms of real time, so
     * that work on other threads can finish and post back.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main-looper tasks that fall due within ms of shadow time. idle(0) runs only the
     * tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null when no dialog has been shown. The cast fails if the latest dialog is not an
     * AlertDialog.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the request bodies received on path, in the order the server list holds them.
     */
    private static List<String> bodies(String path) {
        List<String> out = new ArrayList<>();
        for (GameServers.Received r : GameServers.received(path)) {
            out.add(r.body);
        }
        return out;
    }

    /**
     * Starts a game that declares the phone state, with this OnlinePermissionLimitDays online; it
     * asks for its permissions and the player agrees to the privacy page. Answers what the game's
     * delegate is told.
     */
    private List<String> agreeAtLaunch(String limitDays) throws Exception {
        // The only requested permission, so the launch request must contain exactly this one, as
        // job 2 checks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.READ_PHONE_STATE};
        // The limit decides when the permission is asked. With "-1" it is asked at launch. With
        // "0" it is left to the first scene, and success is reported at once.
        start(Collections.singletonMap("OnlinePermissionLimitDays", limitDays));
        final List<String> results = new ArrayList<>();
        // Each callback appends one entry, so the tests can check that the delegate is answered
        // exactly once.
        VALDARIXConfigure.requestPermissions(act, new PermissionResultDelegate() {
            @Override
            public void requestPermissionsSuccess() {
                results.add("success");
            }

            @Override
            public void requestPermissionsFail() {
                results.add("fail");
            }
        });
        // Gives the privacy page time to appear before its confirm button is clicked.
        idle(500);
        // Agreeing to the privacy page comes first. The permission request and any delegate answer
        // follow from it.
        ShadowDialog.getLatestDialog().findViewById(com.lorlatra.common.privacyv2.R.id.confirmBtn).performClick();
        return results;
    }

    // job 1
    @Test
    public void initSdkAndMainActStartTheAdLayerAndThePayManager() throws Exception {
        start();
        // initSDK keeps the app key passed to it as the dbt id.
        assertEquals("test-key", UnionIdUtils.getDbtId(app));
        assertEquals("9999", SharedPreferencesUtil.getInstance().getString(app, "GameID", ""));
        assertSame(act, UserApp.getMainAct());
        assertNotNull(GameCenterSDK.getInstance());
        // An interstitial only becomes ready after the ad layer has talked to AdServers, so the
        // test waits for it.
        waitFor(() -> DbtAdSdkManager.getInstance().isInterstitialReady());
    }

    @Test
    public void initSdkWithAnEmptyAppKeyIsRefused() {
        // start is not called here, so there is no activity. The empty key must leave the app
        // type, the dbt id and the stored GameID unchanged from their empty state.
        VALDARIXConfigure.initSDK(app, "");
        assertEquals(AppType.SDK, UserAppHelper.getAppType());
        assertEquals("", UnionIdUtils.getDbtId(app));
        assertEquals("", SharedPreferencesUtil.getInstance().getString(app, "GameID", ""));
    }

    // job 2
    @Test
    public void privacyAgreedThenPermissionsGrantedReportSuccessOnce() throws Exception {
        // With "-1" the permission is asked at launch, and nothing is reported until the result
        // comes back.
        List<String> results = agreeAtLaunch("-1");
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // 1000 is the launch request code. The in-game request in the next test must use a
        // different code.
        assertEquals(1000, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertTrue(results.isEmpty());

        // Only passing the result back through requestPermissionsResult answers the delegate, and
        // it does so with a single "success".
        VALDARIXConfigure.requestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void permissionsLeftOutAtLaunchAreAskedInGameUnderTheirOwnRequestCode() throws Exception {
        // With "0" there is no launch request (the last request is null), and the delegate already
        // has its "success".
        List<String> results = agreeAtLaunch("0");
        assertEquals(Arrays.asList("success"), results);
        assertEquals(null, shadowOf(act).getLastRequestedPermission());

        // The first-scene call asks for the permission held back at launch.
        VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertTrue(request.requestCode != 1000);
        // The delegate was already answered, so a denial under the in-game code leaves the list at
        // one "success".
        VALDARIXConfigure.requestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("success"), results);
    }

    // job 3
    @Test
    public void termsAndPolicyPagesOpenAndStopInterstitials() throws Exception {
        start();
        VALDARIXConfigure.jumpToUserAgreementView(act);
        // The titles are the zh-rCN titles of the two pages.
        assertEquals("用户协议", shadowOf(latestAlert()).getTitle().toString());
        VALDARIXConfigure.jumpToPrivacyPolicyView(act);
        assertEquals("隐私政策", shadowOf(latestAlert()).getTitle().toString());
        // Opening the pages turns off interstitials, as the assertFalse after them requires.
        assertFalse(UserApp.isAllowShowInter());
    }

    // job 4
    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprConsentInTheEeaIsAskedAtLaunchOnceAndInGameAlways() throws Exception {
        start();
        final List<Integer> codes = new ArrayList<>();
        NewGDPRDelegate delegate = new NewGDPRDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                codes.add(code);
            }
        };
        // The de-rDE locale of this test is what puts the device inside the EEA.
        assertTrue(VALDARIXConfigure.isLocationInEea());
        VALDARIXConfigure.showGDPRDialogInLuncher(act, delegate);
        AlertDialog launch = latestAlert();
        // The positive button reports code 1. idle(0) then runs the callback that the click
        // posted.
        launch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // A second launch call shows no new dialog (the latest is still the same one), yet it
        // reports 1 again, which gives [1, 1].
        VALDARIXConfigure.showGDPRDialogInLuncher(act, delegate);
        assertSame(launch, latestAlert());
        assertEquals(Arrays.asList(1, 1), codes);

        // The in-game call always opens a new dialog, even after consent. Its negative button
        // reports 0.
        VALDARIXConfigure.showGDPRDialogInGame(act, delegate);
        assertNotSame(launch, latestAlert());
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList(1, 1, 0), codes);
    }

    @Test
    public void gdprOutsideTheEeaNeedsNoDialogAtLaunch() throws Exception {
        start();
        final List<Integer> codes = new ArrayList<>();
        assertFalse(VALDARIXConfigure.isLocationInEea());
        VALDARIXConfigure.showGDPRDialogInLuncher(act, new NewGDPRDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                codes.add(code);
            }
        });
        // Outside the EEA the launch call answers 2 without showing any dialog at all.
        assertEquals(Arrays.asList(2), codes);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    // job 5
    @Test
    public void ageRatingAndLicenceInChina() throws Exception {
        start();
        // Under zh-rCN the icon is shown, and the level is 8, the UnderageLimitLevel constant read
        // in CommonLayerTest.
        assertTrue(VALDARIXConfigure.isShowUnderAgeIconStatic());
        assertEquals(8, VALDARIXConfigure.getUnderAgeLimitLevelStatic());
        VALDARIXConfigure.showEligibleAgeAlertStatic();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("新广出审[2017]0000号", VALDARIXConfigure.getGameBanhaoCode());
        String licence = VALDARIXConfigure.getGameBanhaoString();
        // The licence text has four lines separated by newlines. The publication number is one of
        // them.
        assertEquals(4, licence.split("\n").length);
        assertTrue(licence.contains("出版物号：ISBN 978-7-0000-0000-0"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideChineseTheAgeIconIsHiddenAndTheLevelIsZero() throws Exception {
        start();
        // The constant is still 8 here, so it is the en-rUS locale that hides the icon and gives
        // 0.
        assertFalse(VALDARIXConfigure.isShowUnderAgeIconStatic());
        assertEquals(0, VALDARIXConfigure.getUnderAgeLimitLevelStatic());
    }

    // job 6
    @Test
    public void sensitiveWordsAreFoundInTheirOrderIgnoringCase() throws Exception {
        start();
        // Matches come back in the order they appear in the text, joined by commas without spaces.
        // The upper-case input word comes back in lower case.
        assertEquals("fuck,赌博,毒品", VALDARIXConfigure.checkSensitiveWord("What the FUCK, 赌博 and 毒品!"));
        // No match gives an empty string, not null.
        assertEquals("", VALDARIXConfigure.checkSensitiveWord("a friendly chat"));
    }

    // job 7
    @Test
    public void anUnpaidPurchaseFailsAndIsListedAPaidOneIsConfirmedByTheGame() throws Exception {
        start();
        // Pay is initialised in the first scene before any purchase is made.
        VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);
        final List<String> results = new ArrayList<>();
        PayManagerCom.NewOrderInfoCallback callback = new PayManagerCom.NewOrderInfoCallback() {
            @Override
            public void onPaySuccess(String payCode, String orderNo) {
                results.add("paid " + payCode + " " + orderNo);
            }

            @Override
            public void onPayFailed(String payCode, String orderNo, String msg) {
                results.add("failed " + payCode + " " + orderNo);
            }
        };
        // Nothing has been set paid, so this purchase fails and the callback records "failed 1
        // <orderNo>".
        VALDARIXConfigure.buyProduct("1", "", callback);
        waitFor(() -> results.size() == 1);
        // Strips the "failed 1 " prefix, leaving just the order number. For example, "failed 1 X7"
        // becomes "X7".
        String failedOrder = results.get(0).substring("failed 1 ".length());
        final List<PayData> failed = new ArrayList<>();
        VALDARIXConfigure.getFailedOrders(new PayManagerCom.GetFailedOrdersByPlatCallback() {
            @Override
            public void onFailedOrders(List<PayData> orders) {
                failed.addAll(orders);
            }
        });
        waitFor(() -> !failed.isEmpty());
        // The listed failed order keeps its number, description and price for product 1.
        assertEquals(failedOrder, failed.get(0).orderNum);
        assertEquals("获得60钻石", failed.get(0).productDesc);
        assertEquals(600, failed.get(0).productPrice);

        // From here on the game center completes payment, so product 2 succeeds.
        GameCenterSDK.setPaid(true);
        VALDARIXConfigure.buyProduct("2", "", callback);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("paid 2 "));
        final PayServer.Order paid = PayServer.order(results.get(1).substring("paid 2 ".length()));
        // The server's status becomes "1" once the paid result is uploaded. Refused and minor
        // orders in PayManagerTest stay at "0" and "2".
        waitFor(() -> "1".equals(paid.payStatus));
        // Only after the game confirms delivery does the server record mark the order as sent.
        VALDARIXConfigure.notifyProductResult("2");
        waitFor(() -> paid.sent);
    }

    // job 8
    @Test
    public void exitGoesThroughTheGameCenterAndLeisureSubjectOpensItsPage() throws Exception {
        start();
        final List<String> exits = new ArrayList<>();
        // The exit goes through the game center. The game's own showExit must not be called, and
        // the activity must be finishing.
        VALDARIXConfigure.exit(act, new ExitDelegate() {
            @Override
            public void showExit() {
                exits.add("game's own");
            }
        });
        idle(100);
        assertTrue(act.isFinishing());
        assertTrue(exits.isEmpty());

        VALDARIXConfigure.jumpLeisureSubject();
        // The leisure page is opened as an activity started with this data URI.
        assertEquals("oaps://gc/leisure", shadowOf(app).getNextStartedActivity().getDataString());
    }

    // job 9
    @Test
    public void loginAfterTheFirstSceneAnswersEachCallOnceAndChecksTheAge() throws Exception {
        // The age is set before start, so the login below returns a 12-year-old player.
        GameCenterSDK.setPlayerAge(12);
        start();
        // Login needs the first-scene call and loginInit before login.
        VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);
        VALDARIXConfigure.loginInit();
        final List<String> answers = new ArrayList<>();
        LoginDelegate delegate = new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                answers.add(userInfo.userId);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                answers.add("failed " + code);
            }
        };
        VALDARIXConfigure.login(act, delegate);
        waitFor(() -> answers.size() == 1);
        String userId = answers.get(0);
        assertEquals(userId, VALDARIXConfigure.getUserInfo(act).userId);

        // switchLogin answers once more, with the same user.
        VALDARIXConfigure.switchLogin(act, delegate);
        waitFor(() -> answers.size() == 2);
        // Waits two seconds so that any duplicate answer would arrive. The list must still hold
        // exactly the two answers.
        idle(2000);
        assertEquals(Arrays.asList(userId, userId), answers);
        // Logging in as a 12-year-old makes the anti-addiction manager report under-age.
        waitFor(() -> DBTClient.getManager(AntiAddictionManager.class).isUnderAge());
    }

    // job 10
    @Test
    public void statisticsReachTheServerAndOnceEventsGoOnce() throws Exception {
        start();
        VALDARIXConfigure.onNewEvent("level_up", "{\"lv\":3}");
        VALDARIXConfigure.onEventOnlyOnce("first_buy", "gem", 1);
        // The second identical call must send nothing, as the count of 1 below shows.
        VALDARIXConfigure.onEventOnlyOnce("first_buy", "gem", 1);
        waitFor(() -> bodies("/statistic").toString().contains("level_up")
                && bodies("/statistic").toString().contains("first_buy"));
        // Leaves time for a wrongly repeated first_buy to reach the server before the bodies are
        // counted.
        idle(300);
        int firstBuys = 0;
        for (String body : bodies("/statistic")) {
            firstBuys += body.contains("first_buy") ? 1 : 0;
        }
        assertEquals(1, firstBuys);
        assertEquals(-1, VALDARIXConfigure.getOrganicInstall());
    }

    // job 11
    @Test
    public void channelAndOnlineConfig() throws Exception {
        start(Collections.singletonMap("ad_switch", "on"));
        assertEquals("oppo", VALDARIXConfigure.getChannel(act));
        assertEquals("on", VALDARIXConfigure.getOnlineConfigParams("ad_switch"));
        // A parameter never set reads as an empty string, not null.
        assertEquals("", VALDARIXConfigure.getOnlineConfigParams("never_set"));
    }

    // job 12
    @Test
    public void ratingWithoutAStoreOpensFeedbackWhichReachesTheServer() throws Exception {
        start();
        // With no store to rate in, the rating call opens a feedback dialog instead.
        VALDARIXConfigure.goEvaluate(act);
        AlertDialog feedback = latestAlert();
        ((EditText) shadowOf(feedback).getView()).setText("Level 3 is too hard");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !GameServers.received("/feedback").isEmpty());
        // The text typed in the dialog must reach the server in the body of the first /feedback
        // request.
        assertTrue(GameServers.received("/feedback").get(0).body.contains("Level 3 is too hard"));
    }
}
