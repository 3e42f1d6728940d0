/*
 * Initialises the Oppo ad SDK once at application start when the platform config belongs to one of
 * the listed Oppo adapters, using the first comma-separated entry of adIdVals as the app id.
 */
package ads.adapter;

import android.app.Application;

import ads.config.AdPlatConfig;
import ads.dau.helper.AdDebugHelper;

public class OppoSplashApp extends DauAdsApp {
    private static String TAG = "OppoSdkApp";
    private boolean isinit = false;

    @Override
    public void initAppPlatID(Application application, AdPlatConfig platConfig) {
        // isinit becomes true only after a matching platId, so configs for other platforms leave
        // later calls free to initialise.
        if(isinit) return;
        int platId = platConfig.platId;
        if (platId == OppoSplashAd.ADPLAT_ID || platId == OppoNativeSplash2.ADPLAT_ID
                || platId == OppoNativeSplash.ADPLAT_ID
                || platId == OppoInterstitialAd.ADPLAT_ID
                || platId == OppoNativeVideoInters.ADPLAT_ID
                || platId == OppoExpressInterAdapter.ADPLAT_ID
                || platId == OppoNativeInterstitial2.ADPLAT_ID
                || platId == OppoNativeInterstitial3.ADPLAT_ID
                || platId == OppoNativeInters.ADPLAT_ID
        ) {
            String[] adIdVals = platConfig.adIdVals.split(",");
            final String appid = adIdVals[0];
            AdDebugHelper.LogDByDebug(TAG + " initApp appid : " + appid);
            if (OppoSdkManager.getInstance().isOppo()) {
                // A null callback means startup initialisation reports nothing back; the adapters
                // call init again with their own callbacks.
                OppoSdkManager.getInstance().init(application.getBaseContext(), appid, null);
            }
            isinit = true;
        }
    }
}
