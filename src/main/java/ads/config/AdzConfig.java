/*
 * Mutable settings for one ad zone: ids, type, timing values, report grouping fields and the
 * platform configurations assigned to it. Format subclasses add their own fields and may change
 * defaults in constructors that run after this one. BaseController copies adzType, adzId, setId,
 * flowGroupId, rotaId and the four reserved strings into every report it sends.
 */
package ads.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdzConfig {
    public String appId;
    public String adzCode;
    public String adzId; // 广告位id
    public int adzType;   //广告位类型
    public int adzUnionType; // 广告位联运类型
    public String adzUnionIdVals; // 广告位联运id
    public int adzRefreshVer;
    public int adSize;  // 广告尺寸
    public int acceptType; // 接入方式
    public double skipOutTime; // 请求后自动取消时间
    public double reqOutTime;// 请求超时
    public double spaceTime; // 平台请求间隔时间
    public double delayTime;
    public double dayDelayTime;
    public int priority; // 优先级
    public double reqInterTime;  // 平台请求间隔
    public String timesLimit;
    public int setId;// virid所属组合id
    public int flowGroupId;// 广告位流量分组id
    public int rotaId;// 广告位轮询id
    public String adzReserved; // 广告位联运保留字段
    public String setReserved;
    public String flowGroupReserved;// 流量分组保留字段
    public String rotaReserved;

    public List<AdPlatConfig> adPlatDistribConfigs; // dbt配置广告平台
    /**
     * A second list of platform configs with the same element type, also wrapped as synchronized
     * in the constructor.
     */
    public List<AdPlatConfig> outAdPlatDistribConfigs;
    public List<VirIds> admobPlatVirIds;

    public AdzConfig(){
        appId = "";
        adzCode = "";
        adzId = "";
        // adzType and priority default to -1, while every other int field here defaults to 0.
        adzType = -1;
        adzUnionType = 0;
        adzUnionIdVals = "";
        adzRefreshVer = 0;
        adSize = 0;
        acceptType = 0;
        skipOutTime = 2;
        // SplashAdzConfig lowers this default from 8 to 3 in its own constructor.
        reqOutTime = 8;
        spaceTime = 0;
        delayTime = 0;
        dayDelayTime = 0;
        priority = -1;
        reqInterTime = 60;
        timesLimit = "0,0,0,0";
        setId = 0;
        flowGroupId = 0;
        rotaId = 0;
        adzReserved = "";
        setReserved = "";
        flowGroupReserved = "";
        rotaReserved = "";

        // Each single add or get locks these lists, but a loop over one must hold that list's
        // lock.
        adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>());
        outAdPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>());
        admobPlatVirIds = Collections.synchronizedList(new ArrayList<VirIds>());
    }

    @Override
    public String toString() {
        // Prints every platform config through AdPlatConfig.toString; BaseController.reSetConfig
        // logs this string.
        return String.format("adzCode=%s, adzId=%s, adzType=%s, adzUnionType=%s,spaceTime=%s,adPlatDistribConfigs=%s",
                adzCode, adzId, adzType,adzUnionType,spaceTime,adPlatDistribConfigs.toString());
    }

}
