/*
 * Routes every ad request in the app to one of several registered ad-network adapters. It keeps
 * one shared instance. On startup it loads the local placement configs, starts a network config
 * request and passes application and lifecycle events to every adapter in mManagerMap. For each
 * format it looks up the matching config in adzConfigs, takes its adzUnionType to choose an
 * adapter, and stores that adapter in a per-format field. Later show, load, ready and report calls
 * go to that stored adapter and do nothing while it is null. When the network config changes,
 * adzConfigs is replaced, pushed to all adapters, and video, interstitial and feed native ads are
 * loaded again.
 */
package ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.configmanager.ConfigManager;
import com.jh.configmanager.DAUNetConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import ads.adapter2.AdAdapter;
import ads.config.AdzConfig;
import ads.config.AdzInfo;
import ads.config.BannerAdzConfig;
import ads.config.InterAdzConfig;
import ads.config.NativeAdzConfig;
import ads.config.SplashAdzConfig;
import ads.config.VideoAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsControl;
import ads.dau.helper.AdsFrequencyManager;
import ads.listener.BannerListener;
import ads.listener.FeedNativeListener;
import ads.listener.InterstitialListener;
import ads.listener.NativeAdCallback;
import ads.listener.SplashListener;
import ads.listener.VideoListener;

import gson.config.bean.local.AdzTag;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚合类
 * 负责初始化
 * 配置的 下载 解析 保存 更新
 */
public class DauAdzManager{
    /**
     * The single shared instance, built lazily by getInstance; onDestroy sets it back to null so
     * the next getInstance call builds a fresh manager with empty maps.
     */
    static DauAdzManager instance;

    /**
     * Created in initNetConfig, which initApplication calls, and released in onDestroy;
     * getDAUNetConfig returns null before the first and after the second.
     */
    DAUNetConfig netConfig;

    /**
     * These names are the keys looked up in mManagerMap; getAdsManager picks one from a config's
     * adzUnionType, and the lifecycle hooks StarActResume/StarActPause use DBT_MANAGER directly.
     */
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String DBT_MANAGER = "DAUAdsManagerDBT";
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    /**
     * When isInterstitialReady gets this clickType, it asks gameTimeIntersManger and ignores the
     * location string.
     */
    private static final String GAME_TIME_INTERS_TYPE = "1";



    /**
     * Each per-format slot is set only when the matching init or request method finds a config and
     * a registered adapter for it. Several slots can point at the same adapter object when configs
     * share a union type. While a slot is null, the show, load and ready calls for that format do
     * nothing or return false.
     */
    AdAdapter bannerManager = null;
    AdAdapter interstitialManager = null;
    AdAdapter splashManager = null;
    AdAdapter videoManager = null;
    AdAdapter feedNativeManager = null;
    AdAdapter homeInterstitialManager = null;
    public AdAdapter fixIntersManger = null;
    public AdAdapter gameTimeIntersManger = null;
    AdAdapter insertVideoManager = null;

    /**
     * Clamped to zero or more by setBannerDstY; for example, -20 is stored as 0.
     */
    public int mBannerDstY;

    //core data
    public String appId =  "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";

    public List<AdzTag> adzTag = null;
    public HashMap<Integer,AdzTag> adzMap = new HashMap<>();

    /**
     * The current placement configs, keyed by whatever ConfigManager.loadConfig uses.
     * loadLocalConfig and onConfigChange replace the whole map and turn a null result into an
     * empty map, so the get*Config scans can iterate it safely. onDestroy empties it.
     */
    public Map<String, AdzConfig> adzConfigs = new HashMap<>();
    public Map<String,AdzInfo> admobChildConfigs = new HashMap<>();

    //first scene
    public boolean isGameFirstSceneLoad = false;

    /**
     * Registry of network adapters keyed by manager name, installed by initManagerClass. Every
     * broadcast method (initAds, pause, resume, onDestroy and others) iterates its values.
     * Iteration follows HashMap order, so the order in which adapters receive a call is not fixed.
     */
    private HashMap<String,AdAdapter> mManagerMap = new HashMap<>();
    private HashMap<String,List<Class<?>>> mAdapterMap = new HashMap<>();

    /**
     * Returns null for an unregistered name. The null check on the map matters because
     * initManagerClass can install a null map.
     */
    public AdAdapter getAdsManagerAdapter(String managerName){
        AdAdapter manager = null;
        if(mManagerMap!=null&&mManagerMap.containsKey(managerName)){
            manager = mManagerMap.get(managerName);
        }

        return manager;
    }

    /**
     * 获取所有的adapter的集合
     */
    public HashMap<String,List<Class<?>>> getAdapterClass(){
        return mAdapterMap;
    }

    public void initManagerClass(HashMap<String,AdAdapter> managerMap){
        // Stores the caller's map reference itself, so later changes the caller makes to that map
        // are seen here. Call it before initApplication, otherwise the broadcasts iterate an empty
        // map.
        this.mManagerMap = managerMap;
    }

    public void initAdapterClass(HashMap<String,List<Class<?>>> adMap){
        this.mAdapterMap = adMap;
    }

    /**
     * Double-checked lazy creation: the unsynchronized first check skips the lock once the
     * instance exists, and the second check inside the lock stops two threads from each building
     * one.
     */
    public static DauAdzManager getInstance (){
        if (instance == null){
            synchronized (DauAdzManager.class){
                if (instance == null){
                    instance = new DauAdzManager();
                }
            }
        }
        return instance;
    }

