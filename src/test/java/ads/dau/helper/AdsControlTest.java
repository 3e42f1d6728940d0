/*
 * Checks the interstitial gates of AdsControl against the zone config that setUp loads from the
 * app into the manager. Before each test the AdsControl singleton is reset by reflection, so close
 * times recorded by an earlier test cannot block a show. Each test records a close through
 * setIntersClose or setVideoClose, moves Robolectric's system clock with advance, and then asks
 * canShowIntertitial on either side of the wait boundary.
 */
package ads.dau.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jh.configmanager.ConfigManager;

import ads.manager.DauAdzManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The gates over the shipped zone config: the timed interstitial zone has spaceTime 45 s, and every
 * interstitial zone the default interOtherItst of 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsControlTest {
    private Context context;
    private AdsControl gates;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The gates read each zone's waits from these configs, so the configs must be in place
        // before any gate is asked; tearDown calls onDestroy on the same manager singleton
        // afterwards.
        DauAdzManager.getInstance().adzConfigs = ConfigManager.getInstance().loadConfig(context);
        // a fresh clock each test: the singleton's times of an earlier test mean nothing here
        Field instance = AdsControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        gates = AdsControl.getInstance();
    }

    @After
    public void tearDown() {
        DauAdzManager.getInstance().onDestroy();
    }

    private static void advance(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    @Test
    public void anInterstitialWaitsItsZonesSpaceTimeAfterTheLastOne() {
        assertTrue(gates.canShowIntertitial(context, "time", "0"));
        gates.setIntersClose("time", "0");
        // 44 s is one short of the zone's 45 s spaceTime, so the show is refused. One more second
        // reaches 45 exactly and is allowed, so the wait counts as met at equality.
        advance(44);
        assertFalse(gates.canShowIntertitial(context, "time", "0"));
        // other slots are not held up
        assertTrue(gates.canShowIntertitial(context, "level", "0"));
        advance(1);
        assertTrue(gates.canShowIntertitial(context, "time", "0"));
        assertEquals(45, gates.getTimeInterSpaceTime(context, "time"));
    }

    @Test
    public void anInterstitialWaitsAfterAVideoAndBackgroundTimeDoesNotCount() {
        gates.setVideoClose();
        advance(3);
        // The 60 s between pause and resume are not counted. That leaves 3 s before the pause,
        // which is short of the 5 s interOtherItst, and 3 + 2 = 5 s after two more seconds, which
        // meets it.
        gates.pause();
        advance(60);
        gates.resume();
        assertFalse(gates.canShowIntertitial(context, "level", "0"));
        advance(2);
        assertTrue(gates.canShowIntertitial(context, "level", "0"));
    }
}
