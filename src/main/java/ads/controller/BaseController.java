/*
 * Common base for ad-zone controllers. It holds the zone config, the adapter classes for the ad
 * type and the adapter in use, maps platform ids to adapter classes, and sends zone-level reports.
 * init() scans each adapter class for static fields named ADPLAT_ID, ADPLAT_ID2, ADPLAT_ID3 or
 * ADPLAT_ID4 and records their values, so subclasses must set adapters before calling it. Each
 * report builds a query string from the config through ReportManager and appends an upType code.
 * reportRotaRequestAd also stamps the start time from which reportRotaRequestAdSuccess() measures
 * the fill time.
 */
package ads.controller;

import android.content.Context;

import ads.adapter.AdsAdapter;
import ads.adapter.DbtApiIdTable;
import ads.config.AdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.manager.ReportManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class BaseController {
    private String TAG = "DAUBaseController";

    protected List<Class<?>> adapters = null;   // 广告平台适配器集合
    /**
     * A class with several ADPLAT fields is stored under each value, and a later class with the
     * same id replaces the earlier one.
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<>();    // 适配器类对应platid
    protected AdsAdapter adapter;
    protected String AdType; // 广告位名称
    protected AdzConfig config;

    protected double startRotaTime = 0;   // 轮询广告开始时间

    /**
     * Returns an empty string when config is null, so a report then carries only the appended
     * upType.
     */
    private String getParam (int adplatId) {
        String param = "";
        if (config == null) {
            return param;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType" , config.adzType);
        map.put("platformId" , adplatId);
        map.put("adzId" , config.adzId);
        map.put("setId" , config.setId);
        map.put("flowGroupId" , config.flowGroupId);
        map.put("rotaId" , config.rotaId);
        map.put("adzReserved" , config.adzReserved);
        map.put("setReserved" , config.setReserved);
        map.put("flowGroupReserved" , config.flowGroupReserved);
        map.put("rotaReserved" , config.rotaReserved);
        param = ReportManager.getInstance().getParam(map);
        return param;
    }

    private void log(String log){
        AdDebugHelper.LogDByDebug(TAG+"-"+AdType+"-"+log);
    }

    private void setClassPlatIdMap(){
        if(adapters == null){
            return;
        }
        for(Class<?> cls : adapters) {
            Field[] fields = cls.getDeclaredFields();
            if(fields == null || fields.length < 1){
                continue;
            }
            for (Field f : fields) {
                // setAccessible lets private fields be read. getInt(null) works only on static int
                // fields; any other field throws, and the exception is printed.
                f.setAccessible(true);

                if ("ADPLAT_ID".equals(f.getName()) || "ADPLAT_ID2".equals(f.getName()) || "ADPLAT_ID4".equals(f.getName()) || "ADPLAT_ID3".equals(f.getName()) ) {
                    int adplatId = 0;
                    try {
                        adplatId = f.getInt(null);
                        mAdapterPlatId.put(adplatId, cls);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Ids above 10000 are divided by 100 with integer division, so 12345 looks up 123. An unmapped
     * id known to DbtApiIdTable falls back to the class registered under 0, and any other id
     * yields null.
     */
    Class<?> getAdapterClassByPlatId(int adPlatId){
        if(adPlatId > 10000){
            adPlatId /= 100;
        }
        if(mAdapterPlatId.containsKey(adPlatId)){
            return mAdapterPlatId.get(adPlatId);
        }else if(DbtApiIdTable.getDbtApiIds(adPlatId) != null){
            return mAdapterPlatId.get(0);
        }else{
            return null;
        }
    }

    public void init(Context context){
        setClassPlatIdMap();
    }

    public void reSetConfig(AdzConfig cfg) {
        config = cfg;
        log("reSetConfig : " + config);
    }

    public void reportPlatformRequest(){
        String param = getParam(0);
        param += "&upType=" + 5;   // 广告位请求
        ReportManager.getInstance().reportSever(param);
    }
    public void reportPlatformBack(){
        String param = getParam(0);
        param += "&upType=" + 6;   // 广告位返回
        ReportManager.getInstance().reportSever(param);
    }
    public void reportPlatformClick(){
        String param = getParam(0);
        param += "&upType=" + 12;   // 游戏位点击
        log(" 游戏位点击 12 param : ");
        ReportManager.getInstance().reportSever(param);
    }

    public void reportReqOutAdFail(){
        String param = getParam(0);
        param += "&upType=" + 11;
        ReportManager.getInstance().reportSever(param);
    }

    public void reportRotaRequestAd(){
        // Start time in ms for the fill time that reportRotaRequestAdSuccess() reports.
        startRotaTime = System.currentTimeMillis();
        String param = getParam(0);
        param += "&upType=" + 7;   // 广告位请求
        ReportManager.getInstance().reportSever(param);
    }
    public void reportRotaRequestAdSuccess(){
        long time = System.currentTimeMillis();
        // startRotaTime is a double, so the division keeps fractions: 1500 ms gives 1.5 and then
        // "1.5". This must follow reportRotaRequestAd; otherwise startRotaTime is 0 and the value
        // counts from the epoch.
        double seconds = (time - startRotaTime) / 1000;
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        String fillTime = String.format(Locale.US, "%.1f", seconds);
        String param = getParam(0);
        param += "&upType=" + 21 + "&fillTime=" + fillTime;   // 广告位总请求成功 21
        AdDebugHelper.LogE("广告位总请求成功111 21 fillTime : " + fillTime);
        AdDebugHelper.LogE("广告位总请求成功111 21 param : " + param);
        ReportManager.getInstance().reportSever(param);
    }

    /**
     * Same report, but the caller supplies the start time in ms instead of startRotaTime.
     */
    public void reportRotaRequestAdSuccess(double sTime){
        long time = System.currentTimeMillis();
        double seconds = (time - sTime) / 1000;
        String fillTime = String.format(Locale.US, "%.1f", seconds);
        String param = getParam(0);
        param += "&upType=" + 21 + "&fillTime=" + fillTime;   // 广告位总请求成功 21
        AdDebugHelper.LogE("广告位总请求成功222 21 fillTime : " + fillTime);
        AdDebugHelper.LogE("广告位总请求成功222 21 param : " + param);
        ReportManager.getInstance().reportSever(param);
    }
    public void reportRotaRequestAdFail(){
        String param = getParam(0);
        param += "&upType=" + 9;   // 广告位总请求失败
        ReportManager.getInstance().reportSever(param);
    }
    public void reportlLastAdShow(){
        String param = getParam(0);
        param += "&upType=" + 8;   // 兜底广告展示
        ReportManager.getInstance().reportSever(param);
    }
}
