/*
 * Tests three pieces of the common layer. ConstantReader looks up named constants and falls back
 * to the default given. DBTClient builds one manager per registered type and returns that same
 * instance afterwards. DBTOnlineConfigAgent loads parameters from GameServers and keeps the last
 * loaded values when no server address is set.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.GameServers;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    /** Counts the instances DBTClient makes. */
    public static class CountingManager implements Runnable {
        /**
         * Never reset, so tests compare its value before and after a call rather than expecting an
         * absolute count.
         */
        static int made;

        public CountingManager() {
            made++;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Sleeps between polls without running the looper, so it only works when the awaited work
     * finishes without the main looper. It gives up after five seconds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void constantsComeFromDBTConstantElseTheDefault() {
        assertTrue(ConstantReader.getAdsContantValueBool("useAppCommonInfoPage", false));
        // The constant's value wins over the default even when the default is true.
        assertFalse(ConstantReader.getAdsContantValueBool("ShowBannerCloseButton", true));
        assertEquals(8, ConstantReader.getAdsContantValueInt("UnderageLimitLevel", 0));
        assertEquals("2.0", ConstantReader.getAdsContantValueString("dbt_pay_PVER", ""));
        // The expected value equals the default passed, so this case cannot tell whether the
        // constant was found.
        assertTrue(ConstantReader.getAdsContantValueBool("ShowHotSplashAd", true));
        // A missing constant returns the default, 7.
        assertEquals(7, ConstantReader.getAdsContantValueInt("NoSuchConstant", 7));
        // The expected value is the same text as the default passed.
        assertEquals("OPPO_APP_SECRET", ConstantReader.getPayConstantValueString("OPPO_APP_SECRET", "oppoAppSecret", "OPPO_APP_SECRET"));
    }

    @Test
    public void aManagerIsMadeOnceAndFoundAgain() {
        // Registers the class by name, so getManager must build it through its public no-argument
        // constructor.
        DBTClient.registerManager(Runnable.class, CountingManager.class.getName());
        // Another test may already have built one, hence the relative count.
        int before = CountingManager.made;
        Runnable first = DBTClient.getManager(Runnable.class);
        assertSame(first, DBTClient.getManager(Runnable.class));
        assertTrue(first instanceof CountingManager);
        // Two getManager calls built exactly one instance.
        assertEquals(before + 1, CountingManager.made);
    }

    @Test
    public void onlineParametersLoadFromTheServerAndAreKept() throws Exception {
        GameServers.start();
        Map<String, String> params = new HashMap<>();
        params.put("fix_show_inters", "1");
        params.put("CommentType", "2");
        GameServers.setOnlineParams(params);
        DBTOnlineConfigAgent.init(RuntimeEnvironment.getApplication());
        waitFor(() -> "1".equals(BaseActivityHelper.getOnlineConfigParams("fix_show_inters")));
        assertEquals("2", DBTOnlineConfigAgent.getConfigParams("CommentType"));
        // A parameter the server did not send reads as an empty string.
        assertEquals("", DBTOnlineConfigAgent.getConfigParams("dau_no_ad"));

        // without a server the last parameters loaded stay
        System.clearProperty(GameServers.PROPERTY);
        DBTOnlineConfigAgent.init(RuntimeEnvironment.getApplication());
        assertEquals("1", BaseActivityHelper.getOnlineConfigParams("fix_show_inters"));
        // Restarts the server so that later tests find it running.
        GameServers.start();
    }
}
