/*
 * Decides whether an ad may show by comparing a pause-aware clock with the time each kind of ad
 * was last marked. The set* methods store now() under a key such as "inters1", "video" or
 * "native". The canShow* methods check that key against the zone's spaceTime from DauAdzManager.
 * Interstitials, splashes and the interval getter all go through intersSlot, so a given location
 * always maps to the same key and zone. A missing zone config lets the ad show.
 */
package ads.dau.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.configmanager.ConfigManager;

import ads.config.AdzConfig;
import ads.config.BannerAdzConfig;
import ads.config.InterAdzConfig;
import ads.config.SplashAdzConfig;
import ads.controller.BannerController;
import ads.manager.DauAdzManager;

import java.util.HashMap;

/**
 * Time gates between shows. Each set*Close notes the time of a show or close; a canShow* answers
 * whether the zone's spaceTime (seconds) has passed since then, and an interstitial also waits its
 * zone's interOtherItst after a video. Time is play time: the time between pause() and resume()
 * does not count.
 */
public class AdsControl {
    private static AdsControl instance;

    /**
     * Play-clock time in ms of the last mark per key; a key never marked counts as long past.
     */
    private final HashMap<String, Long> closeTimes = new HashMap<>();
    /**
     * elapsedRealtime when the current pause began, or -1 while running; pausedTotal adds up the
     * length of every finished pause.
     */
    private long pausedAt = -1;
    private long pausedTotal;

    public static synchronized AdsControl getInstance() {
        if (instance == null) {
            instance = new AdsControl();
        }
        return instance;
    }

    private long now() {
        // While paused the clock stands still at the pause moment. Example: paused at 10000 ms and
        // resumed at 15000 gives pausedTotal 5000, so at 20000 now() returns 15000.
        long time = pausedAt >= 0 ? pausedAt : SystemClock.elapsedRealtime();
        return time - pausedTotal;
    }

    private synchronized void mark(String key) {
        closeTimes.put(key, now());
    }

    private synchronized boolean passed(String key, double seconds) {
        Long time = closeTimes.get(key);
        // seconds is converted to ms: a spaceTime of 30 needs 30000 ms of play time since the
        // mark.
        return time == null || now() - time >= seconds * 1000;
    }

    /**
     * The interstitial slot DauAdzManager picks for this location and click type.
     */
    private int intersSlot(String location, String clickType) {
        // A clickType of "1" wins over any location; every location other than "home" and "time"
        // shares slot 0.
        if ("1".equals(clickType)) {
            return 3;
        } else if (TextUtils.equals("home", location)) {
            return 1;
        } else if (TextUtils.equals("time", location)) {
            return 2;
        }
        return 0;
    }

    private InterAdzConfig intersConfig(int slot) {
        return DauAdzManager.getInstance().getIntersConfig(ConfigManager.ADS_TYPE_INTERS, slot);
    }

    public synchronized void pause() {
        // A second pause keeps the first start time, so one pause is never counted twice.
        if (pausedAt < 0) {
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void resume() {
        if (pausedAt >= 0) {
            pausedTotal += SystemClock.elapsedRealtime() - pausedAt;
            pausedAt = -1;
        }
    }

    /**
     * Not while the close time of a banner the user closed runs.
     */
    public boolean canShowBanner() {
        BannerAdzConfig config = (BannerAdzConfig) DauAdzManager.getInstance().getConfig(ConfigManager.ADS_TYPE_BANNER);
        if (config == null) {
            return true;
        }
        // Uses wall-clock time and the close time BannerController keeps, not the paused play
        // clock; banCloseTime is in seconds.
        return System.currentTimeMillis() - BannerController.getCloseBannerTime() >= config.banCloseTime * 1000;
    }

    /**
     * The hot splash (or, for an empty location, the cold one) waits its spaceTime after the last
     * interstitial or splash at that location.
     */
    public boolean canShowSplash(String location) {
        SplashAdzConfig config = DauAdzManager.getInstance().getSplashConfig(ConfigManager.ADS_TYPE_SPLASH, TextUtils.isEmpty(location) ? 0 : 1);
        if (config == null) {
            return true;
        }
        // Reads the same "inters" key the interstitial for this location uses, taken with
        // clickType "0".
        return passed("inters" + intersSlot(location, "0"), config.spaceTime);
    }

    public boolean canShowIntertitial(Context context, String location, String clickType) {
        InterAdzConfig config = intersConfig(intersSlot(location, clickType));
        if (config == null) {
            return true;
        }
        // All three must have passed: this zone's own gap, and interOtherItst since each of the
        // two kinds of video was closed.
        boolean can = passed("inters" + intersSlot(location, clickType), config.spaceTime)
                && passed("video", config.interOtherItst) && passed("insertvideo", config.interOtherItst);
        AdDebugHelper.LogDByDebug("AdsControl canShowIntertitial " + location + " : " + can);
        return can;
    }

    public boolean canShowVideo(Context context) {
        return canShow(DauAdzManager.getInstance().getVideoConfig(ConfigManager.ADS_TYPE_VIDEO, 0), "video");
    }

    public boolean canShowInsertVideo(Context context) {
        return canShow(DauAdzManager.getInstance().getVideoConfig(ConfigManager.ADS_TYPE_VIDEO, 1), "insertvideo");
    }

    public boolean canShowNative(Context context) {
        return canShow(DauAdzManager.getInstance().getConfig(ConfigManager.ADS_TYPE_NATIVE), "native");
    }

    private boolean canShow(AdzConfig config, String key) {
        return config == null || passed(key, config.spaceTime);
    }

    /**
     * The interval, in seconds, of the interstitial zone for this location ("time" for the timed
     * interstitial).
     */
    public int getTimeInterSpaceTime(Context context, String type) {
        InterAdzConfig config = intersConfig(intersSlot(type, "0"));
        // A fractional spaceTime is truncated; a zone with no config gives 0.
        return config == null ? 0 : (int) config.spaceTime;
    }

    public void setIntersClose(String location, String type) {
        // type is the clickType, so "1" marks slot 3 whatever the location.
        mark("inters" + intersSlot(location, type));
    }

    public void setVideoClose() {
        mark("video");
    }

    public void setInsertVideoClose() {
        mark("insertvideo");
    }

    public void setNativeClose() {
        mark("native");
    }
}
