/*
 * Builds query-string fragments describing the app, device, game state and ad placement, and sends
 * signed reports on a background thread pool. setReportParams must run first, because getParam
 * prefixes the cached device string and that string is empty until then. getParam adds placement
 * fields and AB-test labels looked up by rotaId. reportSever signs the whole string and hands it
 * to NetUtil along with the server constants.
 */
package ads.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;
import com.wedobest.common.statistic.StatisticFilter;

import ads.dau.helper.AdDebugHelper;
import ads.dau.helper.ReverseBase64Util;
import ads.dau.helper.UrlCodec;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    static volatile ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stored encoded and decoded by ReverseBase64Util at every send. The IP and port below are
     * passed alongside it to NetUtil.
     */
    public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
    public static final String Reprot_Server_Ip = "203.0.113.10";
    public static final int Reprot_Server_Port = 7001;

    private int mShowMoreDate = 0;
    private String reportParams = "";

    private static String UP_VER = "3.0";

    public static final double SDK_VER = 6.72;

    /**
     * Missing or empty game properties become empty strings, and values are not URL-encoded. With
     * only game_name "X" set, the result is "&gameName=X&modeName=&modeLevel=".
     */
    public String getGameParam() {
        HashMap<String, Object> params = StatisticFilter.getInstance().getGameProperties();
        // Cast directly, so a non-String game_name throws ClassCastException. mode_level instead
        // goes through TypeUtil and may be any type.
        String gameName = (String) params.get("game_name");
        if (TextUtils.isEmpty(gameName)) {
            gameName = "";
        }
        String modeName = (String) params.get("mode_name");
        if (TextUtils.isEmpty(modeName)) {
            modeName = "";
        }
        String modeLevel = TypeUtil.ObjectToString(params.get("mode_level"));
        if (TextUtils.isEmpty(modeLevel)) {
            modeLevel = "";
        }

        return "&gameName=" + gameName + "&modeName=" + modeName + "&modeLevel=" + modeLevel;
    }

    public String getParam(HashMap<String, Object> params) {

        String rotaTest = "";
        String groupTest = "";

        int rotaId = TypeUtil.ObjectToInt(params.get("rotaId"));
        // AB-test labels stay empty unless adzMap has an entry for this rotaId.
        if (DauAdzManager.getInstance().adzMap.containsKey(rotaId)) {
            AdzTag adzTag = DauAdzManager.getInstance().adzMap.get(rotaId);
            if (adzTag != null) {
                rotaTest = adzTag.getRotaTest();
                AdDebugHelper.LogE("setReportParams  rotaTest : " + rotaTest);

                groupTest = adzTag.getGroupTest();
                AdDebugHelper.LogE("setReportParams  groupTest : " + groupTest);
            }
        }

        // A key missing from params is joined as the text "null" by string concatenation. The
        // fresh random UUID makes every call's result unique even for identical input.
        return getInstance().getReportParams()
                + "&adzType=" + params.get("adzType")
                + "&platformId=" + params.get("platformId")
                + "&adzId=" + params.get("adzId")
                + "&setId=" + params.get("setId")
                + "&flowGroupId=" + params.get("flowGroupId")
                + "&rotaId=" + params.get("rotaId")
                + "&adzReserved=" + params.get("adzReserved")
                + "&setReserved=" + params.get("setReserved")
                + "&flowGroupReserved=" + params.get("flowGroupReserved")
                + "&rotaReserved=" + params.get("rotaReserved")
                + "&rotaTest=" + rotaTest
                + "&groupTest=" + groupTest
                + "&uuid=" + UUID.randomUUID().toString();
    }

    /**
     * A cached pool starts threads on demand and reuses idle ones, so reports never block the
     * caller.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    public String getReportParams() {
        return reportParams;
    }

    public void reportSever(final String content) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The MD5 is taken over content before "&sign=" is appended and is lowercased,
                    // so the receiver can recompute it from everything before the sign field.
                    String sign = EncryptUtil.getMD5String(content);
                    sign = sign.toLowerCase();
                    String params = content + "&sign=" + sign;
                    String url = ReverseBase64Util.getBase64Decode(Reprot_Server_Domain);
                    NetUtil.sendDataByDbtClient(params, url, Reprot_Server_Ip, Reprot_Server_Port);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化开始上报参数
    public void setReportParams(Context mContext) {
        // A later put with the same key replaces the earlier value, so each key appears once in
        // the result. The model, manufacturer and device-model names are URL-encoded; every other
        // value is joined as it is.
        Map<String, String> reportParam = new HashMap<String, String>();
        reportParam.put("appId", DauAdzManager.getInstance().appId);
        reportParam.put("appVer", VersionUtils.getInstance().getVersionName(mContext));
        reportParam.put("osVer", Build.VERSION.RELEASE);
        reportParam.put("pkg", CommonUtil.getAppPkgName(mContext));
        reportParam.put("tchnl", ChannelUtil.instance().getUmengChannel());
        reportParam.put("insver", InstallUtils.getInstance().getInstallVersion(mContext));

        String deviceId = DevicesUtils.getDeviceId(false);
        reportParam.put("deviceId", deviceId);

        // Root status is sent as "1" or "0", never as a boolean word.
        int isRoot = 0;
        if (DevicesUtils.isRootSystem()) {
            isRoot = 1;
        }
        reportParam.put("isbroken", String.valueOf(isRoot));
        reportParam.put("aid", DevicesUtils.getAndroidId());
        reportParam.put("model", UrlCodec.toURLEncoded(DevicesUtils.getModel()));
        reportParam.put("imei", DevicesUtils.getIMEI());
        reportParam.put("imsi", DevicesUtils.getIMSI());
        reportParam.put("mac", DevicesUtils.getLocalMacAddress(mContext));
        reportParam.put("upVer", UP_VER);
        reportParam.put("chnl", ChannelUtil.instance().getAppChannel() + DauAdzManager.getInstance().chanl_TestAB);
        reportParam.put("afId", UnionIdUtils.getAppsflyerId(mContext));
        reportParam.put("media", UnionIdUtils.getAppsflyerMedia(mContext));
        reportParam.put("camp", UnionIdUtils.getAppsflyerCamp(mContext));
        reportParam.put("siteId", UnionIdUtils.getAppsflyerSetid(mContext));
        reportParam.put("gaid", AdvertisingId.getIntance().getGAID());
        reportParam.put("instDay", String.valueOf(AppLuncherDayUtil.getInstance().getLauncherDays(mContext)));
        reportParam.put("dbtid",
                AppType.SDK.equals(UserAppHelper.getAppType()) ? UnionIdUtils.getDbtId(UserAppHelper.curApp()) : UnionIdUtils.getInstance().getUmengAppKey());
        reportParam.put("chnlFlag", ChannelUtil.instance().getCachedCHNL_FLAG());
        reportParam.put("chnlCountry", ChannelUtil.instance().getCachedCHNL_COUNTRY());
        reportParam.put("chnlAzb", ChannelUtil.instance().getCachedCHNL_AZB());
        reportParam.put("chnlAb", ChannelUtil.instance().getCachedCHNL_AB());
        reportParam.put("chnl2Flag", ChannelUtil.instance().getAppChannel2());

        reportParam.put("chnlFlag", ChannelUtil.instance().getCachedCHNL_FLAG());
        reportParam.put("chnlCountry", ChannelUtil.instance().getCachedCHNL_COUNTRY());
        reportParam.put("chnlAzb", ChannelUtil.instance().getCachedCHNL_AZB());
        reportParam.put("chnlAb", ChannelUtil.instance().getCachedCHNL_AB());


        // The brand, manufacturer and model entries below come from this map. A missing "_brand"
        // makes toLowerCase throw NullPointerException before reportParams is reset, so the old
        // string is kept.
        Map<String, Object> sysDeviceInfo = SystemInformation.getInstance(mContext).getDeviceInfo();
        reportParam.put("instTime", String.valueOf(InstallUtils.getInstance().getFirstInstallTime(mContext)));
        reportParam.put("fstOpenTime", String.valueOf(InstallUtils.getInstance().getCurrentInstallTime(mContext)));

        reportParam.put("brand", ((String) sysDeviceInfo.get("_brand")).toLowerCase());

        boolean isTablet = DevicesUtils.isTabletDevice(mContext);
        if (isTablet) {
            reportParam.put("ifTablet", "1");
        } else {
            reportParam.put("ifTablet", "0");
        }
        reportParam.put("manuFacturer", UrlCodec.toURLEncoded((String) sysDeviceInfo.get("_mfr")));
        reportParam.put("devModel", UrlCodec.toURLEncoded((String) sysDeviceInfo.get("_dev_model")));
        reportParam.put("osType", "1");
        reportParam.put("lang", DevicesUtils.getOsLanguage(mContext));
        reportParam.put("zone", DevicesUtils.getOsTimeZone(mContext));

        // Reset before the loop, so repeated calls rebuild the string rather than append to it.
        // HashMap iteration order is unspecified, so key order may vary between calls.
        reportParams = "";
        for (Map.Entry<String, String> entry : reportParam.entrySet()) {
            reportParams += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Appended after the loop, so this pair is always last and the trailing "&" left by the
        // loop is consumed.
        reportParams += "devType=1";

        AdDebugHelper.LogDByDebug("setReportParams  reportParams : " + reportParams);
    }

}
