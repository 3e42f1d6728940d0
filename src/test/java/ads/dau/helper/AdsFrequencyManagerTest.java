/*
 * Checks AdsFrequencyManager's request counters, which are kept under string keys and compared
 * with the comma-separated stage limits in a config's timesLimit. The counts are persisted, so
 * they come back after clear and initUtil on the same day but drop to zero once the stored day
 * differs. Before each test the singleton is initialised with the application.
 */
package ads.dau.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsFrequencyManagerTest {
    private Application app;
    private AdsFrequencyManager counts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        counts = AdsFrequencyManager.getInstance();
        counts.initUtil(app);
    }

    @Test
    public void eachStageIsCappedByItsOwnLimitAndZeroMeansNoCap() {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 636;
        // With "0,0,2,0" only stage 2 has a cap, of two. The five stage-0 counts therefore block
        // nothing, while the second stage-2 count does.
        plat.timesLimit = "0,0,2,0";
        for (int i = 0; i < 5; i++) {
            counts.setNumCount("1_636_0");
        }
        counts.setNumCount("1_636_2");
        assertTrue(counts.canReqMaxNum(plat, 1));
        counts.setNumCount("1_636_2");
        assertFalse(counts.canReqMaxNum(plat, 1));
        // the same platform in another kind of zone counts apart
        assertTrue(counts.canReqMaxNum(plat, 4));

        // A zone's own cap is counted under a key with "all" in place of a platform id. With
        // "3,0,0,0" two counts still allow a request and the third reaches the cap of 3.
        InterAdzConfig zone = new InterAdzConfig();
        zone.adzType = 1;
        zone.adzId = "1002";
        zone.timesLimit = "3,0,0,0";
        counts.setNumCount("1_1002_all_0");
        counts.setNumCount("1_1002_all_0");
        assertTrue(counts.canBaseConfigReqMaxNum(zone));
        counts.setNumCount("1_1002_all_0");
        assertFalse(counts.canBaseConfigReqMaxNum(zone));
    }

    @Test
    public void countsOutliveARestartOfTheDayButNotTheDay() {
        counts.setNumCount("4_636_2");
        // clear followed by initUtil reloads the count of 1, so the count is stored and not only
        // held in memory.
        counts.clear();
        counts.initUtil(app);
        assertEquals(1, counts.getNumCount("4_636_2"));

        // A stored day different from today makes the next initUtil discard the counts, and the
        // key reads 0.
        app.getSharedPreferences("dau_ads_frequency", Context.MODE_PRIVATE).edit().putString("day", "20000101").commit();
        counts.initUtil(app);
        assertEquals(0, counts.getNumCount("4_636_2"));
    }
}
