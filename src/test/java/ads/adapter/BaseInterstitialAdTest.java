/*
 * Checks that an interstitial adapter whose first request timed out can load again. Inters copies
 * its listener field at each startRequestAd and drops it when the cache is cleared. The test gives
 * the first handle call a 50 ms limit and the second a 5 s one, and fires the listener saved by
 * the second load by hand.
 */
package ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ads.config.AdPlatConfig;
import ads.config.InterAdzConfig;
import ads.listener.AdReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GroupAdController loads the same interstitial adapter again after its request timed out.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseInterstitialAdTest {

    /** Like the OPPO adapters: the SDK gets the listener field at each load, and clearing the cache drops it. */
    static class Inters extends BaseInterstitialAd {
        /**
         * Plays the SDK's success listener; running it calls notifyRequestAdSuccess.
         */
        Runnable sdkListener = this::notifyRequestAdSuccess;
        /**
         * The listener captured by the latest load; the test runs it to deliver that load's
         * success.
         */
        Runnable listenerOfLoad;
        final CountDownLatch timedOut = new CountDownLatch(1);

        Inters(Context context, InterAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdReporter reporter) {
            super(context, adzConfig, adPlatConfig, reporter);
        }

        @Override
        public boolean startRequestAd() {
            // Never reports anything by itself, so without a timeout the request stays open.
            listenerOfLoad = sdkListener;
            return true;
        }

        @Override
        public void onFinishClearCache() {
            sdkListener = null;
        }

        @Override
        public void requestTimeOut() {
            // finish() runs before the latch is released, so the test goes on only after it has
            // returned.
            finish();
            timedOut.countDown();
        }
    }

    @Test
    public void aRequestThatTimedOutLeavesTheAdapterAbleToLoadAgain() throws Exception {
        final List<String> told = new CopyOnWriteArrayList<>();
        AdReporter reporter = new AdReporter() {
            public void onReceiveAdSuccess(BaseInterstitialAd adapter) { told.add("loaded"); }
            public void onReceiveAdFailed(BaseInterstitialAd adapter, String errorMsg) { told.add(errorMsg); }
            public void onClickAd(BaseInterstitialAd adapter) { }
            public void onCloseAd(BaseInterstitialAd adapter) { }
            public void onShowAd(BaseInterstitialAd adapter) { }
        };
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 636;
        Inters ad = new Inters(RuntimeEnvironment.getApplication(), new InterAdzConfig(), plat, reporter);

        // startRequestAd never answers, so the first request times out after 50 ms.
        ad.setReqOutTime(50);
        ad.handle(0);
        assertTrue("no timeout", ad.timedOut.await(5, TimeUnit.SECONDS));
        // The timeout must reach the reporter as a failure with the message "requestTimeOut".
        assertEquals("requestTimeOut", told.get(0));

        ad.setReqOutTime(5000);
        ad.handle(0);
        // listenerOfLoad is non-null only if onFinishClearCache had not run before this second
        // load, because that call nulls sdkListener for good.
        ad.listenerOfLoad.run();
        assertEquals("loaded", told.get(1));
        assertTrue(ad.getStateSuccess());
        // Stops the adapter's timer so it does not fire after the test.
        ad.stopTimer();
    }
}
