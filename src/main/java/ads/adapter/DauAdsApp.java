/*
 * Builds the app-level ad adapters when the application starts and keeps them for later resume
 * calls. initApplication reads a list of adapter classes from the "app" entry of DauAdzManager's
 * adapter-class map and creates each one reflectively. It calls the new instance's initApp hook,
 * then gives it every distinct platform config found across the ad zone configs. After the loop it
 * registers an online-time callback that reports play-time milestone events. Subclasses supply
 * behaviour by overriding initApp, initAppPlatID and onResume, which do nothing here.
 */
package ads.adapter;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.wedobest.common.statistic.AppsflyerHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ads.config.AdPlatConfig;
import ads.config.AdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.manager.DauAdzManager;

public class DauAdsApp {
    private static String TAG = "DAUAdsApp";
    /**
     * Holds the adapters created by initApplication, in creation order. Only the instance that ran
     * initApplication has entries, so resume has effect only on that instance.
     */
    private List<DauAdsApp> mDAUAdsAppList = new ArrayList<>();
    /**
     * Created lazily by getInstance. The second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    static DauAdsApp instance;

    public static DauAdsApp getInstance() {
        if (instance == null) {
            synchronized (DauAdsApp.class) {
                if (instance == null) {
                    instance = new DauAdsApp();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application application) {
        // Each element must be a Class for a DauAdsApp subclass with a public no-argument
        // constructor. If the cast or reflection fails, the catch below logs it and only that
        // entry is skipped.
        List appList = (List) DauAdzManager.getInstance().getAdapterClass().get("app");
        AdDebugHelper.LogDByDebug(TAG + " initAppComplete apps : " + appList);
        // A null or empty list returns here, so the online-time callback is not registered either.
        if (appList == null || appList.size() < 1) {
            return;
        }

        for (int i = 0; i < appList.size(); i++) {
            try {
                Class clz = (Class) appList.get(i);
                DauAdsApp dauApp = (DauAdsApp) clz.getConstructor().newInstance();
                dauApp.initApp(application);
                // The instance is added only after its own initApp returns. If that hook throws,
                // the adapter is dropped and receives no platform configs.
                mDAUAdsAppList.add(dauApp);

                this.initApp(application, dauApp);

            } catch (Exception e) {
                AdDebugHelper.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
            }
        }

        setDBTOnlineTimeAgent();

    }

    /**
     * Feeds one adapter each platform config from every ad zone, deduplicated by platId, so the
     * first config seen for an id wins. For example, zone A with plats [636, 100] and zone B with
     * [636] gives calls for 636 (from A) and 100. Which zone counts as first follows the map's
     * iteration order.
     */
    private void initApp(Application application, DauAdsApp dauApp) {
        Map<String, AdzConfig> adzConfigMap = DauAdzManager.getInstance().adzConfigs;
        if (adzConfigMap == null) {
            return;
        }

        // Local to this call, so each adapter gets the full set of platform ids rather than
        // sharing one seen-list.
        List<Integer> seenPlatIds = new ArrayList<>();

        Iterator<Map.Entry<String, AdzConfig>> iterator = adzConfigMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdzConfig> adzConfigEntry = iterator.next();
            AdzConfig adzConfig = adzConfigEntry.getValue();
            if (adzConfig == null) {
                continue;
            }

            List<AdPlatConfig> adPlatConfigList = adzConfig.adPlatDistribConfigs;
            if (adPlatConfigList == null || adPlatConfigList.size() < 1) {
                continue;
            }
            for (int i = 0; i < adPlatConfigList.size(); i++) {
                AdPlatConfig adPlatConfig = adPlatConfigList.get(i);
                if (seenPlatIds.contains(adPlatConfig.platId)) {
                    continue;
                }
                seenPlatIds.add(adPlatConfig.platId);
                dauApp.initAppPlatID(application, adPlatConfig);
            }
        }
    }

    private void setDBTOnlineTimeAgent() {
        DBTOnlineTimeAgent.instance().addTimeCallbck(new DBTOnlineTimeCallback() {
            @Override
            public void onLiveTimeSave(Long total, int added) {
                setAdsPlusTime(total, added);
            }
        });
    }

    // Reports an event once the saved online time crosses the 900 or 1800 mark
    private void setAdsPlusTime(Long total, int added) {
        // total - added is the total before this save. The event fires only when that total
        // was below the mark and the new total reaches it. For example, 910 and 20 give 890
        // before, so the 900 branch fires. With else-if, a single save spanning both marks checks
        // only 900.
        if (900 > total - added && 900 <= total) {
            // Reads the key "inters_show_plus_level1", defaulting to 0 when absent. The event is
            // sent only if a positive level was stored.
            int showLevel = SharedPreferencesUtil.getInstance().getInt("inters_show_plus_level" + 1, 0);
            if (showLevel > 0) {
                AppsflyerHelper.onEvent("T4_inters_show_plus_level_6");
            }
        } else if (1800 > total - added && 1800 <= total) {
            // Same check against the key "inters_show_plus_level2".
            int showLevel = SharedPreferencesUtil.getInstance().getInt("inters_show_plus_level" + 2, 0);
            if (showLevel > 0) {
                AppsflyerHelper.onEvent("T6_inters_show_plus_level_11");
            }
        }
    }

    public void initApp(Application application) {

    }

    /**
     * Called once per distinct platId, after this adapter's initApp.
     */
    public void initAppPlatID(Application application, AdPlatConfig mAdPlatConfig) {

    }

    public void onResume(Context context) {

    }

    /**
     * Forwards to onResume of each adapter created by initApplication. It does not call this
     * instance's own onResume.
     */
    public void resume(Context context) {
        if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0) {
            for (int i = 0; i < mDAUAdsAppList.size(); i++) {
                DauAdsApp dauApp = mDAUAdsAppList.get(i);
                dauApp.onResume(context);

            }
        }
    }
}
