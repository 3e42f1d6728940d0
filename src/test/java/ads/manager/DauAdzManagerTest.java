/*
 * Runs DauAdzManager inside Robolectric against local AdServers and GameServers. setUp starts the
 * servers with no zone config to serve and with no requests recorded. startAds registers the
 * class-loader manager by name, hands its manager and adapter classes to DauAdzManager, and only
 * then calls initApplication. The tests read the zones as first loaded and wait for a served
 * config to replace them. They also check that an unknown zone fails its listener, and they verify
 * the signature on a report posted to the servers. waitFor keeps the main looper running while
 * background work completes.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jh.configmanager.ConfigManager;
import com.valdarix.ad.manager.AdsClassLoaderManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.EncryptUtil;

import ads.adapter.NativeAdData;
import ads.config.BannerAdzConfig;
import ads.listener.NativeAdCallback;
import ads.listener.VideoListener;
import servers.AdServers;
import servers.GameServers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DauAdzManager started as DbtAdSdkManager starts it: the registry by name, then initApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class DauAdzManagerTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServers.start();
        // With null the servers have no zone config to hand out, so a test that needs one sets it
        // before calling startAds.
        AdServers.setZoneConfig(null);
        GameServers.clearReceived();
    }

    @After
    public void tearDown() {
        DauAdzManager.getInstance().onDestroy();
    }

    private void startAds() {
        DBTClient.registerManager(AdsClassLoaderManager.class, "com.weltaria.ad.AdsClassLoader");
        DauAdzManager.getInstance().initManagerClass(DBTClient.getManager(AdsClassLoaderManager.class).getManagerClass());
        DauAdzManager.getInstance().initAdapterClass(DBTClient.getManager(AdsClassLoaderManager.class).getAdapterClass());
        DauAdzManager.getInstance().initApplication(app);
    }

    /**
     * Polls done for up to 10 s. Between polls it runs the queued main-looper tasks and sleeps 20
     * ms so that background threads can post their results, and it fails with "timed out" once the
     * deadline passes.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void zonesComeFromTheShippedConfigAndAreReloadedWhenTheServersChangeIt() throws Exception {
        // Set before startAds so that the fetch started by initApplication gets it. The served
        // config holds only banner zone 2001, with a 45 s refresh, under cfgVer 2.
        AdServers.setZoneConfig("{\"appId\":\"30001234\",\"cfgVer\":\"2\",\"adzConfigs\":[{\"adzId\":\"2001\",\"adzCode\":\"BANNER\","
                + "\"adzType\":0,\"banRefreshTime\":45,\"adPlatDistribConfigs\":[{\"platId\":636,\"adIdVals\":\"30001234,636009\"}]}]}");
        startAds();
        DauAdzManager manager = DauAdzManager.getInstance();
        // Straight after start the zones are still the shipped ones, such as banner 1001 and video
        // 1008, because the served config arrives later on another thread.
        assertEquals("1001", manager.getConfig(ConfigManager.ADS_TYPE_BANNER).adzId);
        assertEquals("1003", manager.getIntersConfig(ConfigManager.ADS_TYPE_INTERS, 1).adzId);
        assertEquals("1006", manager.getSplashConfig(ConfigManager.ADS_TYPE_SPLASH, 1).adzId);
        assertEquals("1008", manager.getVideoConfig(ConfigManager.ADS_TYPE_VIDEO, 0).adzId);
        assertEquals("1007", manager.getNativeConfig(ConfigManager.ADS_TYPE_NATIVE, "NATIVE_BIG").adzId);
        assertEquals(9, manager.getIntersConfig(ConfigManager.ADS_TYPE_INTERS, 0).adPlatDistribConfigs.size());
        assertEquals("30001234", manager.appId);
        assertEquals("A", manager.adzMap.get(2).getRotaTest());

        // After the served config lands the banner zone is 2001 and the shipped interstitial zone
        // returns null. The whole zone set is therefore replaced, not merged, and cfgVer follows
        // it.
        waitFor(() -> "2001".equals(DauAdzManager.getInstance().getConfig(ConfigManager.ADS_TYPE_BANNER).adzId));
        assertEquals(45.0, ((BannerAdzConfig) manager.getConfig(ConfigManager.ADS_TYPE_BANNER)).banRefreshTime, 0);
        assertNull(manager.getIntersConfig(ConfigManager.ADS_TYPE_INTERS, 0));
        assertEquals("2", manager.cfgVer);
    }

    @Test
    public void aZoneWithNoConfigAnswersItsListenerWithAFailure() {
        startAds();
        final List<String> failures = new ArrayList<>();
        // The failure must arrive during this call, exactly once, with the zone name in its
        // message, since the assertions run straight afterwards with no waiting.
        DauAdzManager.getInstance().requestNativeAds("NO_SUCH_ZONE", 1, activity, new NativeAdCallback() {
            @Override
            public void onReceiveNativeAdSuccess(List<NativeAdData> data) {
                failures.add("success");
            }

            @Override
            public void onReceiveNativeAdFailed(String error) {
                failures.add(error);
            }
        });
        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).contains("NO_SUCH_ZONE"));
    }

    @Test
    public void aReportReachesTheServersSignedAsReportManagerSignsIt() throws Exception {
        startAds();
        // The listener does nothing: only the reports that the video zone sends to the servers are
        // checked.
        DauAdzManager.getInstance().initVideo(activity, new VideoListener() {
            public void onVideoAdClick() { }
            public void onVideoAdClosed() { }
            public void onVideoAdFailedToLoad(String error) { }
            public void onVideoAdLoaded() { }
            public void onVideoCompleted() { }
            public void onVideoRewarded(String reward) { }
            public void onVideoStarted() { }
        });
        DauAdzManager.getInstance().setVideoRequest();

        // the video zone's own load reports first (upType=7); the request is the one with upType=5
        waitFor(() -> GameServers.received("/report").stream().anyMatch(r -> r.body.contains("&upType=5&sign=")));
        // Several reports reach /report, and only the one with upType=5 is the request made by
        // setVideoRequest.
        String report = GameServers.received("/report").stream().filter(r -> r.body.contains("&upType=5&sign=")).findFirst().get().body;
        // The signature is the last parameter. Everything before "&sign=" is the signed content,
        // and the text after those 6 characters must be the lower-case MD5 of that content.
        int at = report.lastIndexOf("&sign=");
        String content = report.substring(0, at);
        assertEquals(EncryptUtil.getMD5String(content).toLowerCase(), report.substring(at + 6));
        // The content must name the video zone 1008 and the app id, and must end with upType,
        // which shows that sign is appended after every other field.
        assertTrue(content, content.contains("&adzId=1008&") && content.endsWith("&upType=5"));
        assertTrue(content, content.contains("appId=30001234&"));
        assertNotNull(ReportManager.getInstance().getReportParams());
    }
}