    //广告管理实现类选择---------begin-----------
    private AdAdapter getAdsManager(int adzUnionType){

        String managerName = "";
        switch (adzUnionType){
            case 0:
                managerName = DBT_MANAGER;
                break;
            case 1:
                managerName = ADMOB_MANAGER;
                break;
            case 2:
                managerName = GDT_MANAGER;
                break;
            case 5:
                managerName = IRONSOURCE_MANAGER;
                break;
            case 6:
                managerName = TRADPLUS_MANAGER;
                break;
            case 3:
                managerName = MAX_MANAGER;
                break;
            default:
                return null;
        }

        return getAdsManagerAdapter(managerName);
    }



    /**
     * Forwards to every registered adapter; it does not look at configs.
     */
    public void initAds(Context c){

        Collection<AdAdapter> values = mManagerMap.values();

        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.initAds(c);
        }

    }

    private void startSynNumUtil(Application application) {
        AdsFrequencyManager.getInstance().initUtil(application);
    }

    public void stopSynNetConfig(){

    }
    /**
     * The local config is loaded before the network request starts, so config lookups made before
     * the first onConfigChange see the locally stored placements. The report parameters and
     * frequency utility are set up before the adapters get initApplication.
     */
    public void initApplication(Application app) {

        loadLocalConfig(app);
        initNetConfig(app);
        startSynNumUtil(app);

        ReportManager.getInstance().setReportParams(app.getBaseContext());

        Collection<AdAdapter> values = mManagerMap.values();

        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.initApplication(app);
        }
    }

    /**
     * A null result from the loader is replaced with an empty map so later scans over
     * adzConfigs.values() do not throw.
     */
    void loadLocalConfig(Context c){
        adzConfigs = ConfigManager.getInstance().loadConfig(c);
        AdDebugHelper.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
        if(adzConfigs==null){
            AdDebugHelper.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<>();
        }
    }

    /**
     * Volley queue and DAUNetConfig use the application context so they do not hold an Activity.
     * The request starts before the listener is attached. On each change the configs are reloaded,
     * given to every adapter, and the slots for video, interstitial and feed native are asked to
     * load again. Banner and splash are not reloaded here, and slots still null are skipped.
     */
    void initNetConfig(final Context c) {
        RequestQueue mQueue = Volley.newRequestQueue(c.getApplicationContext());
        netConfig = new DAUNetConfig(c.getApplicationContext(),mQueue);
        netConfig.ReqRotaConfig();
        netConfig.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {

            // Gives every adapter the current adzConfigs map, not just the adapters bound to a
            // format slot.
            private void reSetConfig(){

                Collection<AdAdapter> values = mManagerMap.values();
                for (AdAdapter baseAdsManager:values) {
                    baseAdsManager.reSetConfig(adzConfigs);
                }
            }

            @Override
            public void onConfigChange() {
                adzConfigs = ConfigManager.getInstance().loadConfig(c);
                if(adzConfigs==null){
                    adzConfigs = new HashMap<>();
                }
                ReportManager.getInstance().setReportParams(c);
                AdDebugHelper.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);
                reSetConfig();
                loadVideo();
                loadInterstitial();
                loadFeedNative();
            }

        });

    }

    /**
     * The flag is set before the adapters are notified, so code reading isGameFirstSceneLoad
     * during those callbacks already sees true.
     */
    public void initInGameFirstSceneLoadEnd(Context c) {
        isGameFirstSceneLoad = true;

        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.initInGameFirstSceneLoadEnd(c);
        }
    }

    /**
     * Linear scan that returns the first config whose adzType matches, or null. If several configs
     * share the type, which one wins depends on HashMap iteration order.
     */
    public AdzConfig getConfig(int adzType){
        AdzConfig adzConfig = null;
        Collection<AdzConfig> adzConfigs = DauAdzManager.getInstance().adzConfigs.values();
        for (AdzConfig config : adzConfigs) {
            if(adzType == config.adzType){
                adzConfig = config;
                break;
            }
        }
        return adzConfig;
    }

    /**
     * Matches on adzType plus a substring test of adzCode. For example, uiId "12" matches both
     * code "12" and code "a123", so short ids can select a config meant for another placement.
     */
    public AdzConfig getNativeConfig(int adzType,String uiId){
        AdzConfig adzConfig = null;
        Collection<AdzConfig> adzConfigs = DauAdzManager.getInstance().adzConfigs.values();
        for (AdzConfig config : adzConfigs) {
            if(adzType == config.adzType && config.adzCode.contains(uiId)) {
                adzConfig = config;
                break;
            }
        }
        return adzConfig;
    }

    /**
     * videotype 0 is the regular rewarded slot (initVideo) and 1 is the insert-video slot
     * (initInsertVideo). Configs of the right adzType that are not VideoAdzConfig are skipped.
     */
    public VideoAdzConfig getVideoConfig(int adzType,int videotype){
        VideoAdzConfig adzConfig = null;
        Collection<AdzConfig> adzConfigs = DauAdzManager.getInstance().adzConfigs.values();
        for (AdzConfig config : adzConfigs) {
            if(adzType == config.adzType && config instanceof VideoAdzConfig) {
                VideoAdzConfig video = (VideoAdzConfig) config;
                if(video.videotype == videotype){
                    adzConfig = video;
                    break;
                }
            }
        }
        return adzConfig;
    }

    /**
     * homeinters chooses the interstitial variant. initInterstitial asks for 0 regular, 1 home, 2
     * timed (fix) and 3 game-time.
     */
    public InterAdzConfig getIntersConfig(int adzType, int interstype){
        InterAdzConfig adzConfig = null;
        Collection<AdzConfig> adzConfigs = DauAdzManager.getInstance().adzConfigs.values();
        for (AdzConfig config : adzConfigs) {
            if(adzType == config.adzType && config instanceof InterAdzConfig) {
                InterAdzConfig inters = (InterAdzConfig) config;
                if(inters.homeinters == interstype){
                    adzConfig = inters;
                    break;
                }
            }
        }
        return adzConfig;
    }

    /**
     * hotsplash 1 is the hot splash shown over a running Activity; 0 is the cold splash used by
     * showSplashDelay.
     */
    public SplashAdzConfig getSplashConfig(int adzType,int hotsplash){
        SplashAdzConfig adzConfig = null;
        Collection<AdzConfig> adzConfigs = DauAdzManager.getInstance().adzConfigs.values();
        for (AdzConfig config : adzConfigs) {
            if(adzType == config.adzType && config instanceof SplashAdzConfig) {
                SplashAdzConfig splash = (SplashAdzConfig) config;
                if(splash.hotsplash == hotsplash){
                    adzConfig = splash;
                    break;
                }
            }
        }
        return adzConfig;
    }

    //----------end-------------

    //------------------------banner begin---------------------

    /**
     * 是否能展示 banner
     * @return
     */
    public boolean canShowBanner(){
        return AdsControl.getInstance().canShowBanner();

    }

    /**
     * Only the stored field is clamped. The adapter receives the raw y, so for y = -20 the field
     * holds 0 while the adapter gets -20. This call also rebinds bannerManager from the current
     * banner config.
     */
    public void setBannerDstY(int y){
        AdDebugHelper.LogDByDebug("setBannerDstY " + y);
        if(y > 0){
            mBannerDstY = y;
        }else{
            mBannerDstY = 0;
        }

        AdzConfig adzConfig = getConfig(ConfigManager.ADS_TYPE_BANNER);
        AdDebugHelper.LogDByDebug("setBannerDstY adzConfig : " + adzConfig);
        if(adzConfig!=null){

            bannerManager = getAdsManager(adzConfig.adzUnionType);
            AdDebugHelper.LogDByDebug(" bannerManger ： " + bannerManager);
            if (bannerManager != null) {
                bannerManager.setBannerDstY(y);
            }

        } else {
            AdDebugHelper.LogDByDebug("服务器没有配置banner");
        }


    }

    public void initBanner(Context c,BannerListener bannerListener)  {

        // The banner-type config is cast to BannerAdzConfig before it is given to the chosen
        // adapter, which becomes the target of every later showBanner and hiddenBanner call.
        BannerAdzConfig adzConfig = (BannerAdzConfig)getConfig(ConfigManager.ADS_TYPE_BANNER);

        AdDebugHelper.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if(adzConfig!=null){

            bannerManager = getAdsManager(adzConfig.adzUnionType);
            AdDebugHelper.LogDByDebug(" bannerManger ： " + bannerManager);
            if(bannerManager != null){
                this.bannerManager.initBanner(adzConfig,c,bannerListener);
            }
        } else {
            AdDebugHelper.LogDByDebug("服务器没有配置banner");
        }

    }

    /**
     * All three showBanner overloads do nothing until initBanner or setBannerDstY has bound an
     * adapter.
     */
    public void showBanner(int position) {
        AdDebugHelper.LogDByDebug("showBanner adPos : " + position);
        if(bannerManager != null){
            bannerManager.showBanner(position);
        }
    }

    public void showBanner(int position,boolean isHighMemorySDK) {

        AdDebugHelper.LogDByDebug("showBanner adPos : " + position + " isHighMemorySDK : " + isHighMemorySDK);
        if(bannerManager != null){
            bannerManager.showBanner(position, isHighMemorySDK);
        }
    }

    public void showBanner(int position,boolean isHighMemorySDK,int bannerTopY) {

        AdDebugHelper.LogDByDebug("showBanner adPos : " + position + " isHighMemorySDK : " + isHighMemorySDK  + " mBannerTopY: " + bannerTopY);
        if(bannerManager != null){
            bannerManager.showBanner(position, isHighMemorySDK, bannerTopY);
        }
    }

    public void hiddenBanner() {
        if (bannerManager != null) {
            bannerManager.hiddenBanner();
        }
    }

    public int getBannerHeight() {
        if(bannerManager != null){
            return bannerManager.getBannerHeight();
        }
        // Without a bound banner adapter, a default of 50 dp converted to pixels for the current
        // app is reported.
        return CommonUtil.dip2px(UserApp.curApp(), 50);
    }
    //------------------------banner end---------------------

    //------------------------splash begin---------------------

    /**
     * 是否可以显示 热开屏
     * @return
     */
    public boolean hasHotSplash(){
        // Checks only that a hot-splash config exists, not that an adapter is registered for it or
        // that an ad is ready.
        SplashAdzConfig adzConfig=  getSplashConfig(ConfigManager.ADS_TYPE_SPLASH,1);
        AdDebugHelper.LogDByDebug("hasHotSplash splashConfig : " + adzConfig);
        return adzConfig!=null;
    }

    /**
     * 是否可以显示 开屏
     * @return
     */
    public boolean canShowSplash(String location){
        return AdsControl.getInstance().canShowSplash(location);
    }


    /**
     * Full-screen overlay added to the Activity for hot splashes. It is created on first use,
     * reused on later shows, and set to null by removeHotSplash so the next show builds a new one.
     */
    private RelativeLayout hotSplashRootView;//热开页面root view

    /**
     * Returns quietly, without calling the listener, when there is no hot-splash config or no
     * adapter for its union type.
     */
    public void showHotSplash(Context c,SplashListener splashListener){
        AdDebugHelper.LogDByDebug("showHotSplash ");
        SplashAdzConfig adzConfig=  getSplashConfig(ConfigManager.ADS_TYPE_SPLASH,1);
        AdDebugHelper.LogDByDebug("showHotSplash splashConfig : " + adzConfig);
        if(adzConfig == null)
            return;
        splashManager = getAdsManager(adzConfig.adzUnionType);
        if (splashManager == null)
            return;

        addHotSplashContainer(c);
        splashManager.showSplash(hotSplashRootView,adzConfig,c,splashListener);

    }

    /**
     * 根据上下文添加 本次开屏广告展示的容器
     * @param c
     */
    private void addHotSplashContainer(Context c){

        // The context must be an Activity because of the cast below. The touch listener returns
        // true so every touch on the overlay is consumed and the game view underneath receives
        // none. The view is detached from any earlier parent first, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if(hotSplashRootView == null){
            hotSplashRootView = new RelativeLayout(c);
        }

        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ViewGroup.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
        if(parent!=null){
            parent.removeView(hotSplashRootView);
        }
        Activity act = (Activity) c;
        act.addContentView(hotSplashRootView,layoutParam);
    }

    /**
     * Set true in the wrapped listener's onShowAd and reset to false just before the splash-first
     * show starts. The failure callback reads it so a failure after the ad was already shown does
     * not trigger the home interstitial fallback.
     */
    boolean splashShow = false;
    /**
     * Decides between the hot splash and the home interstitial. With both configured, splash
     * priority 1 or lower tries the splash first and falls back to the home interstitial. A higher
     * priority tries the home interstitial first and uses the splash only when it is not ready.
     * With only one configured, that one is shown. With neither, the listener gets
     * onReceiveAdFailed.
     */
    public void showHomeAds(final Context cxt, final SplashListener splashListener)  {
        SplashAdzConfig splashAdzConfig=  getSplashConfig(ConfigManager.ADS_TYPE_SPLASH,1);
        AdDebugHelper.LogDByDebug("showHomeAds splashConfig : " + splashAdzConfig);

        if(splashAdzConfig!=null && homeInterstitialManager!=null){
            AdDebugHelper.LogDByDebug("showHomeAds splashConfig.priority : " + splashAdzConfig.priority);
            if(splashAdzConfig.priority<=1){
                AdDebugHelper.LogDByDebug("服务器配热开屏、home插屏，热开屏优先");
                splashManager = getAdsManager(splashAdzConfig.adzUnionType);
                if(splashManager != null){

                    splashShow =false;
                    SplashListener homeSplashListener = new SplashListener() {
                        @Override
                        public void onClickAd() {
                            AdDebugHelper.LogDByDebug("showHomeAds splash 点击跳转" );
                            splashListener.onClickAd();
                        }

                        @Override
                        public void onCloseAd() {
                            AdDebugHelper.LogDByDebug("showHomeAds splash 点击关闭" );
                            splashListener.onCloseAd();
                        }

                        @Override
                        public void onReceiveAdFailed(String errorMsg) {
                            AdDebugHelper.LogDByDebug("showHomeAds onReceiveAdFailed splash 请求失败" + errorMsg );
                            AdDebugHelper.LogDByDebug("showHomeAds onReceiveAdFailed splashShow "   + splashShow);

                            // The fallback is posted to the Activity's UI thread because it
                            // removes the overlay views and may show an ad. With no home
                            // interstitial ready, the caller's listener receives the failure
                            // instead.
                            if(!splashShow){
                                Activity act = (Activity) cxt;
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeHotSplash(cxt);

                                        //热开屏请求失败，home插屏 优先
                                        if(homeInterstitialManager != null && homeInterstitialManager.isHomeInterstitialReady("home")){
                                            showHomeInterstitial("home");
                                        }else{
                                            splashListener.onReceiveAdFailed("无home插屏可展示");
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onReceiveAdSuccess() {
                            AdDebugHelper.LogDByDebug("showHomeAds splash 请求成功" );
                            splashListener.onReceiveAdSuccess();
                        }

                        @Override
                        public void onShowAd() {
                            AdDebugHelper.LogDByDebug("showHomeAds splash 展示成功 "  );
                            splashShow =true;
                            splashListener.onShowAd();
                        }
                    };

                    addHotSplashContainer(cxt);
                    splashManager.showSplash(hotSplashRootView,splashAdzConfig,cxt,homeSplashListener);
                }
            }else{//优先展示home插屏，home插屏无可展示则，再选择热开屏
                AdDebugHelper.LogDByDebug("服务器配热开屏、home插屏，home插屏优先");

                // In this branch the splash is shown with the caller's own listener, so a splash
                // failure here gets no home-interstitial fallback.
                if(!homeInterstitialManager.isHomeInterstitialReady("home")){
                    splashManager = getAdsManager(splashAdzConfig.adzUnionType);
                    if(splashManager != null){

                        addHotSplashContainer(cxt);
                        splashManager.showSplash(hotSplashRootView,splashAdzConfig,cxt,splashListener);
                    }

                }else{
                    showHomeInterstitial("home");
                }

            }
        }else if(splashAdzConfig!=null){

            AdDebugHelper.LogDByDebug("服务器配热开屏");
            splashManager = getAdsManager(splashAdzConfig.adzUnionType);
            if(splashManager != null){

                addHotSplashContainer(cxt);
                splashManager.showSplash(hotSplashRootView,splashAdzConfig,cxt,splashListener);
            }

        }else if(homeInterstitialManager!=null){
            AdDebugHelper.LogDByDebug("服务器配home插屏");
            showHomeInterstitial("home");
        }else{
            AdDebugHelper.LogDByDebug("服务器没有配置热splash ，也没有配home插屏");
            if(splashListener!=null){
                splashListener.onReceiveAdFailed("服务器没有配置热splash ，也没有配home插屏");
            }
        }

    }

    /**
     * Cold splash inside the caller's container, using the config with hotsplash 0. The listener
     * gets a failure only when no such config exists; a missing adapter produces no callback.
     */
    private void showSplashDelay(final ViewGroup container,final Context cxt, final SplashListener splashListener){

        SplashAdzConfig adzConfig=  getSplashConfig(ConfigManager.ADS_TYPE_SPLASH,0);
        AdDebugHelper.LogDByDebug("showSplashDelay adzConfig : " + adzConfig);
        if(adzConfig!=null){
            splashManager = getAdsManager(adzConfig.adzUnionType);
            if(splashManager != null){

                splashManager.showSplash(container,adzConfig,cxt,splashListener);
            }

        }else{
            AdDebugHelper.LogDByDebug("服务器没有配置 splash");
            if(splashListener!=null){
                splashListener.onReceiveAdFailed("服务器没有配置 splash");
            }
        }

    }

    public void showSplash(final ViewGroup container,final Context cxt, final SplashListener splashListener){
        showSplashDelay(container,cxt,splashListener);
    }

    /**
     * Clears the overlay's children, detaches it and drops the reference, then always trims the
     * decor view through onDestroySplash, even when no overlay existed.
     */
    public void removeHotSplash(Context c){
        AdDebugHelper.LogDByDebug("removeHotSplash  " );
        if(hotSplashRootView!=null){
            hotSplashRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
            if(parent!=null){
                parent.removeView(hotSplashRootView);
            }
            hotSplashRootView = null;
        }
        onDestroySplash(c);
    }

    /**
     * The adapter's own splash cleanup runs before the overlay is removed and the decor view is
     * trimmed.
     */
    public void removeSplash(Context c){
        if (splashManager != null){
            splashManager.removeSplash(c);
        }
        removeHotSplash(c);
    }

    /**
     * 移除 decorView 中除第一个以外的所有子 view
     * @param act
     */
    public void onDestroySplash(Context act){
        // Keeps only the decor view's first child and removes the rest; for example, with 3
        // children it removes 2 starting at index 1. The catch absorbs a context that is not an
        // Activity, which would fail the cast, and any other failure here.
        try {

            Activity ac = (Activity) act;
            ViewGroup decorView = (ViewGroup)ac.getWindow().getDecorView();
            if(decorView !=null){
                if(decorView.getChildCount()>1){
                    AdDebugHelper.LogDByDebug("onDestroySplash  " );
                    decorView.removeViews(1, decorView.getChildCount() - 1);
                }
            }

        } catch (Exception e) {
            AdDebugHelper.LogDByDebug("onDestroySplash e.getMessage() : " + e.getMessage());
            e.printStackTrace();
        }

    }
    //------------------------splash end---------------------


    public void onActivityResult(int requestCode, int resultCode, Intent data){

        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.onActivityResult(requestCode,resultCode,data);
        }

    }

    public void startRquestAds(Context context){
        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.startRquestAds(context);
        }

    }

    /**
     * Adapters are paused first, then the frequency manager and AdsControl. resume follows the
     * same order.
     */
    public void pause(Context activity) {
        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.pause(activity);
        }
        AdsFrequencyManager.getInstance().pause();
        AdsControl.getInstance().pause();
    }

    public void resume(Context activity) {
        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.resume(activity);
        }
        AdsFrequencyManager.getInstance().resume();
        AdsControl.getInstance().resume();
    }

    /**
     * Only the adapter registered under DBT_MANAGER gets this call, and StarActPause works the
     * same way; nothing happens if it is not registered.
     */
    public void StarActResume(){
        AdAdapter tempManager = getAdsManagerAdapter(DBT_MANAGER);
        if(tempManager!=null){
            tempManager.StarActResume();
        }

    }
    public void StarActPause(){
        AdAdapter tempManager = getAdsManagerAdapter(DBT_MANAGER);
        if(tempManager!=null){
            tempManager.StarActPause();
        }

    }

    /**
     * Tears down every adapter, the frequency data, configs and network config, then drops the
     * shared instance. The next getInstance call returns a new manager whose adapter registry is
     * empty until initManagerClass is called again.
     */
    public void onDestroy() {
        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.onDestroy();
        }

        AdsFrequencyManager.getInstance().clear();


        if(adzConfigs!=null){
            adzConfigs.clear();
        }
        if(netConfig!=null){
            netConfig.onDestroy();
            netConfig = null;
        }

        instance = null;
    }


    public void onConfigurationChanged(Context activity,Configuration newConfig) {
        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.onConfigurationChanged(activity,newConfig);
        }
    }

    public void stop(Context activity) {
        stopSynNetConfig();
        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.stop(activity);
        }
    }

    /**
     * Each adapter is notified, but the return value is always false whatever the adapters do.
     */
    public boolean onBackPressed() {

        Collection<AdAdapter> values = mManagerMap.values();
        for (AdAdapter baseAdsManager:values) {
            baseAdsManager.onBackPressed();
        }
        return false;
    }



    //------------------------video begin---------------------
    public void initVideo(Context c, VideoListener listener){

        // The regular video needs a type-0 video config that also passes the frequency cap. The
        // same "not configured" log is written when the config exists but the cap blocks it.
        VideoAdzConfig videoConfig  = getVideoConfig(ConfigManager.ADS_TYPE_VIDEO,0);
        AdDebugHelper.LogDByDebug("initVideo adzConfig : " + videoConfig);
        if(videoConfig!=null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(videoConfig)){
            videoManager = getAdsManager(videoConfig.adzUnionType);
            AdDebugHelper.LogDByDebug("videoManger ： " + videoManager);
            if(videoManager!=null){
                this.videoManager.initVideo(videoConfig,c,listener);
            }
        }else{
            AdDebugHelper.LogDByDebug("服务器没有配置 video");
        }
    }

    public void initInsertVideo(Context c, VideoListener listener){

        // Same as initVideo but for the type-1 insert-video config, bound to insertVideoManager.
        VideoAdzConfig videoConfig  = getVideoConfig(ConfigManager.ADS_TYPE_VIDEO,1);
        AdDebugHelper.LogDByDebug("initInsertVideo adzConfig : " + videoConfig);
        if(videoConfig!=null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(videoConfig)){
            insertVideoManager = getAdsManager(videoConfig.adzUnionType);
            AdDebugHelper.LogDByDebug("insertVideoManger ： " + insertVideoManager);
            if(insertVideoManager!=null){
                this.insertVideoManager.initInsertVideo(videoConfig,c,listener);
            }

        }else{
            AdDebugHelper.LogDByDebug("服务器没有配置 insertVideo");
        }
    }

    /**
     * Does nothing until initVideo has bound an adapter; onConfigChange also calls it after each
     * config refresh.
     */
    public void loadVideo() {
        if(videoManager!=null){
            videoManager.loadVideo();
        }
    }

    public void loadInsertVideo() {
        if(insertVideoManager!=null){
            insertVideoManager.loadInsertVideo();
        }
    }

    public boolean canShowVideo(Context c) {
        return AdsControl.getInstance().canShowVideo(c);
    }

    public boolean canShowInsertVideo(Context c) {
        return  AdsControl.getInstance().canShowInsertVideo(c);
    }

    public boolean isVideoReady() {

        if(videoManager!=null){
            return videoManager.isVideoReady();
        }else{
            return false;
        }
    }

    public boolean isInsertVideoReady() {

        if(insertVideoManager!=null){
            return insertVideoManager.isInsertVideoReady();
        }else{
            return false;
        }
    }

    public void showVideo() {

        if(videoManager!=null){
            videoManager.showVideo();
        }
    }

    public void showVideo(String location) {

        if(videoManager!=null){
            videoManager.showVideo(location);
        }
    }

    public void showInsertVideo() {

        if(insertVideoManager!=null){
            insertVideoManager.showInsertVideo();
        }
    }

    public void showInsertVideo(String location) {

        if(insertVideoManager!=null){
            insertVideoManager.showInsertVideo(location);
        }
    }

    public void setVideoRequest(){
        if(videoManager!=null){
            videoManager.reportVideoRequest();
        }
    }
    /**
     * Close events go to AdsControl rather than the video adapter, so they are recorded even when
     * no video adapter is bound. setInsertVideoClose does the same.
     */
    public void setVideoClose(){
        AdsControl.getInstance().setVideoClose();
    }
    public void setVideoClick(){
        if(videoManager!=null){
            videoManager.reportVideoClick();
        }
    }
    public void setVideoBack(){
        if(videoManager!=null){
            videoManager.reportVideoBack();
        }
    }
    public void setVideoRequest(String location){
        if(videoManager!=null){
            videoManager.reportVideoRequest(location);
        }
    }
    public void setVideoClick(String location){
        if(videoManager!=null){
            videoManager.reportVideoClick(location);
        }
    }
    public void setVideoBack(String location){
        if(videoManager!=null){
            videoManager.reportVideoBack(location);
        }
    }
    public void setInsertVideoRequest(){
        if(insertVideoManager!=null){
            insertVideoManager.reportInsertVideoRequest();
        }
    }
    public void setInsertVideoClose(){
        AdsControl.getInstance().setInsertVideoClose();
    }
    public void setInsertVideoClick(){
        if(insertVideoManager!=null){
            insertVideoManager.reportInsertVideoClick();
        }
    }
    public void setInsertVideoBack(){
        if(insertVideoManager!=null){
            insertVideoManager.reportInsertVideoBack();
        }
    }
    public void setInsertVideoRequest(String location){
        if(insertVideoManager!=null){
            insertVideoManager.reportInsertVideoRequest(location);
        }
    }
    public void setInsertVideoClick(String location){
        if(insertVideoManager!=null){
            insertVideoManager.reportInsertVideoClick(location);
        }
    }
    public void setInsertVideoBack(String location){
        if(insertVideoManager!=null){
            insertVideoManager.reportInsertVideoBack(location);
        }
    }

    //------------------------video end---------------------

    //------------------------插屏 begin---------------------

    /**
     * 是否可以显示插屏
     * @param context
     * @param location
     * @return
     */
    public boolean canShowIntertitial(Context context,String location,String clickType){
        return AdsControl.getInstance().canShowIntertitial(context,location,clickType);
    }

    /**
     * 是否有插屏可以展示
     * @param location 插屏 key 的名字  首页home 定时time n s
     * @return
     */
    public boolean isInterstitialReady(String location,String clickType) {
        // Routes by clickType first, then by location. For example, ("home", "1") asks the
        // game-time manager, ("home", "0") the home manager, ("time", "0") the fixed-timer
        // manager, and ("level", "0") the regular manager. A null slot gives false.
        AdDebugHelper.LogDByDebug("isInterstitialReady location ： " + location + " type :" + clickType);
        if(GAME_TIME_INTERS_TYPE.equals(clickType)){
            if(gameTimeIntersManger!=null){
                return gameTimeIntersManger.isGameTimeInterstitialReady(location);
            }else{
                return false;
            }
        } else if(TextUtils.equals("home",location)){
            if(homeInterstitialManager!=null){
                return homeInterstitialManager.isHomeInterstitialReady(location);
            }else{
                return false;
            }
        }else if(TextUtils.equals("time",location)){
            if(fixIntersManger!=null){
                return fixIntersManger.isFixInterstitialReady(location);
            }else{
                return false;
            }
        }


        if(interstitialManager!=null){
            return interstitialManager.isInterstitialReady(location);
        }else{
            return false;
        }

    }

    /**
     * Four independent lookups, for homeinters 0 to 3, each bound to its own slot and all sharing
     * the same listener. The timed (fix) variant also needs isFixShowInters to return true. A
     * variant that fails its check leaves its slot as it was.
     */
    public void initInterstitial(Context c,InterstitialListener interstitialListener){
        InterAdzConfig adzConfig  = getIntersConfig(ConfigManager.ADS_TYPE_INTERS,0);
        AdDebugHelper.LogDByDebug("initInterstitial adzConfig : " + adzConfig);
        if(adzConfig!=null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(adzConfig)){
            interstitialManager = getAdsManager(adzConfig.adzUnionType);
            if(interstitialManager!=null){
                AdDebugHelper.LogDByDebug("服务器配置了 inters");
                this.interstitialManager.initInterstitial(adzConfig,c,interstitialListener);
            }
        }

        InterAdzConfig homeInterAdzConfig = getIntersConfig(ConfigManager.ADS_TYPE_INTERS,1);
        AdDebugHelper.LogDByDebug("initInterstitial homeInterAdzConfig : " + homeInterAdzConfig);
        if(homeInterAdzConfig!=null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(homeInterAdzConfig)){
            homeInterstitialManager = getAdsManager(homeInterAdzConfig.adzUnionType);
            if(homeInterstitialManager!=null){
                AdDebugHelper.LogDByDebug("服务器配置了 home插屏");
                this.homeInterstitialManager.initHomeInterstitial(homeInterAdzConfig,c,interstitialListener);
            }
        }

        InterAdzConfig fixInterAdzConfig = getIntersConfig(ConfigManager.ADS_TYPE_INTERS,2);
        AdDebugHelper.LogDByDebug("initInterstitial fixInterAdzConfig : " + fixInterAdzConfig);
        if(fixInterAdzConfig!=null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(fixInterAdzConfig)
                && isFixShowInters(c)){
            fixIntersManger = getAdsManager(fixInterAdzConfig.adzUnionType);
            if(fixIntersManger!=null){
                AdDebugHelper.LogDByDebug("服务器配置了 定时插屏");
                this.fixIntersManger.initFixInterstitial(fixInterAdzConfig,c,interstitialListener);
            }
        }

        InterAdzConfig gameTimeInterAdzConfig = getIntersConfig(ConfigManager.ADS_TYPE_INTERS,3);
        AdDebugHelper.LogDByDebug("initInterstitial gameTimeInterAdzConfig : " + gameTimeInterAdzConfig);
        if(gameTimeInterAdzConfig!=null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(gameTimeInterAdzConfig)){
            gameTimeIntersManger = getAdsManager(gameTimeInterAdzConfig.adzUnionType);
            if(gameTimeIntersManger!=null){
                AdDebugHelper.LogDByDebug("服务器配置了 游戏定时插屏");
                this.gameTimeIntersManger.initGameTimeInterstitial(gameTimeInterAdzConfig,c,interstitialListener);
            }
        }
    }

    /**
     * 是否开启定时插屏
     * @param c
     * @return
     */
    public boolean isFixShowInters(Context c) {
        // The online switch "fix_show_inters" controls the timed interstitial. When the constant
        // AppLocation is 1, that switch is overridden to 45, unless the organic check says to hide
        // it. The method returns false only when the resulting value is 0, or when the organic
        // check applies; otherwise it returns true.
        long onlineParam = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("fix_show_inters"),0);
        int appLocation = ConstantReader.getAdsContantValueInt("AppLocation",0);
        if(appLocation == 1){
            if(isOrganicOnlinOpen()){
                return false;
            }
            onlineParam = 45;
        }
        AdDebugHelper.LogDByDebug("DAUAdzManager  mFixShowInters : " + onlineParam);
        if(onlineParam == 0)
            return false;

        // Derives the interval that is written to the log: the "time" spacing if it is at least
        // 15, otherwise 45. For example, spacing 10 gives 45 and spacing 30 gives 30. The return
        // value does not depend on it.
        long timeInterSpace = getInstance().getTimeInterSpaceTime(c,"time");
        long fixShowInters = 45;
        if (timeInterSpace >= 15){
            fixShowInters = timeInterSpace;
        }
        AdDebugHelper.LogDByDebug("DAUAdzManager  isFixShowInters mFixShowInters : " + fixShowInters);

        return  true;
    }

    private boolean isOrganicOnlinOpen(){
        // True only when the online switch "hide_organic_time_inters" is above zero and the stored
        // "AF_STATUS" preference equals "Organic".
        int onlinOpen = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("hide_organic_time_inters"),0);
        String af_status = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "AF_STATUS", "");
        AdDebugHelper.LogDByDebug(" onlinOpen: " + onlinOpen);
        AdDebugHelper.LogDByDebug(" AF_STATUS:" + af_status);
        return onlinOpen > 0 && TextUtils.equals("Organic", af_status);
    }

    /**
     * Loads every interstitial slot that has been bound, each through its variant-specific load
     * method; onConfigChange also calls it.
     */
    public void loadInterstitial() {
        if(interstitialManager!=null){
            interstitialManager.loadInterstitial();
        }

        if(homeInterstitialManager!=null){
            homeInterstitialManager.loadHomeInterstitial();
        }

        if(fixIntersManger!=null){
            fixIntersManger.loadFixInterstitial();
        }

        if(gameTimeIntersManger!=null){
            gameTimeIntersManger.loadGameTimeInterstitial();
        }

    }

    public int getTimeInterSpaceTime(Context c,String type) {
        return AdsControl.getInstance().getTimeInterSpaceTime(c,type);
    }

    public void setIntersClose(String location,String type) {
        AdsControl.getInstance().setIntersClose(location,type);
    }


    public void showHomeInterstitial(String location){
        AdDebugHelper.LogDByDebug("showHomeInterstitial location ： " + location );
        if(homeInterstitialManager!=null){
            homeInterstitialManager.showHomeInterstitial(location);
        }
    }


    /**
     * 游戏定时插屏 展示
     * @param location
     */
    public void showGameTimeInterstitial(String location) {
        AdDebugHelper.LogDByDebug("showGameTimeInterstitial location ： " + location );
        if(gameTimeIntersManger!=null){
            gameTimeIntersManger.showGameTimeInterstitial(location);
        }
    }


    public void showInterstitial(String location) {
       AdDebugHelper.LogDByDebug("showInterstitial location ： " + location );
        if(interstitialManager!=null){
            interstitialManager.showInterstitial(location);
        }
    }

    /**
     * 定时插屏 展示
     * @param location
     */
    public void showFixInterstitial(String location) {
        AdDebugHelper.LogDByDebug("showFixInterstitial location ： " + location );
        if(fixIntersManger!=null){
            fixIntersManger.showFixInterstitial(location);
        }
    }
    //------------------------插屏 end---------------------

    public DAUNetConfig getDAUNetConfig() {
        return netConfig;
    }

    /////////////////////// FeedNative /////////////////////////////
    public void requestFeedNativeAds(String uiId, Context c, FeedNativeListener feedNativeListener) {


        // Chooses the native config by uiId through a substring match and binds feedNativeManager.
        // A missing config or a blocked frequency cap reports failure to the listener. A config
        // whose union type has no registered adapter calls neither the adapter nor the listener.
        NativeAdzConfig adzConfig = (NativeAdzConfig) getNativeConfig(ConfigManager.ADS_TYPE_NATIVE, uiId);
        AdDebugHelper.LogDByDebug("requestFeedNativeAds adzConfig : " + adzConfig);
        if (adzConfig != null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            feedNativeManager = getAdsManager(adzConfig.adzUnionType);
            if (feedNativeManager != null) {
                feedNativeManager.requestFeedNativeAds(adzConfig, c, feedNativeListener);
            }
        } else {
            feedNativeListener.onReceiveNativeAdFailed("服务器没有配置 : " + uiId);
            AdDebugHelper.LogDByDebug("服务器没有配置 : " + uiId);
        }
    }

    /**
     * Same selection as requestFeedNativeAds, but the adapter is used only for this call and is
     * not stored, so the feed-native methods below are not affected.
     */
    public void requestNativeAds(String uiId, int nAdsNum, Context c, NativeAdCallback nativeAdCallback) {
        NativeAdzConfig adzConfig = (NativeAdzConfig) getNativeConfig(ConfigManager.ADS_TYPE_NATIVE, uiId);
        AdDebugHelper.LogDByDebug("requestNativeAds adzConfig : " + adzConfig);
        if (adzConfig != null && AdsFrequencyManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            AdAdapter manager = getAdsManager(adzConfig.adzUnionType);
            if (manager != null) {
                manager.requestNativeAds(adzConfig, nAdsNum, c, nativeAdCallback);
            }
        } else {
            nativeAdCallback.onReceiveNativeAdFailed("服务器没有配置 : " + uiId);
            AdDebugHelper.LogDByDebug("服务器没有配置 : " + uiId);
        }
    }

    /**
     * The feed-native ready, load, show, visibility and remove calls all use the adapter bound by
     * the most recent successful requestFeedNativeAds.
     */
    public boolean isFeedNativeReady() {
        if (feedNativeManager != null) {
            return feedNativeManager.isFeedNativeReady();
        }
        return false;
    }


    public void loadFeedNative() {
        if (feedNativeManager != null) {
            feedNativeManager.loadFeedNative();
        }
    }

    public void setNativeClose(){
        AdsControl.getInstance().setNativeClose();
    }

    public  boolean canShowNative(Context c){
        return  AdsControl.getInstance().canShowNative(c);
    }

    public void showFeedNative(int topMargin) {
        if (feedNativeManager != null) {
            feedNativeManager.showFeedNative(topMargin);
        }
    }

    public void setFeedNativeVisible(int visible) {
        if (feedNativeManager != null) {
            feedNativeManager.setFeedNativeVisible(visible);
        }
    }

    public void removeFeedNative() {
        if (feedNativeManager != null) {
            feedNativeManager.removeFeedNativeAds();
        }
    }

}
