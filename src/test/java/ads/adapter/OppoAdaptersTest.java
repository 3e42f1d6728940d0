/*
 * Robolectric tests that run the ad manager end to end, with Build.MANUFACTURER forced and the
 * test ad servers started. They cover banner rotation, interstitial click and close, native
 * splashes, rewarded video, native and feed native ads, the format of a report, and the maker
 * check. One Recorder serves as every listener and appends event names to the shared events list.
 * The tests wait on that list or on texts found in the view tree. waitFor advances the paused main
 * looper 100 ms per step while real time also passes, and each wait fails after its limit.
 */
package ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.ad.AdsClassLoader;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ads.config.AdPlatConfig;
import ads.config.AdzConfig;
import ads.config.BannerAdzConfig;
import ads.config.SplashAdzConfig;
import ads.listener.BannerListener;
import ads.listener.FeedNativeListener;
import ads.listener.InterstitialListener;
import ads.listener.NativeAdCallback;
import ads.listener.SplashListener;
import ads.listener.VideoListener;
import ads.manager.DauAdzManager;
import servers.AdServers;
import servers.GameServers;

/**
 * Jobs 13 to 17 at the adapter layer: the OPPO adapters as DauAdzManager drives them through
 * MediationAdAdapter, on an OPPO device, against the OPPO ad SDK's stand-in and the shipped zones.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdaptersTest {
    /**
     * A synchronized list, since the test thread reads it while the listener callbacks append to
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private DauAdzManager ads;
    private Activity act;
    private View root;

    @Before
    public void setUp() {
        // Set by reflection before any ad init; the last test shows that another maker gets no
        // ads.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        OppoSdkManager.getInstance().setBannerCloseTime(0);
        AdServers.start();
        AdsClassLoader loader = new AdsClassLoader();
        ads = DauAdzManager.getInstance();
        ads.initManagerClass(loader.getManagerClass());
        ads.initAdapterClass(loader.getAdapterClass());
        ads.initApplication(RuntimeEnvironment.getApplication());
        // A fully set-up activity, so its content frame can take added views.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initAds(act);
        // the game has started the ad layer: the interstitial adapters hide its banner through DbtBannerAd
        UserAppHelper.setAppType(AppType.SDK);
        DbtAdSdkManager.getInstance().startRquestAds(act);
        // Searches start from the decor view so they cover the content frame and anything the
        // adapters add to the window.
        root = act.getWindow().getDecorView();
    }

    @Test
    public void bannerShowsInItsOverlayAndRotatesOverThePlatforms() throws Exception {
        // Refreshes every 1 s, with each of the two platforms at percent 0.5.
        rotateBanner(1, 0.5);
        ViewGroup content = act.findViewById(android.R.id.content);
        ads.initBanner(act, new Recorder());
        // The overlay is taken as the last child of the content frame right after initBanner, so
        // initBanner must have added it there.
        final ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ads.showBanner(0);
        final Set<String> seen = new HashSet<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> titles = texts(overlay, "Ad ");
                // Never more than one ad title at a time: a rotation must replace the shown
                // banner, not stack a second one.
                assertTrue(titles.size() <= 1);
                seen.addAll(titles);
                // Done once both platforms' titles have been seen, within 30 s.
                return seen.containsAll(Arrays.asList("Ad 636001", "Ad 695001"));
            }
        }, 30);
        assertTrue(events.contains("success") && events.contains("show"));
    }

    /**
     * Platforms of one priority whose percents are all below 0.01 still rotate, and a banner shown
     * again while its first request is out keeps one rotation: that request's answer shows, but
     * starts no second refresh chain (one load each 2 s refresh, not two).
     */
    @Test
    public void bannerRotatesOnceWithNoPercentsAndWhenShownAgainWhileLoading() throws Exception {
        // Refreshes every 2 s, with both platforms at percent 0.
        rotateBanner(2, 0);
        ads.initBanner(act, new Recorder());
        ads.showBanner(0);
        Thread.sleep(300);
        // The second show comes 300 ms after the first, before that request has been answered.
        ads.showBanner(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(events, "success") >= 2;
            }
        }, 10);
        // Keeps the looper running for 3 more real seconds so that any extra refresh chain would
        // have time to add loads.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Exactly three successes are expected in all, so a second refresh chain would show up as
        // extra loads.
        assertEquals(3, Collections.frequency(events, "success"));
    }

    @Test
    public void eachInterstitialPlatformLoadsShowsIsClickedAndCloses() throws Exception {
        AdzConfig zone = ads.getIntersConfig(1, 0);
        // Iterates over a copy because the loop body replaces the zone's list with a single
        // platform each time.
        for (AdPlatConfig plat : new ArrayList<>(zone.adPlatDistribConfigs)) {
            zone.adPlatDistribConfigs = new ArrayList<>(Collections.singletonList(plat));
            events.clear();
            ads.initInterstitial(act, new Recorder());
            // ready("x") polls isInterstitialReady for location "x".
            waitFor(ready("x"), 10);
            ads.showInterstitial("x");
            waitFor(happened("show"), 10);
            // The ad's text names the second comma-separated part of adIdVals: "30001234,636018"
            // would give "An ad of position 636018".
            final String desc = "An ad of position " + plat.adIdVals.split(",")[1];
            View ad = find(root, desc);
            // Walks up from the text to the nearest view with a click listener, which is the view
            // the ad registered for clicks.
            while (!ad.hasOnClickListeners()) {
                ad = (View) ad.getParent();
            }
            ad.performClick();
            assertTrue(plat.platId + " " + events, events.contains("click"));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Clicks the close control once it appears, and only until the close event has
                    // arrived. The wait then ends when the ad view has also left the tree.
                    View close = findClose(root);
                    if (close != null && !events.contains("close")) {
                        close.performClick();
                    }
                    return events.contains("close") && find(root, desc) == null;
                }
            }, 10);
            // The show event must come before the click.
            assertTrue(plat.platId + " " + events, events.indexOf("show") < events.indexOf("click"));
        }
    }

    @Test
    public void nativeSplashShowsInTheGivenContainerCountsDownAndGoes() throws Exception {
        SplashAdzConfig zone = ads.getSplashConfig(2, 0);
        // Keeps only platform 695 in the splash zone.
        onlyPlatforms(zone, 695);
        // A 2 s showing time, so the countdown is expected to show "2", then "1", and then close.
        zone.showMaxTime = 2;
        final FrameLayout container = new FrameLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        ads.showSplash(container, act, new Recorder());
        waitFor(happened("show"), 10);
        assertNotNull(find(container, "Ad 695005"));
        assertNotNull(find(container, "2"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(container, "1") != null;
            }
        }, 5);
        waitFor(happened("close"), 5);
        ads.removeSplash(act);
        // removeSplash must empty the container it was given.
        assertEquals(0, container.getChildCount());
    }

    /** An app whose id is not the package its R class is made in (a suffixed or renamed id). */
    public static class RenamedAppActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.valdarix.adjh.nearme.gamecenter.debug";
        }
    }

    @Test
    public void nativeSplashesShowWhenTheAppIdIsNotTheirRPackage() throws Exception {
        // Uses the activity whose package name differs from the package of its resources.
        act = Robolectric.buildActivity(RenamedAppActivity.class).setup().get();
        PackageInfo app = new PackageInfo();
        app.packageName = act.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // Registers that package name with the package manager, so lookups by getPackageName find
        // it.
        shadowOf(act.getPackageManager()).installPackage(app);
        SplashAdzConfig zone = ads.getSplashConfig(2, 0);
        // Each splash platform runs alone and must reach the show event.
        for (AdPlatConfig plat : new ArrayList<>(zone.adPlatDistribConfigs)) {
            zone.adPlatDistribConfigs = new ArrayList<>(Collections.singletonList(plat));
            events.clear();
            FrameLayout container = new FrameLayout(act);
            act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
            ads.showSplash(container, act, new Recorder());
            waitFor(happened("show"), 10);
            ads.removeSplash(act);
        }
    }

    @Test
    public void rewardedVideoRewardsAndReloadsAfterClose() throws Exception {
        ads.initVideo(act, new Recorder());
        waitFor(happened("loaded"), 10);
        assertTrue(ads.isVideoReady());
        // Cleared after the first load, so the index checks below refer to the reload after close.
        events.clear();
        ads.showVideo();
        waitFor(happened("rewarded"), 10);
        assertTrue(events.contains("started") && events.contains("completed"));
        // The close control ends the video; a new load must follow it.
        findClose(root).performClick();
        waitFor(happened("loaded"), 10);
        assertTrue(events.indexOf("closed") < events.indexOf("loaded"));
        assertTrue(ads.isVideoReady());
    }

    /**
     * Of two loaded videos the one of better priority plays, though its percent (1) is above the
     * other's (0).
     */
    @Test
    public void theLoadedVideoOfBestPriorityPlays() throws Exception {
        AdzConfig zone = ads.getVideoConfig(4, 0);
        // The first configured platform is demoted to priority 2 with percent 0.
        AdPlatConfig lower = zone.adPlatDistribConfigs.get(0);
        lower.priority = 2;
        lower.percent = 0;
        AdPlatConfig better = new AdPlatConfig();
        better.platId = 63601;
        // Its title will read "Ad 636018", after the second part of adIdVals.
        better.adIdVals = "30001234,636018";
        better.priority = 1;
        better.percent = 1;
        zone.adPlatDistribConfigs = new ArrayList<>(Arrays.asList(lower, better));
        ads.initVideo(act, new Recorder());
        // Waits for both platforms to load before showing, so the choice is made between two
        // loaded videos.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(events, "loaded") >= 2;
            }
        }, 10);
        ads.showVideo();
        waitFor(happened("started"), 10);
        assertNotNull(find(root, "Ad 636018"));
    }

    /**
     * The video zone's fill time reaches the report server as 0.5, also where the device writes 0,5.
     */
    @Test
    public void fillTimeIsReportedWithADotWhateverTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma, e.g. 0,5.
        Locale.setDefault(Locale.GERMANY);
        try {
            ads.initVideo(act, new Recorder());
            final List<String> filled = new ArrayList<>();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (GameServers.Received report : GameServers.received("/report")) {
                        // Picks the report bodies that carry both of these parameter values.
                        if (report.body.contains("&adzId=1008&") && report.body.contains("&upType=21&")) {
                            filled.add(report.body);
                        }
                    }
                    return !filled.isEmpty();
                }
            }, 10);
            // The value must be digits, a dot and one digit.
            assertTrue(filled.get(0), filled.get(0).matches(".*&upType=21&fillTime=\\d+\\.\\d&sign=.*"));
        } finally {
            // The default locale is restored even when the test fails, so later tests keep theirs.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void nativeDataIsReturnedAndFeedNativeIsShownAndRemoved() throws Exception {
        final List<NativeAdData> data = new ArrayList<>();
        // Overrides only the list callback to collect the returned ad data.
        ads.requestNativeAds("NATIVE_BIG", 1, act, new Recorder() {
            @Override
            public void onReceiveNativeAdSuccess(List<NativeAdData> list) {
                data.addAll(list);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !data.isEmpty();
            }
        }, 10);
        HashMap<String, Object> content = data.get(0).getContent();
        assertEquals("Ad 636007", content.get("title"));
        // The image URL must point under /ad/image/ of the server named by the valdarix.server
        // system property.
        assertTrue(((String) content.get("img_url")).startsWith(System.getProperty("valdarix.server") + "/ad/image/"));
        FrameLayout gameView = new FrameLayout(act);
        act.addContentView(gameView, new ViewGroup.LayoutParams(-1, -1));
        // Attaching the ad to the game's view must add a close control to it.
        data.get(0).attachAdView(gameView);
        assertNotNull(findClose(gameView));

        ads.requestFeedNativeAds("NATIVE_BIG", act, new Recorder());
        waitFor(happened("success"), 10);
        assertTrue(ads.isFeedNativeReady());
        ads.showFeedNative(100);
        waitFor(happened("show"), 10);
        View feed = find(root, "Ad 636007");
        while (!feed.hasOnClickListeners()) {
            feed = (View) feed.getParent();
        }
        feed.performClick();
        assertTrue(events.contains("click"));
        events.clear();
        // removeFeedNative must report close at once and take the ad out of the tree; another load
        // is expected afterwards.
        ads.removeFeedNative();
        assertTrue(events.contains("close"));
        assertEquals(null, find(root, "Ad 636007"));
        waitFor(happened("success"), 10);
    }

    @Test
    public void onADeviceOfAnotherMakerNoOppoAdLoads() throws Exception {
        // The maker is switched after setUp, so only the init calls below see it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        ads.initVideo(act, new Recorder());
        ads.initInterstitial(act, new Recorder());
        // 20 steps of 100 ms give the looper 2 s of its time to load.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(ads.isVideoReady());
        assertFalse(ads.isInterstitialReady("x", "0"));
        assertFalse(events.contains("loaded") || events.contains("success"));
    }

    /** The banner zone rotates over platforms 636 and 695, each of that percent, refreshing every given seconds. */
    private void rotateBanner(double refreshSeconds, double percent) {
        // Zone 0 is taken to be the banner zone.
        BannerAdzConfig zone = (BannerAdzConfig) ads.getConfig(0);
        zone.banRefreshTime = refreshSeconds;
        onlyPlatforms(zone, 636, 695);
        for (AdPlatConfig plat : zone.adPlatDistribConfigs) {
            plat.percent = percent;
        }
    }

    private static void onlyPlatforms(AdzConfig zone, Integer... platIds) {
        List<AdPlatConfig> kept = new ArrayList<>();
        for (AdPlatConfig plat : zone.adPlatDistribConfigs) {
            // Matches on the boxed platform id; the kept platforms stay in their configured order.
            if (Arrays.asList(platIds).contains(plat.platId)) {
                kept.add(plat);
            }
        }
        zone.adPlatDistribConfigs = kept;
    }

    /** Lets the main looper run (its clock 100 ms a step) while the image loads and timers go on. */
    private static void waitFor(Callable<Boolean> done, int seconds) throws Exception {
        // The condition is checked before the time limit, so it is tested at least once even with
        // 0 seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private Callable<Boolean> happened(final String event) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        };
    }

    private Callable<Boolean> ready(final String location) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.isInterstitialReady(location, "0");
            }
        };
    }

    private static View find(View view, String text) {
        // Depth first, returning the first exact text match in child order, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, String prefix) {
        List<String> texts = new ArrayList<>();
        // Collects every text with the prefix, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), prefix));
            }
        }
        return texts;
    }

    /** A shown close control: the SDK's "close", or a view drawn with one of the close pictures. */
    private static View findClose(View view) {
        // Skips hidden subtrees, so a close control that is not visible is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ("close".contentEquals(String.valueOf(view.getContentDescription())) || isClose(view.getBackground())
                || (view instanceof ImageView && isClose(((ImageView) view).getDrawable()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so the control drawn on top is found
            // first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isClose(Drawable drawable) {
        // A drawable not created from a resource gives an id of 0 or less, and so is not a close
        // picture.
        int id = drawable == null ? -1 : shadowOf(drawable).getCreatedFromResId();
        if (id <= 0) {
            return false;
        }
        String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        return name.equals("ic_ad_close") || name.equals("ic_ad_close_outview") || name.matches("native_new\\d_close");
    }

    /** Writes each event the app-side listeners get, by name. */
    private class Recorder implements BannerListener, InterstitialListener, SplashListener, VideoListener,
            FeedNativeListener, NativeAdCallback {
        /**
         * Several listener methods write the same name: banner, video and native clicks all record
         * "click".
         */
        public void onClickAd() { events.add("click"); }
        public void onCloseAd() { events.add("close"); }
        public void onReceiveAdFailed(String error) { events.add("fail"); }
        public void onReceiveAdSuccess() { events.add("success"); }
        public void onShowAd() { events.add("show"); }
        public void onVideoAdClick() { events.add("click"); }
        public void onVideoAdClosed() { events.add("closed"); }
        public void onVideoAdFailedToLoad(String error) { events.add("fail"); }
        public void onVideoAdLoaded() { events.add("loaded"); }
        public void onVideoCompleted() { events.add("completed"); }
        public void onVideoRewarded(String reward) { events.add("rewarded"); }
        public void onVideoStarted() { events.add("started"); }
        public void onClickNativeAd() { events.add("click"); }
        public void onNativeAdClose() { events.add("close"); }
        public void onNativeAdVisible(int visibility) { events.add("visible"); }
        public void onReceiveNativeAdFailed(String error) { events.add("fail"); }
        public void onReceiveNativeAdSuccess(HashMap<String, Object> data) { events.add("success"); }
        public void onShowNativeAd() { events.add("show"); }
        public void onReceiveNativeAdSuccess(List<NativeAdData> data) { events.add("native"); }
    }
}
