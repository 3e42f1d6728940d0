/*
 * Drives the game-facing ad facades (banner, interstitial, splash, rewarded video, feed native,
 * self-rendered feed, the JS engine bridge and the debug test bar) under Robolectric. Each test
 * checks two things: the listener events each facade fires and the JSON callbacks the JS engine
 * receives. Before every test, startAds resets shared switches, moves the shadow clock on and
 * restarts the manager in a new activity. pass then advances the main looper so queued ad work and
 * timers fire. byDesc, filled and byText search the decor view for what an ad has put on screen,
 * and close clicks a control found that way.
 */
package com.valdarix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtNativeListener;
import com.valdarix.ad.listener.DbtSplashListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.plug.js.VALDARIXAds;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.common.AppType;
import com.weltaria.common.Constant;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import engine.JsEngine;
import ads.adapter.FeedNativeAdapter;
import ads.dau.helper.FullScreenViewUtil;
import ads.view.BannerRootView;
import servers.AdServers;
import servers.GameServers;

/**
 * The ad facades as a game calls them, after DbtAdSdkManager.init(application) and
 * startRquestAds(activity), over the OPPO adapters and the OPPO ad SDK's stand-in. The manager and
 * the ad core are singletons that outlive a test; each test starts them again in a new activity
 * later in play time than the last, so the time gates of earlier tests are over.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFacadesTest {

    /** The clock starts anew in each test, the ad core's time marks do not: each test starts later. */
    private static int playHours;

    /**
     * The anonymous listeners append here in call order, so assertions compare exact sequences.
     * JUnit makes a new instance per test, so each test starts with an empty list, and tests with
     * two phases clear it in between.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so a test can drive the activity lifecycle, such as pause and resume, after setup.
     */
    private ActivityController<Activity> controller;
    private Activity act;

    /** Lets the main looper and the ad layer's threads run for this many seconds of ad time. */
    public static void pass(double seconds) throws InterruptedException {
        // Each step moves the main looper 100 ms and sleeps 10 ms of wall time so the ad threads
        // can post back. pass(3) runs 30 steps: 3 s of looper time and about 0.3 s real. The
        // double bound rounds a fraction up: pass(0.25) runs i = 0, 1, 2, which is three steps or
        // 300 ms.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The shown view whose content description is desc, or null. */
    static View byDesc(View root, String desc) {
        // A hidden view hides its whole subtree, so an ad layer that is only made invisible is not
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // String.valueOf spares a null check for views that have no content description.
        if (desc.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are searched last to first, so among stacked layers the one drawn on top
            // wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = byDesc(group.getChildAt(i), desc);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of this type that holds something, or null. */
    static View filled(View root, Class<?> type) {
        // Plain views cannot hold children, so only visible groups are considered at all.
        if (root.getVisibility() != View.VISIBLE || !(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        // An empty container of the type does not count; the search goes on into its children and
        // the siblings that follow.
        if (type.isInstance(root) && group.getChildCount() > 0) {
            return root;
        }
        // Unlike byDesc, the search runs first to last, depth first.
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = filled(group.getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown ad's control and lets the close settle (the manager holds ads back 1 s). */
    private void close(String control) throws InterruptedException {
        // If no shown view carries the description, byDesc returns null and the click throws,
        // failing the test where the control is missing.
        byDesc(decor(), control).performClick();
        pass(3);
    }

    /**
     * The whole window's tree, so layers added beside the content view are searched too.
     */
    private View decor() {
        return act.getWindow().getDecorView();
    }

    @Before
    public void startAds() throws Exception {
        ShadowBuild.setManufacturer("OPPO"); // the OPPO adapters serve OPPO phones only
        // Started before the manager's init and startRquestAds, which come later in this method.
        AdServers.start();
        UserAppHelper.setAppType(AppType.SDK); // as VALDARIXConfigure.initSDK does
        // The clock starts anew in every test, so this puts the nth test n hours in. For example,
        // the third test runs at 3 h, an hour past any time mark the second test left in the ad
        // core.
        ShadowSystemClock.advanceBy(Duration.ofHours(++playHours));
        // Empties the recorded engine calls, so received() and calls() see only this test's
        // callbacks.
        JsEngine.clear();
        // Empty online parameters undo a switch such as dau_no_inter set by an earlier test.
        GameServers.setOnlineParams(Collections.<String, String>emptyMap());
        UserApp.setAllowShowInter(true); // a fresh start: no ad click pending, logging off
        Constant.DEBUGMODE = false;
        UserApp.getInstance().initUserApp(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        act = controller.get();
        // init takes the application, while startRquestAds takes the activity just set up, so the
        // ad views the tests look for land in its window.
        DbtAdSdkManager.getInstance().init(RuntimeEnvironment.getApplication());
        DbtAdSdkManager.getInstance().startRquestAds(act);
        // Three seconds of ad time let the first round of requests come back. That is why
        // interstitialReadyShownAndClosed can check readiness with no wait of its own.
        pass(3);
    }

    /**
     * Only receive, show and close are recorded, so other banner callbacks never show up in the
     * checked sequences.
     */
    private DbtBannerListener bannerEvents() {
        return new DbtBannerListener() {
            public void onReceiveAdSuccess() { events.add("success"); }
            public void onShowAd() { events.add("show"); }
            public void onCloseAd() { events.add("close"); }
        };
    }

    private DbtIntersListener intersEvents() {
        return new DbtIntersListener() {
            public void onShowAd() { events.add("show"); }
            public void onCloseAd() { events.add("close"); }
        };
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        DbtBannerAd banner = new DbtBannerAd(bannerEvents());
        // Position 1 is passed as it stands; after 3 s, success must come before show.
        banner.showBanner(act, 1);
        pass(3);
        assertEquals(Arrays.asList("success", "show"), events);
        assertNotNull(filled(decor(), BannerRootView.class));
        banner.hideBanner(act);
        pass(1);
        // After hideBanner, one second of looper time is enough for no filled banner root to be
        // left shown.
        assertNull(filled(decor(), BannerRootView.class));
    }

    @Test
    public void interstitialReadyShownAndClosed() throws Exception {
        DbtInterstitialAd inters = new DbtInterstitialAd(intersEvents());
        // No wait here: the pass(3) in startAds already let the interstitial load.
        assertTrue(inters.isInterstitialReady());
        inters.showInterstitalView(act);
        pass(1);
        assertEquals(Arrays.asList("show"), events);
        // Besides the listener's show, the engine hears a show that happened as code 1.
        assertEquals(Arrays.asList("{\"code\":1}"), JsEngine.received("showInterstitialResultCallback"));
        close("close");
        assertEquals(Arrays.asList("show", "close"), events);
        // Closing sends exactly one showInterstitialCloseCallback to the engine besides the
        // listener's close.
        assertEquals(1, JsEngine.received("showInterstitialCloseCallback").size());
    }

    @Test
    public void homeInterstitialWhenARegisteredActivityComesBack() throws Exception {
        // The facade is not kept: constructing it is enough for its listener to hear the home
        // interstitial.
        new DbtInterstitialAd(intersEvents());
        RegisterActivityHandler.getInstance().registerActivity(act);
        // Leaving and coming back to a registered activity brings up the home interstitial.
        controller.pause();
        controller.resume();
        pass(1);
        assertEquals(Arrays.asList("show"), events);
        // The game did not ask for this interstitial, so the engine gets neither the show result
        // nor the close callback.
        assertTrue(JsEngine.received("showInterstitialResultCallback").isEmpty());
        close("close");
        assertEquals(Arrays.asList("show", "close"), events);
        assertTrue(JsEngine.received("showInterstitialCloseCallback").isEmpty());
    }

    private DbtSplashListener splashEvents() {
        return new DbtSplashListener() {
            public void onReceiveAdSuccess() { events.add("success"); }
            public void onReceiveAdFailed(String error) { events.add("fail"); }
            public void onShowAd() { events.add("show"); }
            public void onCloseAd() { events.add("close"); }
        };
    }

    @Test
    public void coldSplashInAContainerAndWithNone() throws Exception {
        ViewGroup content = act.findViewById(android.R.id.content);
        FrameLayout container = new FrameLayout(act);
        content.addView(container);
        // The splash shows in the caller's container, and once skipped the container is taken out
        // of its parent.
        new DbtSplashAd(act, container, splashEvents());
        pass(1);
        assertEquals(Arrays.asList("success", "show"), events);
        close("skip");
        assertEquals(Arrays.asList("success", "show", "close"), events);
        assertNull(container.getParent());

        events.clear();
        int before = content.getChildCount();
        // With no container, the facade adds a RelativeLayout of its own as the content's next
        // child at once, before any looper time. It removes that layout on close, so the child
        // count returns to before.
        new DbtSplashAd(act, null, splashEvents());
        assertTrue(content.getChildAt(before) instanceof RelativeLayout);
        pass(1);
        close("skip");
        assertEquals(Arrays.asList("success", "show", "close"), events);
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void rewardedVideoRewardsBeforeItCloses() throws Exception {
        DbtVideoAd video = new DbtVideoAd(new DbtVideoListener() {
            public void onVideoStarted() { events.add("started"); }
            public void onVideoRewarded(String reward) { events.add("rewarded"); }
            public void onVideoAdClosed() { events.add("closed"); }
        });
        // Ready without waiting, for the same reason as the interstitial.
        assertTrue(video.isVideoReady());
        video.showVideo(act);
        // Six seconds let the video play on to its reward before the close, which gives the order
        // started, rewarded, closed.
        pass(6);
        close("close");
        assertEquals(Arrays.asList("started", "rewarded", "closed"), events);
    }

    /**
     * The video's full-screen touch overlay goes on the activity that asks for it, also when an
     * earlier one asked first.
     */
    @Test
    public void videoTouchOverlayGoesOnTheActivityThatAsksForIt() throws Exception {
        // The first call binds the helper to act. The second, from an activity only created, must
        // still put its overlay in that activity's content: one child more.
        FullScreenViewUtil.getInstance(act).addFullScreenView(() -> { });
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        ViewGroup content = other.findViewById(android.R.id.content);
        int before = content.getChildCount();
        FullScreenViewUtil.getInstance(other).addFullScreenView(() -> { });
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void feedNativeShownAndRemoved() throws Exception {
        DbtNativeAd nativeAd = new DbtNativeAd(new DbtNativeListener() {
            public void onShowNativeAd(FeedNativeAdapter adapter) { events.add("show"); }
            public void onNativeAdClose(FeedNativeAdapter adapter) { events.add("close"); }
            public void onReceiveNativeAdFailed(FeedNativeAdapter adapter, String error) { events.add("fail " + error); }
        });
        ViewGroup content = act.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // showNative adds exactly one child to the content view and takes it away again on
        // removeNative.
        nativeAd.showNative(act);
        pass(1);
        // shown, not failed; the game only hears that no other ad is cached ("all played")
        assertEquals(Arrays.asList("show", "fail \u5168\u90e8\u64ad\u5b8c"), events);
        assertEquals(before + 1, content.getChildCount());
        nativeAd.removeNative();
        pass(1);
        assertEquals(Arrays.asList("show", "fail \u5168\u90e8\u64ad\u5b8c", "close"), events);
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void selfRenderedFeedAdsAreRequestedAndTracked() throws Exception {
        final List<FeedAdsInfo> ads = new ArrayList<>();
        DbtAdSdkManager manager = DbtAdSdkManager.getInstance();
        // Asks for one NATIVE_BIG ad; successes are collected in ads, and a failure would land in
        // events.
        manager.requestFeedAds(act, "NATIVE_BIG", 1, new AdsManagerTemplate.AdsFeedCallback() {
            public void onRequestFeedAdFail(String error, int code) { events.add("fail " + error); }
            public void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> got) { ads.addAll(got); }
        });
        pass(2);
        assertEquals(1, ads.size());
        FeedAdsInfo ad = ads.get(0);
        assertTrue(String.valueOf(ad.getContent().get("title")).startsWith("Ad "));

        FrameLayout drawn = new FrameLayout(act);
        // TRACK_SHOW with the ad's index draws one child into the container the game passes.
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, ad.index, drawn);
        assertEquals(1, drawn.getChildCount());
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, ad.index, drawn);
        // A click turns the interstitial allowance off; startAds turns it back on for the next
        // test.
        assertFalse(UserApp.isAllowShowInter());
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLOSE, ad.index, drawn);
        // A show after close still leaves one child, so repeated shows do not stack views in the
        // container.
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, ad.index, drawn);
        assertEquals(1, drawn.getChildCount());
        assertTrue(events.isEmpty());
    }

    @Test
    public void engineBridgeAnswersEveryCallWithJson() throws Exception {
        VALDARIXAds ads = VALDARIXAds.getInstance();
        // The flags are passed as they stand. The splash this brings up is skipped straight away.
        ads.initAds(act, true, true, true, true, false);
        pass(1);
        close("skip");
        ads.showBanner(1);
        pass(3);
        ads.hideBanner();
        assertTrue(ads.isInterstitialReady("game"));
        ads.showInters("game");
        pass(1);
        close("close");
        assertTrue(ads.isVideoReady());
        ads.playVideoAds();
        pass(6);
        close("close");
        // destroySplash, onActivityResult and onDestory add no engine calls: the expected list
        // ends with the reward.
        ads.destroySplash(act);
        ads.onActivityResult(1, Activity.RESULT_OK, null);
        ads.onDestory();
        List<String> answered = new ArrayList<>();
        for (JsEngine.Call call : JsEngine.calls()) {
            answered.add(call.function + " " + call.json);
        }
        // This is every engine call in the test, in order. The game's showInters gives both a
        // result and an on-show callback, while hideBanner and the video's close give none.
        assertEquals(Arrays.asList(
                "onSplashShowCallback {\"code\":0}",
                "onSplashCloseCallback {\"code\":0}",
                "onBannerShowCallback {\"code\":0}",
                "showInterstitialResultCallback {\"code\":1}",
                "onInterstitialShowCallback {\"code\":0}",
                "onInterstitialCloseCallback {\"code\":0}",
                "showInterstitialCloseCallback {\"code\":0}",
                "onVideoRewardedCallback {\"code\":0}"), answered);
    }

    /**
     * Unlike byDesc, visibility is ignored and children are searched in order; the test bar's
     * buttons are found by their labels.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The ad test bar (logging on and the app's marker file present) drives the manager, and in
     * that test mode a video nobody closes is closed after 30 s. ErrorMsgManager, the third debug
     * tool, has no caller in the code at all: nothing starts its counting.
     */
    @Test
    public void testBarButtonsAndTestModeAutoClose() throws Exception {
        // Test mode needs logging on and a marker file named after the dbt id. Setting the id to
        // facades makes it match the path built below.
        Constant.DEBUGMODE = true;
        UnionIdUtils.setDbtId(act, "facades");
        File marker = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/facades_AdTest");
        // Both mkdirs and createNewFile must return true for the test to go on.
        assertTrue(marker.getParentFile().mkdirs() && marker.createNewFile());
        // Started again so the manager sees test mode and puts up the bar.
        DbtAdSdkManager.getInstance().startRquestAds(act);
        // The facades are made only for their listeners; the buttons below drive the manager
        // directly.
        new DbtBannerAd(bannerEvents());
        new DbtInterstitialAd(intersEvents());
        new DbtVideoAd(new DbtVideoListener() {
            public void onVideoStarted() { events.add("video started"); }
            public void onVideoAdClosed() { events.add("video closed"); }
        });
        pass(3);

        byText(decor(), "showbanner").performClick();
        pass(3);
        assertNotNull(filled(decor(), BannerRootView.class));
        byText(decor(), "hidebanner").performClick();
        // hidebanner takes effect without any looper time.
        assertNull(filled(decor(), BannerRootView.class));
        events.clear();
        byText(decor(), "inters").performClick();
        pass(1);
        close("close");
        Thread.sleep(1000); // the manager takes one interstitial call a second (wall clock)
        byText(decor(), "home").performClick();
        pass(1);
        close("close");
        assertEquals(Arrays.asList("show", "close", "show", "close"), events);

        events.clear();
        byText(decor(), "video").performClick();
        // At 29 s nobody has closed the video; 3 s later, past 30 s, it closes by itself.
        pass(29);
        assertEquals(Arrays.asList("video started"), events);
        pass(3);
        assertEquals(Arrays.asList("video started", "video closed"), events);
        // The automatic close also finishes the activity.
        assertTrue(act.isFinishing());
    }

    /**
     * Interstitials switched off by the online parameter dau_no_inter: the game's own call still
     * gets its result (0), also when the last interstitial shown was the home one.
     */
    @Test
    public void interstitialSwitchedOffOnlineStillAnswersTheGame() throws Exception {
        DbtInterstitialAd inters = new DbtInterstitialAd(intersEvents());
        // Showing the home interstitial first makes it the last interstitial shown before the
        // switch is turned on.
        inters.showInterstitalView(act, "home");
        pass(1);
        close("close");
        assertEquals(Arrays.asList("show", "close"), events);

        GameServers.setOnlineParams(Collections.singletonMap("dau_no_inter", "1"));
        // The parameter arrives on another thread. The loop polls at most 100 times 50 ms, so 5 s
        // of wall time, until the switch reads on, and goes on either way.
        DBTOnlineConfigAgent.init(act);
        for (int i = 0; i < 100 && !AdsManagerTemplateBase.isNoInterstitial(); i++) {
            Thread.sleep(50);
        }
        inters.showInterstitalView(act);
        pass(1);
        // No new show or close event, yet the engine still gets code 0 for the game's call.
        assertEquals(Arrays.asList("show", "close"), events);
        assertEquals(Arrays.asList("{\"code\":0}"), JsEngine.received("showInterstitialResultCallback"));
    }
}
