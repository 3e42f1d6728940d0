/*
 * Rotates ad requests through numbered priority groups of platform adapters, keeps each adapter
 * that loads in a map ordered by its priority percent, and shows the best loaded one on demand.
 * load syncs the adapters with the config and calls requestAdapters, which starts the fallback
 * platforms and then group 1. requestAdaptersByGroup starts the idle adapters of one group and
 * arms TimeDownRunnable, and each load result comes back through isRequestComplete, which either
 * moves to the next group or ends the round. A round also ends when every group has been tried or
 * when the time since group 1 exceeds groupTimeout, and DelayRequestAdRunnable then retries after
 * requestInterval. init must run first because it creates mHandler and reads the timeouts.
 */
package ads.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import ads.adapter.AdsAdapter;
import ads.config.AdPlatConfig;
import ads.dau.helper.AdDebugHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GroupAdController extends BaseController {

    String logTag = "DAUGroupController";

    // loaded adapters, keyed by their priority percent
    TreeMap<Double, AdsAdapter> loadAdapters = new TreeMap<>();
    // configured adapters, keyed by platform id
    HashMap<Integer, AdsAdapter> platIdAdapters = new HashMap<>();
    // adapters of the group currently being requested
    HashMap<Integer, AdsAdapter> groupAdapters = new HashMap<>();
    /**
     * True while no request round is running. DelayRequestAdRunnable and reportPlatformRequest
     * start a new round only while it is true.
     */
    boolean requestFinished = true;
    /**
     * In milliseconds. Fallback adapters get 30 times this value, 90000 ms, as their request
     * timeout.
     */
    int defaultTimeout = 3000;
    // group currently being requested
    int groupId = 1;
    /**
     * Delay in milliseconds before a retry round; initAd raises it to at least 5000.
     */
    int requestInterval;
    /**
     * Per-adapter request timeout in milliseconds, taken from skipOutTime.
     */
    int requestTimeout;
    // time the rotation started with group 1
    long lastGroupTime;
    /**
     * Allowed time in milliseconds for a whole rotation, counted from lastGroupTime.
     */
    int groupTimeout;
    int defaultShowOutTime = 2000;

    /**
     * Adapter currently on screen. It is never restarted, never counted as loaded, and receives
     * the lifecycle calls until onAdClosed clears it.
     */
    AdsAdapter showAdapter;

    /**
     * Created in initAd; null before init, so every post depends on init having run.
     */
    public Handler mHandler;

    int location = 0;

    // fallback platform adapters, keyed by platform id
    HashMap<Integer, AdsAdapter> outPlatIdAdapters = new HashMap<>();

    /**
     * Removing before posting keeps at most one pending retry.
     */
    private void DelayRequest() {
        log("DelayRequest reqInterTime : " + requestInterval);
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, requestInterval);
    }

    /**
     * Creates or reconfigures the adapters of the given platform configs.
     */
    private void addNewPlatAdapter(List<AdPlatConfig> dauAdPlatConfigs) {
        // A platId that already has an adapter is reconfigured in place, so its load state
        // survives a config refresh. A platId without an adapter class, or one for which
        // newDAUAdsdapter returns null, is skipped. A duplicate platId in the list reconfigures
        // the same adapter a second time.
        for (int i = 0; i < dauAdPlatConfigs.size(); i++) {
            AdPlatConfig data = dauAdPlatConfigs.get(i);
            Class<?> adapterClass = getAdapterClassByPlatId(data.platId);
            if (adapterClass == null) {
                log("addNewPlatAdapter \u65e0\u6b64\u9002\u914d\u5668 : " + data.platId);
                continue;
            }
            AdsAdapter adAdapter;
            if (platIdAdapters.containsKey(data.platId)) {
                adAdapter = platIdAdapters.get(data.platId);
                adAdapter.reSetConfig(config, data);
            } else {
                adAdapter = newDAUAdsdapter(adapterClass, data);
                if (adAdapter == null) {
                    continue;
                }
            }
            platIdAdapters.put(data.platId, adAdapter);
        }
        log("addNewPlatAdapter mPlatIdAdapters : " + platIdAdapters);
    }

    /**
     * Creates or reconfigures the fallback platform adapters.
     */
    private void addOutPlatAdapter() {
        // Works on a copy of config.outAdPlatDistribConfigs, or on an empty list when config is
        // null, so the loop runs zero times.
        List<AdPlatConfig> adPlatConfigs = new ArrayList<>();
        if (config != null) {
            adPlatConfigs = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        for (int i = 0; i < adPlatConfigs.size(); i++) {
            AdPlatConfig data = adPlatConfigs.get(i);
            Class<?> adapterClass = getAdapterClassByPlatId(data.platId);
            if (adapterClass == null) {
                log("addOutPlatAdapter \u65e0\u6b64\u9002\u914d\u5668 : " + data.platId);
                continue;
            }
            AdsAdapter adAdapter;
            if (outPlatIdAdapters.containsKey(data.platId)) {
                adAdapter = outPlatIdAdapters.get(data.platId);
                adAdapter.reSetConfig(config, data);
            } else {
                adAdapter = newDAUAdsdapter(adapterClass, data);
                if (adAdapter == null) {
                    continue;
                }
            }
            outPlatIdAdapters.put(data.platId, adAdapter);
        }
        log("addOutPlatAdapter mOutPlatIdAdapters : " + outPlatIdAdapters);
    }


    /**
     * Checks the current group.
     *
     * @param force finish the group even if adapters are still requesting (the group timeout)
     */
    private void checkRequestComplete(boolean force) {
        // The group result of isRequestComplete is discarded; only its side effects matter here.
        isRequestComplete(force);
    }

    /**
     * @return whether an adapter of the current group, other than the shown one, has loaded
     */
    private boolean groupIsLoad() {
        // Scans every entry rather than stopping early. The shown adapter never counts, even when
        // its state is success.
        boolean hasLoaded = false;
        for (Map.Entry<Integer, AdsAdapter> entry : groupAdapters.entrySet()) {
            int platId = entry.getKey();
            AdsAdapter adapter = entry.getValue();
            log("groupIsLoad platid : " + platId);
            if ((adapter.getStateSuccess()) && (adapter != showAdapter)) {
                hasLoaded = true;
            }
        }
        return hasLoaded;
    }

    /**
     * Reads the timeouts and the request interval from the config.
     */
    private void initAd(Context activity) {
        // reqOutTime and skipOutTime are seconds, converted here to milliseconds.
        groupTimeout = (int) (config.reqOutTime * 1000.0);
        requestTimeout = (int) (config.skipOutTime * 1000.0);
        // Either value below its floor resets both. Example: skipOutTime 20 gives 20000, which is
        // under 30000, so requestTimeout becomes 60000 and groupTimeout becomes 300000 whatever
        // reqOutTime held.
        if (requestTimeout < 30000 || groupTimeout < 100000) {
            requestTimeout = 60000;
            groupTimeout = 300000;
        }
        // Example: reqInterTime 2.5 gives 2500, which is raised to 5000.
        requestInterval = (int) (config.reqInterTime * 1000.0);
        if (requestInterval < 5000) {
            requestInterval = 5000;
        }
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        mHandler = new Handler();
    }

    /**
     * Collects the loaded adapters of the current group and moves on to the next group
     * once no adapter of the group is still requesting.
     *
     * @param force finish the group even if adapters are still requesting
     * @return whether the group has a loaded adapter usable before the shown one
     */
    private boolean isRequestComplete(boolean force) {
        boolean isGroupComplete = false;
        log("isRequestComplete mRequestGroupAdapters : " + groupAdapters);
        // An empty group means no group is being requested. If nothing is shown and nothing is
        // loaded, a retry is queued after requestInterval. The result is true only when nothing is
        // shown.
        if (groupAdapters != null && groupAdapters.size() == 0) {
            requestFinished = true;
            log("isRequestComplete mShowAdapter : " + showAdapter);
            if (showAdapter == null) {
                if (!isLoaded() && requestFinished) {
                    mHandler.removeCallbacks(DelayRequestAdRunnable);
                    mHandler.postDelayed(DelayRequestAdRunnable, requestInterval);
                }
                return true;
            }
            return false;
        }
        // Stays true only if no adapter of the group other than the shown one is still in the
        // request state.
        boolean isRequesting = true;
        int loadAdapterNum = 0;
        for (Map.Entry<Integer, AdsAdapter> entry : groupAdapters.entrySet()) {
            int platId = entry.getKey();
            AdsAdapter adapter = entry.getValue();
            // A loaded adapter completes the group when nothing is shown, or when its group number
            // is below the shown adapter's. Example: shown adapter in group 2 and a loaded one in
            // group 1 gives true; a loaded one in group 3 does not.
            if (adapter.getStateSuccess()) {
                if (showAdapter != null) {
                    log("isRequestComplete adapter getAdGroupId : " + adapter.getAdGroupId());
                    log("isRequestComplete mShowAdapter getAdGroupId : " + showAdapter.getAdGroupId());
                    if (adapter.getAdGroupId() < showAdapter.getAdGroupId()) {
                        isGroupComplete = true;
                    }
                } else {
                    isGroupComplete = true;
                }
            }
            // A key that is already present, for example one put by onAdLoaded, is left as it is.
            // The adapter still counts in loadAdapterNum.
            if ((adapter != showAdapter) && (adapter.getStateSuccess() )) {
                log("getStateSuccess platid: " + platId);
                if (!loadAdapters.containsKey(adapter.getAdPriorityPercent())) {
                    log("getStateSuccess put : " + platId);
                    loadAdapters.put(adapter.getAdPriorityPercent(), adapter);
                }
                loadAdapterNum++;
            } else if ((adapter != showAdapter) && (adapter.getStateRequest())) {
                log("getStateRequest platid: " + platId);
                isRequesting = false;
            } else {
                log("getStateFail state: " + adapter.getState() + " platid: " + platId);
            }
        }

        // Finishes the group once nothing is still requesting, or when TimeDownRunnable forces it.
        // Example: A loaded and B requesting waits; when B fails or the timer fires,
        // loadAdapterNum is 1, so the round ends with a success report.
        if (isRequesting || force) {
            mHandler.removeCallbacks(TimeDownRunnable);
            // A group with no loaded adapter moves the rotation on to the next group number.
            if (loadAdapterNum == 0) {
                log("\u672c\u7ec4\u8bf7\u6c420\u4e2a\uff0c\u8f6e\u8f6c\u8bf7\u6c42\u4e0b\u4e00\u7ec4");
                requestAdaptersByGroup(groupId + 1);
            } else {
                log("\u672c\u7ec4\u8bf7\u6c42\u7ed3\u675f loadAdapter : " + loadAdapterNum);
                groupAdapters.clear();
                requestFinished = true;
                reportRotaRequestAdSuccess();
            }
        }
        log("isRequestComplete isGroupComplete : " + isGroupComplete);
        return isGroupComplete;
    }

    private void log(String msg) {
        // AdType is set by the subclass and labels every log line.
        AdDebugHelper.LogDByDebug(logTag + "-" + AdType + "-" + msg);
    }

    /**
     * Removes the given adapter from the loaded adapters.
     *
     * @param ad adapter to remove
     */
    private void removeLoadAdapters(AdsAdapter ad) {
        // Matches by identity and removes through the iterator, so every key that maps to this
        // adapter is dropped during the scan.
        for (Iterator<Map.Entry<Double, AdsAdapter>> it = loadAdapters.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Double, AdsAdapter> item = it.next();
            AdsAdapter adapter = item.getValue();
            if (adapter == ad) {
                log("removeLoadAdapters groupId platid: " + ad.getAdPlatId());
                it.remove();
            }
        }
    }

    /**
     * Starts loading the fallback platform adapters that are idle.
     */
    private void requestAdaptersOutPlat() {
        // Fallback adapters run outside the group rotation and its timers; each one is started
        // only when idle and not shown.
        if (outPlatIdAdapters.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, AdsAdapter> entry : outPlatIdAdapters.entrySet()) {
            int platId = entry.getKey();
            AdsAdapter adapter = entry.getValue();

            log("requestAdaptersOutPlat platid: " + platId);
            log(" requestAdaptersOutPlat getState: " + adapter.getState());
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && (adapter != showAdapter)) {
                log("requestAdaptersByGroup startload platid " + platId);
                adapter.setReqOutTime(defaultTimeout * 30);
                adapter.handle(0);
            }
        }
        log("requestAdaptersOutPlat \u5f00\u59cb\u8bf7\u6c42\u515c\u5e95\u5e73\u53f0 ");
    }

    /**
     * Picks the loaded adapter with the lowest key; among adapters of the same
     * thousand (priority), the one with the lowest show percent wins.
     */
    private AdsAdapter selectAdapter() {
        // TreeMap key order is ascending, so the list starts with the best priority.
        List<Double> keys = new ArrayList<>(loadAdapters.keySet());
        log("select keys : " + keys);
        int totalcount = keys.size();
        // Null when nothing is loaded; show calls this only when loadAdapters is non-empty.
        if (totalcount < 1) {
            return null;
        }

        Double key = keys.get(0);
        // TreeMap keys ascend, so keys.get(0) is the best priority. Example: keys 1010, 1100, 2030
        // give group 1. 1010 % 1000 is not 0, so 1010 and 1100 compete and the one with the lower
        // show percent wins. A first key of 2000 would be returned directly.
        int group = (int) (key / 1000);

        if (((int) (key % 1000)) == 0 || keys.size() == 1) {
            return loadAdapters.get(key);
        } else {
            List<AdsAdapter> selectAdapters = new ArrayList<AdsAdapter>();
            selectAdapters.add(loadAdapters.get(key));
            for (int i = 1; i < keys.size(); i++) {
                double k = keys.get(i);
                int keyGroup = (int) (k / 1000);
                if (keyGroup == group) {
                    AdsAdapter adapter = loadAdapters.get(keys.get(i));
                    selectAdapters.add(adapter);
                } else {
                    // Keys are sorted, so the first key from another thousand ends the candidate
                    // run.
                    break;
                }
            }

            // The comparison is strict, so on equal show percents the adapter with the lower key
            // stays chosen.
            AdsAdapter minPercentAdapter = selectAdapters.get(0);
            log("0 showPercent : " + minPercentAdapter.getShowNumPercent());
            if (selectAdapters.size() > 1) {
                for (int i = 1; i < selectAdapters.size(); i++) {

                    log(i + " showPercent : " + selectAdapters.get(i).getShowNumPercent());
                    if (selectAdapters.get(i).getShowNumPercent() < minPercentAdapter
                            .getShowNumPercent()) {

                        minPercentAdapter = selectAdapters.get(i);
                    }
                }
            }
            return minPercentAdapter;
        }

    }

    /**
     * Syncs the adapters with the current config.
     */
    private void setRequestAdAdapter() {
        // Works on a copy of the config list. Adapters that left the config are stopped before new
        // ones are added, and the fallback adapters are synced last.
        List<AdPlatConfig> adPlatConfigs = new ArrayList<>();
        if (config != null) {
            adPlatConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
        }
        stopOldPlatAdapter(adPlatConfigs);
        addNewPlatAdapter(adPlatConfigs);

        addOutPlatAdapter();

    }

    /**
     * Drops the given adapter and tries to show the next loaded one.
     */
    private void showNext(final AdsAdapter ad, ShowCallback show) {
        // Dropping the failed adapter keeps selectAdapter from picking it again. show then selects
        // from what remains, and this repeats until one shows or the map is empty.
        if (loadAdapters.containsValue(ad)) {
            removeLoadAdapters(ad);
        }
        log("startShow mLoadAdapters sizi : " + loadAdapters.size());
        if (loadAdapters.size() < 1) {
            show.onAdFailedToShow("\u65e0\u7f13\u5b58\u7684\u5e7f\u544a");
        } else {
            show(show);
        }
    }

    /**
     * Shows the given adapter if it is still configured and loaded, otherwise moves on.
     */
    private void startShow(final AdsAdapter ad, ShowCallback show) {

        // An adapter removed from both maps by a config change is not shown; the next loaded one
        // is tried instead.
        if(!platIdAdapters.containsKey(ad.getAdPlatId()) && !outPlatIdAdapters.containsKey(ad.getAdPlatId())){
            showNext(ad,show);
            return;
        }

        // showAdapter is set before startShowAd, so callbacks raised during the show already see
        // it. The adapter then leaves loadAdapters so it cannot be picked twice.
        if (ad.isLoaded()) {
            showAdapter = ad;
            show.onAdSuccessShow();

            ad.setLocation(location);
            ad.startShowAd();
            log("startShow mLoadAdapters : " + loadAdapters);
            if (loadAdapters.containsValue(ad)) {
                removeLoadAdapters(ad);
            }
            log("startShow mLoadAdapters sizi : " + loadAdapters.size());
            // The ad was shown: the show is not failed, only the listener hears nothing is cached.
            if (loadAdapters.size() < 1) {
                notifyReceiveAdFailed("\u5168\u90e8\u64ad\u5b8c");
            }
        } else {
            log("startShow show next ");
            // An adapter that lost its loaded state is requested again and skipped for this show.
            ad.handle(0);
            showNext(ad,show);
        }
    }

    /**
     * Stops and removes the adapters that are no longer in the config.
     */
    private void stopOldPlatAdapter(List<AdPlatConfig> dauAdPlatConfigs) {
        // Each configured platId is looked up linearly in the new config list. Adapters that are
        // not found are stopped and removed through the iterator, and their priority key leaves
        // loadAdapters.
        for (Iterator<Map.Entry<Integer, AdsAdapter>> it = platIdAdapters.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, AdsAdapter> item = it.next();
            int platId = item.getKey();
            boolean isContained = false;
            for (int j = 0; j < dauAdPlatConfigs.size(); j++) {
                if (platId == dauAdPlatConfigs.get(j).platId) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                AdsAdapter adAdapter = item.getValue();
                adAdapter.stopLoad();
                it.remove();
                loadAdapters.remove(adAdapter.getAdPriorityPercent());
            }
        }
    }

    /**
     * Cancels any queued retry, then starts a round at once.
     */
    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("3s-ReQuestAdRunnable");
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };

    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("DelayRequestAdRunnable isCompleteRequest : " + requestFinished);
            // Skips the round while one is running, or while a non-fallback adapter is loaded; a
            // loaded fallback alone does not block it.
            if(!isNoOutLoaded() && requestFinished){
                requestAdapters();
            }

        }
    };

    // fires when the current group's request time is over
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("TimeDownRunnable group");
            checkRequestComplete(true);
        }
    };

    /**
     * Entry point for the load callbacks; a group finishes only when nothing in it is still
     * requesting.
     */
    public void checkRequestComplete() {
        checkRequestComplete(false);
    }

    @Override
    public void init(Context activity) {
        // super.init runs before initAd, which reads config and creates mHandler.
        super.init(activity);
        this.initAd(activity);
    }

    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + loadAdapters);
        if (loadAdapters == null || loadAdapters.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * @return whether a loaded adapter exists that is not a fallback platform adapter
     */
    public boolean isNoOutLoaded(){
        log("isLoaded mLoadAdapters : " + loadAdapters);
        if (loadAdapters == null || loadAdapters.size() <= 0) {
            return false;
        }

        boolean res = false;
        for (Map.Entry<Double, AdsAdapter> entry : loadAdapters.entrySet()) {
            AdsAdapter adapter = entry.getValue();

            if(!outPlatIdAdapters.containsKey(adapter.getAdPlatId())){
                res = true;
                break;
            }

        }

        return res;
    }

    public void load() {
        // Syncing must precede the request so the rotation sees the current adapters.
        setRequestAdAdapter();
        requestAdapters();
    }

    /**
     * Returns null here, so only a subclass that overrides it can create adapters; callers skip
     * null.
     */
    public AdsAdapter newDAUAdsdapter(Class<?> adapterclass, AdPlatConfig platConfig) {
        return null;
    }

    /**
     * No-op hook; subclasses forward the message to their listener.
     */
    protected void notifyReceiveAdFailed(String errorMsg) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (showAdapter != null) {
            showAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAdClosed(AdsAdapter adapter) {
        // Clearing it lets the adapter be requested again and stops the lifecycle forwarding to
        // it.
        showAdapter = null;
    }

    public void onAdFailedToLoad(AdsAdapter adapter, String msg) {
        log("onAdFailedToLoad adapter " + adapter);
        checkRequestComplete();
    }

    public void onAdLoaded(AdsAdapter adapter) {
        log(" onAdLoaded adapter " + adapter.getAdPriorityPercent());
        // Put overwrites any adapter already holding the same priority key, and then the group is
        // re-checked.
        loadAdapters.put(adapter.getAdPriorityPercent(), adapter);
        checkRequestComplete();
    }

    public void onAdStarted(AdsAdapter adapter) {
    }

    public void onBackPressed() {
        if (showAdapter != null) {
            showAdapter.onBackPressed();
        }
    }

    public void pause() {
        if (showAdapter != null) {
            showAdapter.onPause();
        }
    }

    public void removeFeedNativeAds() {
        if (showAdapter != null) {
            showAdapter.removeFeedNativeAds();
        }
    }

    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        // With nothing loaded and no round running, a request is queued with zero delay.
        if (!isLoaded() && requestFinished) {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    /**
     * Requests the fallback platforms and starts the group rotation.
     */
    public void requestAdapters() {
        // Fallback platforms start first. Group 1 then resets lastGroupTime and the rotation
        // clock.
        requestAdaptersOutPlat();

        requestAdaptersByGroup(1);
    }

    public interface ShowCallback {
        void onAdFailedToShow(String msg);

        void onAdSuccessShow();
    }

    /**
     * Requests the adapters of the given group, or moves on to the next group.
     *
     * @param groupId group to request
     */
    public void requestAdaptersByGroup(int groupId) {


        // With no configured adapters it returns without touching requestFinished or the timers.
        if (platIdAdapters.size() < 1) {
            log("requestAdaptersByGroup \u7a7a\u8f6e\u8f6c  ");
            return;
        }

        // The parameter shadows the field; the field keeps the group for isRequestComplete.
        this.groupId = groupId;
        log("requestAdaptersByGroup groupId: " + groupId);

        int maxGroupId = 1;
        int reqGroupId = this.groupId;
        long current = System.currentTimeMillis();
            // Group 1 starts the rotation clock and reports a rotation request. Later groups
            // instead check the total time. Example: with groupTimeout 300000, reaching group 3
            // after 310000 ms ends the round and queues a retry.
            if(reqGroupId == 1){
                lastGroupTime = current;

                reportRotaRequestAd();

            }else if(reqGroupId != 1){

                long time = current - lastGroupTime;
                log("requestAdaptersByGroup time : " + time);
                log("requestAdaptersByGroup iReqOutTime : " + groupTimeout);
                // the whole rotation took too long
                if(time > groupTimeout){
                    log("requestAdaptersByGroup \u603b\u8d85\u65f6\u8d85\u65f6  ");

                    reportReqOutAdFail();
                    requestFinished = true;
                    DelayRequest();
                    return;
                }
            }

        groupAdapters.clear();

        int adapterNum = 0;
        int sameGroupAdapterNum = 0;
        for (Map.Entry<Integer, AdsAdapter> entry : platIdAdapters.entrySet()) {
            int platId = entry.getKey();
            AdsAdapter adapter = entry.getValue();

            // maxGroupId is the highest group among all configured adapters and tells when the
            // rotation has run out.
            if(adapter.getAdGroupId() > maxGroupId){
                maxGroupId = adapter.getAdGroupId();
            }

            if (adapter.getAdGroupId() == groupId) {
                sameGroupAdapterNum ++;
                groupAdapters.put(platId, adapter);
                // Only adapters that are idle, not loaded and not shown are started, each with
                // requestTimeout.
                if (!adapter.getStateRequest() && !adapter.getStateSuccess() && (adapter != showAdapter)) {
                    adapterNum ++;
                    log("requestAdaptersByGroup startload platid " + platId);
                    adapter.setReqOutTime(requestTimeout);
                    adapter.handle(0);
                }
            }
        }
        // At least one adapter was started, so the round stays open until the group finishes or
        // TimeDownRunnable fires, for example at 62000 ms with the 60000 ms default.
        if(adapterNum > 0){
            requestFinished = false;
            log("requestAdaptersByGroup \u5f00\u59cb\u8bf7\u6c42\u7ec4 : " + this.groupId);
            mHandler.postDelayed(TimeDownRunnable, requestTimeout + 2000);

        }else{
            // The group exists, but each of its adapters is requesting, loaded or shown.
            if(sameGroupAdapterNum > 0){
                requestFinished = false;
                // the only adapter is the one being shown
                if(maxGroupId == this.groupId && platIdAdapters.size() == 1){
                    requestFinished = true;
                    log("requestAdaptersByGroup \u4ec5\u6709\u4e00\u4e2a\u89c6\u9891\uff0c\u4e14\u5728\u64ad\u653e\u4e2d\uff0c\u4e0d\u8bf7\u6c42 ");
                    groupAdapters.clear();
                    return;
                }

                // A loaded, unshown adapter in this group ends the round without moving on.
                if(groupIsLoad()){
                    requestFinished = true;
                    log("requestAdaptersByGroup \u672c\u7ec4\u5b58\u5728\u6210\u529f\uff0c\u4e0d\u8bf7\u6c42 ");
                    groupAdapters.clear();
                    return;
                }
                log("requestAdaptersByGroup adapter\u6b63\u5728\u64ad\u653e\uff0c\u8df3\u8fc7 ");
                requestAdaptersByGroup(this.groupId + 1);
            }else{
                // No adapter has this group number and no higher group exists, so the rotation is
                // exhausted. A failure is reported and a retry is queued. checkRequestComplete
                // then finds groupAdapters empty, and its own re-post replaces the same queued
                // runnable.
                if(maxGroupId <= this.groupId){
                    groupAdapters.clear();
                    requestFinished = true;
                    log("requestAdaptersByGroup \u5168\u90e8\u8f6e\u8f6c\u5b8c ");

                    reportRotaRequestAdFail();
                    DelayRequest();
                    checkRequestComplete();
                }else{
                    // Gaps in the numbering are skipped. Example: with groups 1 and 3, group 2
                    // finds no adapter and moves on to group 3.
                    requestFinished = false;

                    log("requestAdaptersByGroup adapter\u65e0\u6b64group\u7684\u9002\u914d\u5668\uff0c\u8df3\u8fc7 ");
                    requestAdaptersByGroup(this.groupId + 1);
                }

            }

        }
    }

    public void resume() {
        if (showAdapter != null) {
            showAdapter.onResume();
        }
    }

    /**
     * Sets the visibility of the shown feed native ad.
     *
     * @param visibility visibility value passed to the adapter
     */
    public void setFeedNativeVisible(int visibility) {
        if (showAdapter != null) {
            showAdapter.setFeedNativeVisible(visibility);
        }
    }

    /**
     * Shows a loaded ad, or schedules a new request if none is loaded.
     *
     * @param show callback for the show result
     */
    public void show(ShowCallback show) {
        log("show mLoadAdapters.size() : " + loadAdapters.size());
        // With nothing loaded the callback is not invoked; a request is queued with zero delay,
        // and it runs only if no round is running.
        if (loadAdapters.size() > 0) {
            AdsAdapter dauAdapter = selectAdapter();
            log("show dauAdapter 111 : " + dauAdapter.getAdPlatId());
            startShow(dauAdapter, show);
        } else {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    public void show(ShowCallback show, int location) {
        // The location is stored before showing, and startShow passes it to the adapter.
        this.location = location;
        show(show);
    }
}
