/*
 * Base for ad-platform adapters: it holds one ad slot's configuration and turns load, show, click,
 * timeout and error moments into reports. Subclasses call the protected report methods as their
 * SDK calls back. Each one builds a query string from the slot and platform configs and sends it
 * through ReportManager, and most also emit a named statistics event and tell an optional
 * ReaAdListener. One-shot boolean flags link the steps: startTimer clears them, a request start
 * arms the request-error report, a load success arms the show-error report, and a show arms one
 * click report and one video-complete report. Show and click counts persist in
 * SharedPreferencesUtil and fire attribution events when they reach set thresholds.
 */
package ads.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.configmanager.AdTypes;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.wedobest.common.statistic.AppsflyerHelper;
import com.wedobest.common.statistic.FirebaseHelper;
import com.wedobest.common.statistic.StatisticFilter;
import com.wedobest.common.statistic.StatisticHelper;

import ads.config.AdPlatConfig;
import ads.config.AdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.manager.DauAdzManager;
import ads.manager.ReportManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AdsAdapter {
    protected Context ctx;
    protected AdzConfig adzConfig;
    protected AdPlatConfig adPlatConfig;
    public static int FIRST_START = -1;
    public static int STATE_START = 0; // 开始
    public static int STATE_SUCCESS = 1; // 加载成功
    public static int STATE_FAIL = 2; //加载失败
    public static int STATE_REQUEST = 3; //开始请求
    public final static int ADPLAT_ID = 0;
    public static final boolean IS_DBT_API = false;
    /**
     * Set by the request timer task just before requestTimeOut runs; nothing in this class clears
     * it.
     */
    protected boolean isTimeOut = false;
    /**
     * One-shot flags: each is armed by an earlier step and cleared when its report is sent, so the
     * report goes out at most once per arming; startTimer clears all four.
     */
    protected boolean canReportClick = false;
    protected boolean canReportVideoCompleted = false;
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;
    protected int reqOutTime = 2000; //平台拉取定时器，可被外部修改。单位毫秒
    protected boolean canReportData = true; //全局是否可以上报数据，只对客户端上报数据有效
    protected int showOutTime = 4000;//平台展示定时器。单位毫秒
    /**
     * Wall-clock milliseconds stored by reportRequestAd and read by reportRequest to compute the
     * fill time.
     */
    protected double startRequestTime = 0;

    /**
     * Paired by index with ads_click_levels, so the 10th event for a label gives level 4; counts
     * above 1000 never match and fire nothing.
     */
    private static final int[] ads_click_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};//广告点击次数集合
    private static final int[] ads_click_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};//广告点击等级集合

    /**
     * Paired by index with first_ads_show_levels; the 20th counted show maps to level 9.
     */
    private static final int[] first_ads_show_nums = new int[]{1, 3, 5, 7, 9, 11, 13, 15, 20, 25, 30, 40, 50};//广告展示次数集合
    private static final int[] first_ads_show_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};//广告展示等级集合

    /**
     * The 5 counts are reused for each of 4 price groups, and group g reads levels at index i + g
     * * 5, which is why plus_ads_show_levels holds 20 entries.
     */
    private static final int[] plus_ads_show_nums = new int[]{1, 3, 5, 10, 20};//广告展示次数集合
    private static final int[] plus_ads_show_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};//广告展示等级集合

    //广告的状态 0 = start 1 = success 2 = failed 3 = request
    protected int mState = FIRST_START;
    /**
     * Single-thread scheduler that runs the request-timeout task; it is replaced on each
     * startTimer and shut down by stopTimer.
     */
    protected ScheduledExecutorService reqTimeListenerTimer;
    private ReaAdListener mReaAdListener;

    /**
     * Indexed directly by the event id passed to adsOnNewEvent and adsOnNewEventError, so the
     * order must match those ids.
     */
    private String[] dbt_ad_event = new String[]{
            "dbt_ad_request",
            "dbt_ad_success",
            "dbt_ad_show",
            "dbt_ad_click",
            "dbt_ad_showTimeOut",
            "dbt_ad_videoComplete",
            "dbt_ad_requestError",
            "dbt_ad_showError",
    };
    /**
     * 约定jhsdk的类型：0dbt 1admob
     */
    private String[] jhsdk_key = new String[]{
            "dbt",
            "admob",
    };

    /**
     * 中奖价格集合
     */
    HashMap<String, String> winMap = new HashMap<String, String>();

    /**
     * 清空中奖价格集合
     */
    private void clearWinMap() {
        winMap.clear();
    }

    /**
     * 中奖价格Map集合转单个到String
     */
    private String getWinMapParam() {
        // Builds one "&key=value" pair per entry, e.g. {"p": "1.2"} gives "&p=1.2", and an empty
        // map gives "". Pair order follows HashMap iteration.
        String param = "";
        for (Map.Entry<String, String> entry : winMap.entrySet()) {
            param = param + "&" + entry.getKey() + "=" + entry.getValue();
        }
        AdDebugHelper.LogD("getWinMapParam param : " + param);
        return param;
    }

    /**
     * 获取上报数据的公共参数
     */
    private String getReportParam() {
        // Every server report starts with this string, so adzConfig and adPlatConfig must both be
        // set, for example through reSetConfig, before any report method runs.
        HashMap<String, Object> reportComValueMap = new HashMap<>();
        reportComValueMap.put("adzType", adzConfig.adzType);
        reportComValueMap.put("platformId", adPlatConfig.platId);
        reportComValueMap.put("adzId", adzConfig.adzId);
        reportComValueMap.put("setId", adzConfig.setId);
        reportComValueMap.put("flowGroupId", adzConfig.flowGroupId);
        reportComValueMap.put("rotaId", adzConfig.rotaId);
        reportComValueMap.put("adzReserved", adzConfig.adzReserved);
        reportComValueMap.put("setReserved", adzConfig.setReserved);
        reportComValueMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
        reportComValueMap.put("rotaReserved", adzConfig.rotaReserved);
        return ReportManager.getInstance().getParam(reportComValueMap);
    }

    /**
     * 广告展示点击等级
     *
     * @param context
     * @param label
     * @param levelIndex
     */
    private static void onEventByAdsClickNum(Context context, String label, int levelIndex) {
        AdDebugHelper.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + label + "，等级：" + levelIndex);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("level", levelIndex);
        // The same label and level go to the statistics helper as a "level" field, and to
        // AppsflyerHelper and FirebaseHelper as one joined name such as "inters_show_level_3".
        StatisticHelper.onNewEvent(label, map, new int[]{1});
        String als = label + "_" + levelIndex;
        AppsflyerHelper.onEvent(als);
        FirebaseHelper.onEvent(als);
    }

    /**
     * 广告点击等级
     *
     * @param context
     * @param label
     */
    private void handleAdsLevel(Context context, String label) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // The count is persisted before checking, so it survives restarts and only an exact match
        // fires: the 5th call for a label fires level 3, and the 6th fires nothing.
        int curNum = sharedPreferencesUtil.getInt(label, 0) + 1;
        SharedPreferencesUtil.getInstance().setInt(label, curNum);
        for (int i = 0; i < ads_click_nums.length; i++) {
            //如果当前的点击次数和预设的相等，则打点
            if (curNum == ads_click_nums[i]) {
                onEventByAdsClickNum(context, label, ads_click_levels[i]);
                break;
            }
        }
    }

    /**
     * 指定平台插屏广告展示等级
     */
    private void handleAdsHeightLevel() {
        // The online value must list platform ids wrapped in ampersands; "&101&202&" matches
        // platId 101, but an id at either end without its ampersand does not match.
        String param = BaseActivityHelper.getOnlineConfigParams("first_ads_inters_show");
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if (!param.contains("&" + adPlatConfig.platId + "&")) {
            return;
        }

        String label = "first_ads_inters_show_level";
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // A separate persisted counter for these platforms; the 20th matching interstitial show
        // fires level 9 through AppsflyerHelper.
        int curNum = sharedPreferencesUtil.getInt(label, 0) + 1;
        SharedPreferencesUtil.getInstance().setInt(label, curNum);
        for (int i = 0; i < first_ads_show_nums.length; i++) {
            //如果当前的展示次数和预设的相等，则打点
            if (curNum == first_ads_show_nums[i]) {
                AdDebugHelper.LogD("label : " + label + " —— " + first_ads_show_levels[i]);
                AppsflyerHelper.onEventByAdsClickNum(UserAppHelper.curApp(), label, first_ads_show_levels[i]);
                break;
            }
        }
    }

    private void handleAdsPlusLevel(String adShowPrice) {
        // The configured price is scaled by the rate and 1000, e.g. price 0.05 and rate 1 give 50.
        // A nonzero price parsed from the show info replaces it.
        double price = adPlatConfig.price * adPlatConfig.rate * 1000;
        AdDebugHelper.LogD(" adzType : " + adzConfig.adzType + " configPrice : " + price);

        double showPrice = TypeUtil.ObjectToDouble(adShowPrice);
        AdDebugHelper.LogD(" showPrice : " + showPrice);
        if(showPrice != 0){
            price = showPrice;
        }
        if (adzConfig.adzType == AdTypes.ADS_TYPE_INTERS) {
            // 插屏
            handleInterPlus(price);
        } else if (adzConfig.adzType == AdTypes.ADS_TYPE_VIDEO) {
            // 视频
            handleVideoPlus(price);
        }
    }

    private void handleInterPlus(double price) {
        // The checks are cumulative rather than exclusive: a price of 50 passes the first three,
        // so it bumps groups 0, 1 and 2 and runs the playtime check for groups 1 and 2.
        if (price >= 29) {
            handleAdsPlusAfLevel("inters_show_plus_level", 0);
        }
        if (price >= 39) {
            handleAdsPlusAfLevel("inters_show_plus_level", 1);
            handleAdsPlusTime(1);
        }
        if (price >= 49) {
            handleAdsPlusAfLevel("inters_show_plus_level", 2);
            handleAdsPlusTime(2);
        }
        if (price >= 59) {
            handleAdsPlusAfLevel("inters_show_plus_level", 3);
        }
    }

    private void handleVideoPlus(double price) {
        // Cumulative like the interstitial tiers: a price of 120 increments the counters for
        // groups 0, 1 and 2.
        if (price >= 79) {
            handleAdsPlusAfLevel("video_show_plus_level", 0);
        }
        if (price >= 99) {
            handleAdsPlusAfLevel("video_show_plus_level", 1);
        }
        if (price >= 119) {
            handleAdsPlusAfLevel("video_show_plus_level", 2);
        }
        if (price >= 139) {
            handleAdsPlusAfLevel("video_show_plus_level", 3);
        }
    }

    private void handleAdsPlusAfLevel(String label, int group) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // Each group keeps its own key, such as "video_show_plus_level2". When that count reaches
        // 5 (i = 2) the level is plus_ads_show_levels[2 + 2 * 5], which is 13.
        int curNum = sharedPreferencesUtil.getInt(label + group, 0) + 1;
        SharedPreferencesUtil.getInstance().setInt(label + group, curNum);
        for (int i = 0; i < plus_ads_show_nums.length; i++) {
            //如果当前的展示次数和预设的相等，则打点
            if (curNum == plus_ads_show_nums[i]) {
                AdDebugHelper.LogD("label : " + label + " —— " + plus_ads_show_levels[i + group * plus_ads_show_nums.length]);
                AppsflyerHelper.onEventByAdsClickNum(UserAppHelper.curApp(), label, plus_ads_show_levels[i + group * plus_ads_show_nums.length]);
                break;
            }
        }
    }

    private void handleAdsPlusTime(int group) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // Reads the group counter that handleAdsPlusAfLevel has just incremented, so a value of 1
        // means this is the first show in that price group.
        int curNum = sharedPreferencesUtil.getInt("inters_show_plus_level" + group, 0);
        if (curNum == 1) {
            int playtime = 0;
            try {
                // A playtime that fails to parse is logged and treated as 0, which fires neither
                // event.
                playtime = Integer.parseInt(DBTOnlineTimeAgent.instance().getLiveTimeSp());
            } catch (Exception e) {
                AdDebugHelper.LogDByDebug(" e : " + e.getMessage());
            }
            AdDebugHelper.LogDByDebug(" playtime : " + playtime);
            // Group 1 needs playtime above 900 (15 * 60) and group 2 above 1800 (30 * 60). Each
            // event is sent only on that group's first counted show.
            if (playtime > 15 * 60 && group == 1) {
                String label = "T4_inters_show_plus_level_6";
                AppsflyerHelper.onEvent(label);
            } else if (playtime > 30 * 60 && group == 2) {
                String label = "T6_inters_show_plus_level_11";
                AppsflyerHelper.onEvent(label);
            }
        }
    }

    private void reportSever(String params) {
        ReportManager.getInstance().reportSever(params);
    }

    /**
     * 事件序号：0 = 请求 1 = 成功 2 = 展示 3 = 点击 4 = 展示超时 5 = 视频播放完成 6 = 请求失败 7 = 展示失败
     */
    public void adsOnNewEvent(int eventId) {
        // Delegates with reClick 0, so a click sent this way carries reClick=0.
        adsOnNewEvent(eventId, 0);
    }

    /**
     * 只上报展示、点击、展示超时、视频播放完成事件
     *
     * @param eventId SHOW::2,CLICK::3,SHOW_TIMEOUT::4,VIDEO_COMPLETE::5
     * @param reClick
     */
    public void adsOnNewEvent(int eventId, int reClick) {
        // Only ids 2 to 5 produce an event; any other id, including the 0 and 1 sent by
        // reportRequestAd and reportRequest, sends nothing.
        if (eventId == 2 || eventId == 3 || eventId == 4 || eventId == 5) {
            HashMap<String, Object> map = new HashMap<>();
            // adzUnionType selects the sdk name by index: 0 gives "dbt" and 1 gives "admob".
            map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            map.put("appId", DauAdzManager.getInstance().appId);
            map.put("adzId", adzConfig.adzId);
            map.put("platId", adPlatConfig.platId);
            map.put("adzCode", adzConfig.adzCode);
            map.put("setId", adzConfig.setId);
            map.put("flowGroupId", adzConfig.flowGroupId);
            map.put("rotaId", adzConfig.rotaId);
            if (eventId == 3) {
                map.put("reClick", reClick);
            }
            // 公共属性
            map.putAll(StatisticFilter.getInstance().getGameProperties());
            StatisticUtils.onNewEvent(dbt_ad_event[eventId], map, new int[]{1, 4});
        }
    }

    /**
     * @param eventId REQUEST_ERROR_FLAG::6,SHOW_ERROR_FLAG::7,
     * @param adzErrorCode，adzErrorMsg
     */
    public void adsOnNewEventError(int eventId, int adzErrorCode, String adzErrorMsg) {
        // Request errors (id 6) are sent only when StatisticFilter allows ad reports; show errors
        // (id 7) are always sent.
        if (eventId == 6) {
            if (!StatisticFilter.getInstance().AdReportFilter()) {
                return;
            }
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("appId", DauAdzManager.getInstance().appId);
        map.put("adzId", adzConfig.adzId);
        map.put("platId", adPlatConfig.platId);
        map.put("adzCode", adzConfig.adzCode);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("adzErrorCode", adzErrorCode);
        map.put("adzErrorMsg", adzErrorMsg);
        // 公共属性
        map.putAll(StatisticFilter.getInstance().getGameProperties());
        StatisticUtils.onNewEvent(dbt_ad_event[eventId], map, new int[]{1, 4});
    }

    /**
     * 拷贝
     */
    @Override
    public Object clone() {
        AdsAdapter mAdapter = null;
        try {
            // Object.clone makes a shallow copy, so the copy shares configs, the win map, the
            // timer and the listener. It returns null when the runtime class does not implement
            // Cloneable.
            mAdapter = (AdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mAdapter;
    }

    /**
     * 超时时间
     */
    public int getShowOutTime() {
        return showOutTime;
    }

    /**
     * 广告平冲数值
     */
    public Double getShowNumPercent() {
        return 0d;
    }

    /**
     * 设置请求超时时间
     *
     * @param reqOutTime 单位毫秒
     */
    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /**
     * 请求的超时时间
     */
    public int getReqOutTime() {
        return reqOutTime;
    }

    /**
     * 自定义跳过时间
     */
    public int getCostomSkipOutTime() {
        return 0;
    }

    /**
     * 在超时时间内展示
     */
    public int getRotaTimeOut() {
        // With the default custom skip time of 0, the result is rotaTimeout * 1000, e.g. 5 gives
        // 5000; a larger custom value is returned as it is.
        if (getCostomSkipOutTime() > adPlatConfig.rotaTimeout) {
            return getCostomSkipOutTime();
        } else {
            return adPlatConfig.rotaTimeout * 1000;
        }
    }

    //-----------------------------------------------
    public void setReaAdListener(ReaAdListener listener) {
        mReaAdListener = listener;
    }

    public void setWinMap(HashMap<String, String> winMap) {
        AdDebugHelper.LogD("setWinMap winPriceMap : " + winMap);
        // Stores the caller's map itself, so later changes by the caller show up in the next show
        // report's price pairs.
        this.winMap = winMap;
    }

    public abstract void notifyRequestAdSuccess();

    protected void reportRequest() {
        double endRequestTime = System.currentTimeMillis();
        // Milliseconds since reportRequestAd, rendered in seconds with one decimal in Locale.US so
        // the separator is always a dot: 1234 ms gives "1.2".
        double time = endRequestTime - startRequestTime;
        String fillTime = String.format(Locale.US, "%.1f", time / 1000);
        AdDebugHelper.LogE(" 请求成功 耗时 : " + fillTime);
        reportSever(getReportParam() + "&upType=2&fillTime=" + fillTime);
        adsOnNewEvent(1);
    }

    protected void reportRequestAd() {
        startRequestTime = System.currentTimeMillis();
        // Arms one request-error report for this request. startTimer clears this flag, so the
        // timer must start before this call or a later failure goes unreported.
        canReportRequestError = true;
        reportSever(getReportParam() + "&upType=1");
        adsOnNewEvent(0);
    }

    public abstract void notifyRequestAdFail(String errMsg);

    protected void reportRequestAdFail(String errMsg) {
        // The listener hears every failure, but the error event goes out only once per armed
        // request and then disarms.
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(false);
        }
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        adsOnNewEventError(6, 0, errMsg);
    }

    public abstract void notifyShowAdError(int errCode, String errMsg);

    protected void reportShowAdError(int errCode, String errMsg) {
        // Armed by reportRequestAdScucess or reportWaterFallSuccess, so a show error is reported
        // at most once per successful load and only while canReportData holds.
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        if (canReportData) {
            adsOnNewEventError(7, errCode, errMsg);
        }
    }

    protected void reportShow() {
        reportShow(null);
    }

    protected void reportShow(String upInfo) {
        // A show arms exactly one click report and one video-complete report.
        canReportClick = true;
        canReportVideoCompleted = true;
        String param = getWinMapParam();
        // The query order is common params, then game params, then upType=3, then any win-price
        // pairs.
        String reportParam = getReportParam() + ReportManager.getInstance().getGameParam() + "&upType=3" + param;
        AdDebugHelper.LogD("reportShow 展示 param : " + reportParam);
        reportSever(reportParam);
        if (adzConfig.adzType == AdTypes.ADS_TYPE_INTERS) {
            // 插屏广告展示等级
            handleAdsLevel(UserAppHelper.curApp(), "inters_show_level");
            handleAdsHeightLevel();
        }
        if (adzConfig.adzType == AdTypes.ADS_TYPE_VIDEO || adzConfig.adzType == AdTypes.ADS_TYPE_INTERS) {
            handleAdsPlusLevel(upInfo);
        }
        // For banners the server report has already been sent; only the statistics show event is
        // subject to StatisticFilter.
        if (adzConfig.adzType == AdTypes.ADS_TYPE_BANNER) {
            // banner
            if (!StatisticFilter.getInstance().AdReportFilter()) {
                return;
            }
        }
        adsOnNewEvent(2);
    }

    protected void reportShowAd() {
        reportShowAd(null);
    }

    protected void reportShowAd(String upInfo) {
        // The listener is notified even when canReportData is false.
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }
        if (canReportData) {
            reportShow(upInfo);
        }
    }


    protected void reportClick() {
        // A click with no show since the last counted click only sends a click event with
        // reClick=1, with no server report; the first click after a show sends reClick=0.
        if (!canReportClick) {
            adsOnNewEvent(3, 1);
            return;
        }
        canReportClick = false;
        String clickPos = "";
        if (adzConfig.adzType == AdTypes.ADS_TYPE_BANNER) {
            // banner
            clickPos = "&pos=" + getBannerClickPos();
        }
        AdDebugHelper.LogD("reportClickAd clickPos : " + clickPos);
        String param = getReportParam() + ReportManager.getInstance().getGameParam() + "&upType=4" + clickPos;
        AdDebugHelper.LogD("reportClickAd param : " + param);
        reportSever(param);
        adsOnNewEvent(3);
        if (adzConfig.adzType == AdTypes.ADS_TYPE_INTERS) {
            // 插屏广告点击等级
            handleAdsLevel(UserAppHelper.curApp(), "inters_click_level");
        }
    }

    protected void reportClickAd() {
        if (!canReportClick) {
            // Repeat clicks skip the listener, so ClickCallBack fires once per show.
            adsOnNewEvent(3, 1);
            return;
        }
        if (mReaAdListener != null) {
            mReaAdListener.ClickCallBack();
        }
        if (canReportData) {
            reportClick();
        }
    }

    protected void reportIntersClose(int closeTime) {
        // Sent without any flag gate, so each call produces one report with upType=13.
        reportSever(getReportParam() + "&upType=13&itstCloseTime=" + closeTime);
    }

    public void reportPrice(String price, int priceType) {
        // Sent straight to ReportManager with upType=22 and no flag gate; price and priceType are
        // passed through unchanged.
        String param = getReportParam() + "&showPrice=" + price + "&priceType=" + priceType + "&upType=22";
        AdDebugHelper.LogE("DAUAdsAdapter reportPrice : " + param);
        ReportManager.getInstance().reportSever(param);
    }

    protected void reportVideoComplete() {
        if (!canReportVideoCompleted) {
            return;
        }
        // Disarmed here, so only the first completion after each show is reported.
        canReportVideoCompleted = false;
        String CompleteType = "&upType=16";
        AdDebugHelper.LogD("reportVideoComplete CompleteType : " + CompleteType);
        String param = getReportParam() + ReportManager.getInstance().getGameParam() + "&upType=16";
        reportSever(param);
        adsOnNewEvent(5);
        if (adzConfig.adzType == AdTypes.ADS_TYPE_VIDEO) {
            // 视频广告点击等级
            handleAdsLevel(UserAppHelper.curApp(), "video_click_level");
        }
    }

    protected void reportVideoCompletedAd() {
        if (!canReportVideoCompleted) {
            return;
        }
        if (canReportData) {
            reportVideoComplete();
        }
    }

    public void reportVSplashClick() {
        // Splash variants reuse click, fill and show upTypes tagged isVSplash=1, with no flags,
        // events or listener calls.
        String param = getReportParam() + "&upType=4&isVSplash=1";
        AdDebugHelper.LogD("reportVSplashClick param : " + param);
        reportSever(param);
    }

    public void reportVSplashRequest() {
        String param = getReportParam() + "&upType=2&isVSplash=1";
        AdDebugHelper.LogD("reportVSplashRequest param : " + param);
        reportSever(param);
    }

    public void reportVSplashShow() {
        String param = getReportParam() + "&upType=3&isVSplash=1";
        AdDebugHelper.LogD("reportVSplashShow param : " + param);
        reportSever(param);
    }

    public void startTimer() {
        AdDebugHelper.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
        startTimer(reqOutTime);
    }

    public void startTimer(int time) {
        // Negative times are rejected without touching the flags or an existing timer; 0 schedules
        // the timeout to run at once.
        if (time < 0) {
            AdDebugHelper.LogE("startTimer time < 0");
            return;
        }
        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;
        // Any earlier pending timeout is cancelled so that only one timeout task can fire per
        // adapter.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        // The timeout report goes out first, then the subclass failure hook, and
                        // isTimeOut is set before requestTimeOut runs on the scheduler thread.
                        reportTimeOutFail();
                        notifyRequestAdFail("requestTimeOut");
                        isTimeOut = true;
                        requestTimeOut();
                    }
                }, time, TimeUnit.MILLISECONDS);
    }

    public void stopLoad() {
    }

    public void stopTimer() {
        if (reqTimeListenerTimer != null) {
            // shutdownNow cancels the pending timeout; the field is set to null so the next
            // startTimer creates a fresh scheduler.
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    public void setLocation(int location){

    }

    /**
     * 请求超时上报
     */
    public void reportTimeOutFail() {
        reportSever(getReportParam() + "&upType=10");
    }

    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        // Replaces both configs that every later report and getter reads.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public void onShowDelay() {
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public Double getAdPrice() {
        return adPlatConfig.price;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public double getAdPriorityPercent() {
        // This is priority * 1000 plus percent * 100 plus platId / 1,000,000, so a percent up to
        // 1 (100) stays within its priority's thousand. For example, priority 2, percent 0.5 and
        // platId 101 give 2050.000101. The platId part stays below 1 while platId is under
        // 1,000,000.
        return adPlatConfig.priority * 1000.0 + adPlatConfig.percent * 100 + adPlatConfig.platId / 1000000.0;
    }

    public String getBannerClickPos() {
        return "";
    }

    public int getState() {
        return mState;
    }

    public boolean getStateRequest() {
        // mState holds one of the STATE_ values once set, and starts as FIRST_START (-1), so both
        // checks are false before any state change.
        return mState == STATE_REQUEST;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void finish();

    protected void reportWaterFallSuccess() {
        // Arms one show-error report and tells the listener the load succeeded, but sends no fill
        // report.
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
    }

    protected void reportRequestAdScucess() {
        // Like reportWaterFallSuccess, but it also sends the fill report with its timing when
        // canReportData holds.
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
        if (canReportData) {
            reportRequest();
        }
    }

    public void setFeedNativeVisible(int visible) {
    }

    public void removeFeedNativeAds() {
    }

    public abstract boolean handle(int type);

    public boolean onBackPressed() {
        return false;
    }

    /**
     * 是否缓存请求
     */
    public boolean isCacheRequest() {
        return true;
    }

    public boolean isLoaded() {
        return false;
    }

    public void startShowAd() {

    }

    public abstract void requestTimeOut();

    public abstract void notifyShowAd();

    public abstract void notifyClickAd();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * ReqCallBack receives true from the two success paths and false from reportRequestAdFail.
     */
    public interface ReaAdListener {
        void ReqCallBack(Boolean isSuccess);

        void ShowCallBack();

        void ClickCallBack();
    }
}
