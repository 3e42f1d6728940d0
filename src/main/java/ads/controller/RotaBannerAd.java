/*
 * Rotates ad requests across the configured platforms of one ad zone. Each RotaTask run picks the
 * remaining platform with the lowest priority number, with a weighted random choice among ties,
 * builds its adapter through the subclass and launches it. The adapter's callback then either
 * schedules a refresh or runs the task again for the next platform. startRequestAd must be called
 * first to create the single-thread scheduler and the current rotaTask; refreshes reuse that task
 * after setDefault rebuilds its queue from config. Request spacing per platform (mReqTime) and the
 * banner failure delay are shared across rotations, and AdsFrequencyManager counters are bumped on
 * request, load success, show and click.
 */
package ads.controller;

import android.content.Context;
import android.text.TextUtils;

import com.jh.configmanager.AdTypes;

import ads.adapter.AdsAdapter;
import ads.adapter.BannerAd2;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.AdsFrequencyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class RotaBannerAd extends BaseController {
    /**
     * 从高优先级开始请求广告
     */
    ScheduledExecutorService scheduler;
    /**
     * The rotation currently in charge. Listener callbacks compare their own task with this field,
     * so a task replaced by startRequestAd stops driving refreshes or further platform attempts.
     */
    RotaTask rotaTask;
    /**
     * Last pass time per platId for canReqInter. It outlives rotations; startRequestAd does not
     * clear it.
     */
    private HashMap<Integer,Long> mReqTime = new HashMap<Integer,Long>();


    /**
     * Stored here and also handed to the new RotaTask through setReqCount, which passes it to each
     * adapter's handle call.
     */
    private int nativeReqCount;
    private boolean isHighMemorySDK = false;//是否屏蔽消耗cpu高官方
    /**
     * Failure delay in ms, taken from the last BannerAd2 whose request failed. It is never reset,
     * so it keeps acting as the minimum delay of later failure refreshes.
     */
    private int bannerFailRefreshTime;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    private AdapterHolder getAdapterRotate(List<AdPlatConfig> adPlatDistribConfigs) {
        AdDebugHelper.LogDByDebug("getAdapterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        AdPlatConfig adPlatDistribConfig = getRotaPlatConfig(adPlatDistribConfigs);
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
    }

    private AdapterHolder getPlatAdapterConfig(List<AdPlatConfig> adPlatDistribConfigs, AdPlatConfig adPlatDistribConfig) {
        AdapterHolder adapterHolder = null;
        if (adPlatDistribConfig != null) {
            Class adapterClass = getAdapterClassByPlatId(adPlatDistribConfig.platId);
            AdDebugHelper.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            if (adapterClass != null) {
                adapterHolder = new AdapterHolder(adapterClass, adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                if (adPlatDistribConfigs.size()>0) {
                    AdDebugHelper.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
                    adapterHolder = getAdapterRotate(adPlatDistribConfigs);

                }
            }
        }
        return adapterHolder;
    }


    /**
     * May return null, in which case run skips that platform and tries the next one.
     */
    protected abstract AdsAdapter newDAUAdsdapter(Class<?> adapterClazz, AdPlatConfig config);

    /**
     * Returns true only when setHighMemorySDK(true) was called and the adapter is a BannerAd2 that
     * reports itself as high-memory; run skips such adapters.
     */
    private boolean isHighMemory(AdsAdapter adapter) {
        boolean result = false;
        if (isHighMemorySDK) {
            if (null != adapter && adapter instanceof BannerAd2) {
                result = ((BannerAd2) adapter).isHighMemoryBanner();
            }
        }
        return result;
    }

    protected abstract void notifyReceiveAdFailed(String reason);

    public void setHighMemorySDK(boolean flag) {
        isHighMemorySDK = flag;
    }

    /**
     * One rotation over the zone's platforms. The same instance is reused by refreshes:
     * requestRefreshAd calls setDefault and reschedules it, so queue, timeouts and attemptCount
     * start over, while reqCount keeps its value.
     */
    class RotaTask implements Runnable {
        int attemptCount = 0;//循环查询次数
        long startTimeMs = -1;//开始时间
        List<AdPlatConfig> adapterQueue;// 分类以及优先级筛选后的平台剩余平台列表
        int timeoutMs;//请求总时长 s * 1000 转为 ms
        int skipTimeoutMs;// 单个平台请求超时时长
        /**
         * Passed unchanged to every adapter.handle call of this task.
         */
        private int reqCount;

        public RotaTask() {
            setDefault();
        }

        private void setDefault() {
            // The config list is copied because getPlatAdapterConfig removes each pick from this
            // queue, and config.adPlatDistribConfigs has to stay whole for the next setDefault.
            adapterQueue = Collections.synchronizedList(new ArrayList(config.adPlatDistribConfigs));
            // reqOutTime and skipOutTime are seconds, and the int cast truncates: 9.5 becomes 9500
            // ms.
            timeoutMs = (int) (config.reqOutTime * 1000);
            skipTimeoutMs = (int) (config.skipOutTime * 1000);
            if (skipTimeoutMs > timeoutMs) {//两个配置异常情况
                AdDebugHelper.LogDByDebug("服务器配置异常");
                timeoutMs = 9000;
                skipTimeoutMs = 3000;
            }
            // startTimeMs is not cleared here; run sets it again because attemptCount is back at
            // 0.
            attemptCount = 0;
        }

        public void run() {
            //从高到低遍历去和sdk交互,如果查询成功则中断查询
            AdapterHolder adapterHolder = null;
            //首次轮转时记录开始时间
            if (attemptCount == 0) {
                // attemptCount only grows once an adapter has been created, so picks skipped
                // before that point restart the clock.
                startTimeMs = System.currentTimeMillis();
            }
            adapterHolder = getAdapterRotate(adapterQueue);
            // The timeout is checked after getAdapterRotate has already removed the picked config
            // from the queue, so a timed-out pick is consumed too.
            boolean isTimeOut = (System.currentTimeMillis() - startTimeMs) > timeoutMs;
            // Picks made after the total time has run out are dropped, which ends the rotation
            // below.
            if (isTimeOut) {
                reportReqOutAdFail();
                adapterHolder = null;
            }
            if (adapterHolder == null) {
                AdDebugHelper.LogDByDebug("无适配器, 跳出循环");
                // Interstitial zones send no rota request reports.
                if (config.adzType != AdTypes.ADS_TYPE_INTERS) {
                    reportRotaRequestAd();
                    reportRotaRequestAdFail();
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                AdDebugHelper.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);
                // Only banner zones schedule a new rotation after running out; other zone types
                // stop here until startRequestAd is called again.
                if (config.adzType == AdTypes.ADS_TYPE_BANNER) {
                    int refreshTime = (int) (((BannerAdzConfig) config).banRefreshTime * 1000);
                    AdDebugHelper.LogDByDebug("run refreshTime : " + refreshTime);
                    setRequestFailAd(refreshTime);
                }
            } else {
                AdPlatConfig platConfig = adapterHolder.getAdPlatConfig();
                // canReqInter records the current time when it passes, even if the frequency check
                // or adapter creation below then fails.
                if (!canReqInter(platConfig)) {
                    AdDebugHelper.LogDByDebug("请求间隔不足，轮转到次优先级广告");
                    // Each pick has already been removed from adapterQueue, so this recursion is
                    // at most as deep as the number of platforms left.
                    run();
                } else if(!AdsFrequencyManager.getInstance().canReqMaxNum(platConfig,config.adzType)){
                    AdDebugHelper.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                    run();
                }else {
                    //实例化适配器
                    AdsAdapter adapter = newDAUAdsdapter(adapterHolder.getAdapterClass(), platConfig);
                    if (adapter == null) {
                        // The adapter could not be built: the next platform is tried.
                        run();
                        return;
                    }
                    //配置单次渠道流程超时时间
                    int reqOutTimeThisAdapter = adapter.getRotaTimeOut();
                    // The adapter's own timeout overrides the per-platform one when it is longer.
                    // Example: skip 3000, adapter 5000, total 9000. Since 9000 < 10000, the total
                    // becomes 14000, and config.reqOutTime becomes 14, so the next setDefault also
                    // starts at 14000.
                    if (reqOutTimeThisAdapter > skipTimeoutMs) {
                        adapter.setReqOutTime(reqOutTimeThisAdapter);
                        if (timeoutMs < reqOutTimeThisAdapter * 2) {
                            timeoutMs += reqOutTimeThisAdapter;
                            config.reqOutTime = timeoutMs / 1000;
                            AdDebugHelper.LogDByDebug(" setReqOutTime reqOutTime: " + timeoutMs);
                        }
                    } else {
                        adapter.setReqOutTime(skipTimeoutMs);
                    }
                    // Counted before the high-memory check, so a skipped high-memory adapter still
                    // stops startTimeMs from being reset.
                    attemptCount++;
                    AdDebugHelper.LogDByDebug(String.format("开始查询第%s次", attemptCount));
                    if (!isHighMemory(adapter)) {
                        // The listener is attached before handle, so callbacks fired during handle
                        // are not lost.
                        setReqListener(adapterHolder, adapter);
                        if (adapter.handle(reqCount)) {//如果不启动，视为请求失败，进入下次请求
                            // Request counter (suffix _0) for the platform key and for the
                            // zone-wide _all key. Each is skipped when its limit string is null or
                            // "0,0,0,0".
                            if (platConfig.timesLimit != null && !TextUtils.equals(platConfig.timesLimit, "0,0,0,0")) {
                                AdsFrequencyManager.getInstance().setNumCount(config.adzType + "_" + platConfig.platId + "_0");
                            }
                            if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                                AdsFrequencyManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_0");
                            }

                        } else {
                            AdDebugHelper.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
                            run();
                        }
                    } else {
                        AdDebugHelper.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                        run();
                    }
                }
            }
        }

        /**
         * Counter suffixes are _1 for a successful load, _2 for a show and _3 for a click, each
         * kept under adzType_platId and adzType_adzId_all. Counters are bumped even for callbacks
         * from a replaced task.
         */
        private void setReqListener(final AdapterHolder holder, final AdsAdapter adapter) {
            adapter.setReaAdListener(new AdsAdapter.ReaAdListener() {
                @Override
                public void ClickCallBack() {
                    if (holder.platConfig.timesLimit!=null&&!TextUtils.equals(holder.platConfig.timesLimit, "0,0,0,0")){
                        AdsFrequencyManager.getInstance().setNumCount(config.adzType+"_"+holder.platConfig.platId+"_3");
                    }
                    if (config.timesLimit!=null&&!TextUtils.equals(config.timesLimit, "0,0,0,0")){
                        AdsFrequencyManager.getInstance().setNumCount(config.adzType+"_"+config.adzId+"_all_3");
                    }
                }

                @Override
                public void ReqCallBack(Boolean isSuccess) {
                    if (isSuccess) {
                        if(config.adzType != AdTypes.ADS_TYPE_INTERS) {
                            reportRotaRequestAd();
                            // The success report measures time from this task's startTimeMs, which
                            // is the start of the rotation, not of this platform's request.
                            getOuter().reportRotaRequestAdSuccess(startTimeMs);
                        }
                        if (holder.platConfig.timesLimit!=null&&!TextUtils.equals(holder.platConfig.timesLimit, "0,0,0,0")){
                            AdsFrequencyManager.getInstance().setNumCount(config.adzType+"_"+holder.platConfig.platId+"_1");
                        }
                        if (config.timesLimit!=null&&!TextUtils.equals(config.timesLimit, "0,0,0,0")){
                            AdsFrequencyManager.getInstance().setNumCount(config.adzType+"_"+config.adzId+"_all_1");
                        }
                        // A callback from an earlier rotation (startRequestAd or resume made a new
                        // task since) drives no rotation.
                        if (rotaTask == RotaTask.this) {
                            // Only BannerAd2 adapters schedule a refresh, and only when their
                            // refresh time is under 600000 ms; otherwise the rotation ends on
                            // success.
                            setRequestRefreshAd(adapter);//设置刷新时间
                        }
                    } else if (rotaTask == RotaTask.this) {
                        setRequestFailAdTime(adapter);
                        // With an empty queue the rotation ends here. Otherwise the total timeout
                        // is checked in the next run, which reports the failure itself.
                        if (adapterQueue.size() == 0) {
                            AdDebugHelper.LogDByDebug(adapterQueue.size() == 0 ? "适配器全部轮转完，退出轮转" : "总时长超时，退出轮转");
                            if (config.adzType != AdTypes.ADS_TYPE_INTERS) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail();
                            }
                            notifyReceiveAdFailed("No Ad Loaded 请求超时");
                            if (config.adzType == AdTypes.ADS_TYPE_BANNER) {
                                int refreshTime = (int) (((BannerAdzConfig) config).banRefreshTime * 1000);
                                AdDebugHelper.LogDByDebug("else refreshTime : " + refreshTime);
                                setRequestFailAd(refreshTime);
                            }
                        } else {
                            AdDebugHelper.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
                            if (scheduler != null && !scheduler.isShutdown()) {
                                if (rotaTask != null) {
                                    // The current task is executed again without setDefault, so it
                                    // continues with the platforms still left in adapterQueue and
                                    // with the same start time.
                                    scheduler.execute(rotaTask);
                                }
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                    if (holder.platConfig.timesLimit!=null&&!TextUtils.equals(holder.platConfig.timesLimit, "0,0,0,0")){
                        AdsFrequencyManager.getInstance().setNumCount(config.adzType+"_"+holder.platConfig.platId+"_2");
                    }
                    if (config.timesLimit!=null&&!TextUtils.equals(config.timesLimit, "0,0,0,0")){
                        AdsFrequencyManager.getInstance().setNumCount(config.adzType+"_"+config.adzId+"_all_2");
                    }
                }
            });
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }
        final RotaBannerAd getOuter() {
            return RotaBannerAd.this;
        }
    }

    /**
     * Pairs the adapter class resolved for a platform with that platform's config, for run to
     * build the adapter.
     */
    class AdapterHolder {
        Class<?> adapterClass;
        AdPlatConfig platConfig;
        public AdapterHolder(Class<?> adapterClass, AdPlatConfig adPlatDistribConfig) {
            this.adapterClass = adapterClass;
            this.platConfig = adPlatDistribConfig;
        }

        public AdPlatConfig getAdPlatConfig() {
            return this.platConfig;
        }

        public Class<?> getAdapterClass() {
            return this.adapterClass;
        }

        public void setAdPlatConfig(AdPlatConfig adPlatDistribConfig) {
            this.platConfig = adPlatDistribConfig;
        }

        public void setAdapterClass(Class<?> adapterClass) {
            this.adapterClass = adapterClass;
        }
    }

    /**
     * 从高到低设置优先级
     *
     * @param platConfigs
     * @return 选中的平台配置
     */
    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> platConfigs) {
        AdPlatConfig adPlatDistribConfig = null;
        // An empty or null list gives null, which run treats as the end of the rotation.
        if (platConfigs != null && platConfigs.size() != 0) {
            if (platConfigs.size() == 1) {
                adPlatDistribConfig = platConfigs.get(0);
            } else if (platConfigs.size() > 1) {
                // A lower priority number wins. Example: A(priority 2), B(priority 1, percent
                // 0.3), C(priority 1, percent 0.7). B replaces A, C ties with B, so B and C are
                // drawn with total weight 100.
                int compareValue = platConfigs.get(0).priority;
                List<AdPlatConfig> rotationList = new ArrayList<AdPlatConfig>();
                rotationList.add(platConfigs.get(0));
                // Weights are percent times 100, truncated: 0.255 gives 25.
                int totalWeight = (int) (platConfigs.get(0).percent * 100);
                int size = platConfigs.size();
                for (int i = 1; i < size; i++) {
                    int compareValue2 = platConfigs.get(i).priority;
                    if (compareValue2 < compareValue) {
                        rotationList.clear();
                        rotationList.add(platConfigs.get(i));
                        compareValue = compareValue2;
                        totalWeight = (int) (platConfigs.get(i).percent * 100);
                    } else if (compareValue2 == compareValue) {
                        rotationList.add(platConfigs.get(i));
                        totalWeight = totalWeight + (int) (platConfigs.get(i).percent * 100);
                    }
                }
                if (rotationList.size() == 1) {
                    adPlatDistribConfig = rotationList.get(0);
                } else if (rotationList.size() > 1) {
                    int weightSum = 0;
                    // randomVal falls in [0, totalWeight). With weights 30 and 70, values 0–29
                    // pick the first entry and 30–99 pick the second. With no weight at all (every
                    // percent below 0.01) it is 0 and the last entry is picked.
                    int randomVal = totalWeight > 0 ? new Random().nextInt(totalWeight) : 0;
                    for (int i = 0, si = rotationList.size(); i < si; i++) {

                        adPlatDistribConfig = rotationList.get(i);
                        weightSum = weightSum + (int) (adPlatDistribConfig.percent * 100);
                        if (randomVal < weightSum) {
                            break;
                        }
                    }
                }
                rotationList.clear();
            }
        }
        return adPlatDistribConfig;
    }

    //更新失败刷新（用于请求广告流程失败）
    private void setRequestFailAd(int refreshTime) {
        // The larger delay wins. With banRefreshTime 30 s (30000 ms) and bannerFailRefreshTime
        // 60000, the next rotation starts after 60000 ms.
        if (bannerFailRefreshTime>refreshTime) {
            refreshTime = bannerFailRefreshTime;
        }
        requestRefreshAd(refreshTime);
    }

    private int getRefreshTime(AdsAdapter adapter) {
        // Callers check instanceof BannerAd2 before calling this cast.
        return ((BannerAd2) adapter).getBannerRefreshTime();
    }

    private void requestRefreshAd(int refreshTime) {
        // Nothing is scheduled before startRequestAd has created the scheduler, or after it has
        // been shut down.
        if (null != scheduler&&!scheduler.isShutdown()) {
            if (null != rotaTask) {
                // The queue is rebuilt from config and the timeouts are read again, which picks up
                // any reqOutTime that run extended earlier.
                rotaTask.setDefault();
                scheduler.schedule(rotaTask, refreshTime, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void setRequestRefreshAd(AdsAdapter adapter) {
        if (null != adapter && adapter instanceof BannerAd2) {
            int refreshTime = getRefreshTime(adapter);
            AdDebugHelper.LogDByDebug("setRequestRefreshAd refreshtime ： " + refreshTime);
            // 600000 ms is ten minutes; a refresh time at or above it schedules nothing, so the
            // zone stops refreshing.
            if (refreshTime < 600_000) {
                requestRefreshAd(refreshTime);
            }
        }
    }

    private void setRequestFailAdTime(AdsAdapter adapter) {
        if (null != adapter && adapter instanceof BannerAd2) {
            bannerFailRefreshTime = ((BannerAd2) adapter).getBannerFailTime();
            AdDebugHelper.LogDByDebug("setRequestFailAdTime bannerFailRefreshTime ： " + bannerFailRefreshTime);
        }
    }

    /**
     * Spacing in seconds between passes for one platform, shared by all rotations. Example:
     * reqInter 5 with the last pass at t=0 gives false at t=3000 ms, which keeps the old time, and
     * true at t=5001 ms, which stores 5001. A first request, or reqInter below 1, always passes
     * and stores the current time.
     */
    public boolean canReqInter(AdPlatConfig adPlatConfig){
        int platId = adPlatConfig.platId;
        double reqInter = adPlatConfig.reqInter;//s
        if (reqInter<1||!mReqTime.containsKey(platId)){
            mReqTime.put(platId,System.currentTimeMillis());
            return true;
        }
        long starttime = mReqTime.get(platId);
        long now = System.currentTimeMillis();
        AdDebugHelper.LogDByDebug("canReqInter reqInter : "+reqInter);
        if(now-starttime>reqInter*1000){
            mReqTime.put(platId,now);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Starts a fresh rotation, replacing any running one.
     */
    public void startRequestAd(int nativeReqCount) {
        this.nativeReqCount = nativeReqCount;
        if (this.adapters != null && this.adapters.size() != 0) {
            // With adapters present but no config, it returns without notifying a failure.
            if (config == null) {
                return;
            }
            if (scheduler != null) {
                // shutdownNow drops pending refreshes. Callbacks of the old task no longer match
                // rotaTask and are ignored.
                scheduler.shutdownNow();
                scheduler = null;
            }

            // One thread, so scheduled and re-executed rotation steps never run at the same time
            // as each other.
            scheduler = Executors.newScheduledThreadPool(1);
            if (rotaTask != null) {
                rotaTask = null;
            }
            rotaTask = new RotaTask();
            rotaTask.setReqCount(nativeReqCount);
            scheduler.execute(rotaTask);
        } else {
            AdDebugHelper.LogDByDebug("无适配器");
            // A null or empty adapters collection fails at once, with no retry.
            notifyReceiveAdFailed("无适配器");
        }

    }
}
