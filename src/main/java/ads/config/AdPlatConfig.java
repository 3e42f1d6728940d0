/*
 * Plain mutable holder for one ad platform's settings inside an ad zone. It carries ids, priority
 * and share, timing values, close-button layout, report pricing and a list of VirIds. The
 * constructor gives every field a default, so an instance is usable before any value is filled in.
 */
package ads.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdPlatConfig {
    public int platId;      // 平台id
    public String adIdVals; // 广告id
    public int groupId;     // 平台组id
    // 优先级
    public int priority;
    // 优先级比例
    public double percent;
    public double reqInter;// 平台请求间隔
    public double banShowTime; // banner显示时长
    public double vSplaShowTm; // 视频广告最大显示时间
    public int clickAreaLegal;
    public int doublePop;
    /**
     * Kept as one comma-separated string, and the default has four zero fields.
     */
    public String timesLimit;

    // 有关关闭按钮
    public int clsbtnPosition;//关闭按钮位置
    public String clsbtnSize;//关闭按钮大小

    // 确权时间
    public int ensure;

    public double maxReqFailTimes;    // 最大广告平台reqFailTimes
    public double retryTimes;           // 平台请求重试次数

    /**
     * The constructor wraps this list with Collections.synchronizedList, so each single call locks
     * the list, but a loop over it must hold the list's lock.
     */
    public List<VirIds> admobPlatVirIds;
    public int rotaTimeout;  // 轮询广告平台超时
    public double price;
    public double rate;
    public String currency;
    public AdPlatConfig(){
        platId = 0;
        adIdVals = "";
        // groupId is the one int field that defaults to 1 instead of 0.
        groupId = 1;
        priority = 0;
        percent = 0;
        reqInter = 0;
        banShowTime = 0;
        vSplaShowTm = 0;
        clickAreaLegal =0; 
        doublePop = 0;
        timesLimit = "0,0,0,0";

        // 有关关闭按钮
        clsbtnPosition = 0 ;//关闭按钮位置
        clsbtnSize = "0,0";//关闭按钮大小

        ensure = 0;//确权时间

        maxReqFailTimes = 0;
        retryTimes = 0;

        admobPlatVirIds = Collections.synchronizedList(new ArrayList<VirIds>());
        rotaTimeout = 0;
        price = 0.006;
        rate = 6.4902;
        currency = "USD";
    }

    @Override
    public String toString() {
        // Shows only four fields; AdzConfig.toString prints each platform through this.
        return String.format("platId=%s, adIdVals=%s, percent=%s, priority=%s", platId, adIdVals, percent, priority);
    }
}
