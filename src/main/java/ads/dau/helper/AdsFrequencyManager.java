/*
 * Keeps daily per-key counters in a HashMap and mirrors them into one preferences file, together
 * with the day they belong to. Callers bump a counter with setNumCount and ask canReqMaxNum or
 * canBaseConfigReqMaxNum before a request. Both of those go through underLimits, which compares
 * getNumCount against each stage's cap. Every read and write first calls checkDay, so crossing
 * into a new day empties the counts. PutData writes nothing while prefs is null, so initUtil must
 * run first.
 */
package ads.dau.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.utils.TypeUtil;

import ads.config.AdPlatConfig;
import ads.config.AdzConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Counts each stage of the ads of the day: request (0), loaded (1), shown (2) and clicked (3),
 * per platform as "adzType_platId_stage" and per zone as "adzType_adzId_all_stage". A timesLimit
 * "a,b,c,d" caps those four stages, 0 meaning no cap. The counts are kept in memory, written to
 * preferences by PutData (on pause), read back by initUtil, and start again at 0 on a new day.
 */
public class AdsFrequencyManager {
    private static final String PREFS = "dau_ads_frequency";
    private static final String KEY_DAY = "day";

    private static AdsFrequencyManager instance;

    private final HashMap<String, Integer> counts = new HashMap<>();
    /**
     * Starts as today so the day check works before initUtil; initUtil replaces it with the stored
     * day.
     */
    private String day = today();
    private SharedPreferences prefs;

    public static synchronized AdsFrequencyManager getInstance() {
        if (instance == null) {
            instance = new AdsFrequencyManager();
        }
        return instance;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public synchronized void initUtil(Application application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        counts.clear();
        day = prefs.getString(KEY_DAY, today());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Skips the stored day, which is a String, and keeps only the Integer counts.
            if (entry.getValue() instanceof Integer) {
                counts.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        // A file from an earlier day is emptied here, before any count is read.
        checkDay();
    }

    private void checkDay() {
        String now = today();
        if (!now.equals(day)) {
            day = now;
            counts.clear();
            // Rewrites the file at once, so it never pairs the new day with the old counts.
            PutData();
        }
    }

    public synchronized void setNumCount(String key) {
        checkDay();
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }

    public synchronized int getNumCount(String key) {
        checkDay();
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    /**
     * Whether the platform is still under its timesLimit in this kind of zone.
     */
    public boolean canReqMaxNum(AdPlatConfig platConfig, int adzType) {
        return underLimits(platConfig.timesLimit, adzType + "_" + platConfig.platId + "_");
    }

    /**
     * Whether the zone is still under its own timesLimit.
     */
    public boolean canBaseConfigReqMaxNum(AdzConfig adzConfig) {
        return underLimits(adzConfig.timesLimit, adzConfig.adzType + "_" + adzConfig.adzId + "_all_");
    }

    private boolean underLimits(String timesLimit, String keyPrefix) {
        if (timesLimit == null) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        // Example: timesLimit "10,0,5" for adzType 1 and platId 7 blocks once "1_7_0" reaches 10
        // or "1_7_2" reaches 5. Stage 1 has no cap, and stage 3, which has no entry, has none
        // either. Entries past the fourth are ignored.
        for (int stage = 0; stage < limits.length && stage < 4; stage++) {
            int limit = TypeUtil.ObjectToIntDef(limits[stage].trim(), 0);
            if (limit > 0 && getNumCount(keyPrefix + stage) >= limit) {
                AdDebugHelper.LogDByDebug("AdsFrequencyManager " + keyPrefix + stage + " reached " + limit);
                return false;
            }
        }
        return true;
    }

    public synchronized void PutData() {
        if (prefs == null) {
            return;
        }
        // clear() comes first, so keys dropped from memory are dropped from the file too.
        SharedPreferences.Editor editor = prefs.edit().clear().putString(KEY_DAY, day);
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        // apply writes in the background; the in-memory preferences hold the new values at once.
        editor.apply();
    }

    public void pause() {
        PutData();
    }

    public synchronized void resume() {
        checkDay();
    }

    /**
     * Drops the counts from memory once they are written (the ad layer is going away); initUtil
     * reads them back.
     */
    public synchronized void clear() {
        PutData();
        counts.clear();
        // Until initUtil sets prefs again, counts still grow in memory but PutData writes nothing.
        prefs = null;
    }
}
