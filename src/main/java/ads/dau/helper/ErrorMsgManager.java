/*
 * Counts ad load failures with code 0 against limits read from an online parameter. When any limit
 * is reached, it asks the DAUNetConfig from DauAdzManager to reset its request queue once. init
 * must run first: it fills configErrorMsgMap, seeds errorMsgMap with zeros and creates the Gson
 * used by getErrorMsgJson. reportErrorMsg raises the counters and checks the limits,
 * reportAdSuccess sets them back to zero, and once a reset has fired hasRequested stops both.
 */
package ads.dau.helper;

import android.text.TextUtils;
import android.util.Log;

import ads.manager.DauAdzManager;

import com.google.gson.Gson;
import com.jh.configmanager.DAUNetConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgManager {

    private static final String TAG = "DAU-" + ErrorMsgManager.class.getSimpleName();

    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ErrorMsgManager mInstance;

    /**
     * Running counts per key; configErrorMsgMap holds the limits for the same four keys.
     */
    public HashMap<String, Integer> errorMsgMap = new HashMap<>();
    public HashMap<String, Integer> configErrorMsgMap = new HashMap<>();
    private static final String key_errorCode0 = "errorCode0";
    private static final String key_net_error = "net_error";
    private static final String key_connect_error = "connect_error";
    private static final String key_fail_load = "fail_load";
    /**
     * Set when the queue reset fires. Nothing in this class clears it, so at most one reset
     * happens per instance.
     */
    private boolean hasRequested = false;

    public static ErrorMsgManager getInstance() {

        if (mInstance == null) {
            synchronized (ErrorMsgManager.class) {
                if (mInstance == null) {
                    mInstance = new ErrorMsgManager();
                }
            }
        }
        return mInstance;
    }

    /***
     * 配置格式 - errorCode0码,网络错误次数,服务器域名连接失败错误次数,广告加载失败次数
     * 例：0,1,2,3
     */
    private void getOnlineParamErrorCount() {

        gson = new Gson();
        String onLineStr = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("admob_request_error_msg_count"),"");
        Log.e(TAG, "getOnlineParamErrorCount Str "+onLineStr);
        configErrorMsgMap.clear();

        if(TextUtils.isEmpty(onLineStr)){
            return;
        }

        // The value must have exactly four comma-separated fields, in the order errorCode0,
        // net_error, connect_error, fail_load. Any other count leaves the limit map empty, which
        // turns counting off. Fields that do not parse become 0 through the default.
        String[] fields = onLineStr.split(",");

        if(fields.length!=4){
            return;
        }

        configErrorMsgMap.put(key_errorCode0,TypeUtil.ObjectToIntDef(fields[0],0));
        configErrorMsgMap.put(key_net_error,TypeUtil.ObjectToIntDef(fields[1],0));
        configErrorMsgMap.put(key_connect_error,TypeUtil.ObjectToIntDef(fields[2],0));
        configErrorMsgMap.put(key_fail_load,TypeUtil.ObjectToIntDef(fields[3],0));

        Log.e(TAG, "getOnlineParamErrorCount configErrorMsgMap "+configErrorMsgMap);

        // Counters start at zero only when a valid config was read. This keeps every limit key
        // present in errorMsgMap for the lookup in shouldRequestAdConfig.
        errorMsgMap.put(key_errorCode0,0);
        errorMsgMap.put(key_net_error,0);
        errorMsgMap.put(key_connect_error,0);
        errorMsgMap.put(key_fail_load,0);

    }

    public void init() {

        getOnlineParamErrorCount();

    }

    /***
     * 是否触发广告配置更新请求
     * @return 是否触发
     */
    private boolean shouldRequestAdConfig(){

        // A limit of 0 disables its key. With config 0,1,2,3 the errorCode0 total is ignored, and
        // a single net error already meets its limit of 1.
        if (configErrorMsgMap.size() == 0){
            return false;
        }

        for (Map.Entry<String, Integer> entry : configErrorMsgMap.entrySet()){
            String key = entry.getKey();
            int value = entry.getValue();
            if (value!=0&&errorMsgMap.get(key) >= value){
                return true;
            }
        }

        return false;
    }

    public static class ErrorMsg {

        int code;
        String message;

        public ErrorMsg(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private Gson gson;

    public void reportErrorMsg(ErrorMsg errorMsg) {
        Log.e(TAG, "reportErrorMsg code " + errorMsg.getCode() + " msg " + errorMsg.getMessage());
        // Only code 0 is counted; any other code returns before touching the counters.
        if (errorMsg.getCode()!=0){
            return;
        }

        if(hasRequested){
            Log.e(TAG, "reportErrorMsg 已触发条件，不需要本地累计并再次统计上报 ");
            return;
        }

        if (configErrorMsgMap.size() == 0){
            return;
        }

        try {
            // Every code-0 report raises errorCode0. The message then picks at most one more
            // counter by exact text match against the constants at the end of the class; other
            // texts raise only errorCode0. A null message throws in the switch and is caught,
            // after errorCode0 was already raised.
            if(errorMsgMap.containsKey(key_errorCode0)){
                errorMsgMap.put(key_errorCode0, errorMsgMap.get(key_errorCode0) + 1);
            }else{
                errorMsgMap.put(key_errorCode0, 1);
            }

            switch (errorMsg.getMessage()){
                case value_net_error:
                    if(errorMsgMap.containsKey(key_net_error)){
                        errorMsgMap.put(key_net_error, errorMsgMap.get(key_net_error) + 1);
                    }else{
                        errorMsgMap.put(key_net_error, 1);
                    }
                    break;
                case value_connect_error:
                    if(errorMsgMap.containsKey(key_connect_error)){
                        errorMsgMap.put(key_connect_error, errorMsgMap.get(key_connect_error) + 1);
                    }else{
                        errorMsgMap.put(key_connect_error, 1);
                    }
                    break;
                case value_fail_load:
                    if(errorMsgMap.containsKey(key_fail_load)){
                        errorMsgMap.put(key_fail_load, errorMsgMap.get(key_fail_load) + 1);
                    }else{
                        errorMsgMap.put(key_fail_load, 1);
                    }
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, " reportErrorMsg e : "+e.getMessage());
        }

        Log.e(TAG, " reportErrorMsg errorMsgMap : "+errorMsgMap);

        boolean shouldRequest = shouldRequestAdConfig();

        Log.e(TAG, " shouldRequest "+shouldRequest);

        if(!shouldRequest){
            return;
        }

        // Set before the reset call, so later reports and successes return early even when no net
        // config is available.
        hasRequested = true;

        DAUNetConfig netConfig = DauAdzManager.getInstance().getDAUNetConfig();
        if(netConfig!=null) {
            netConfig.reSetRequestQueue(UserAppHelper.curApp());
        }

    }

    /***
     * 广告加载成功清零失败统计历史
     */
    public void reportAdSuccess() {

        if(hasRequested){
            Log.e(TAG, "reportAdSuccess 已触发条件，请求成功不需要清零 ");
            return;
        }

        if (configErrorMsgMap.size() == 0){
            return;
        }

        // Zeroes all four counters, so failures must come with no success between them to reach a
        // limit.
        errorMsgMap.put(key_errorCode0,0);
        errorMsgMap.put(key_net_error,0);
        errorMsgMap.put(key_connect_error,0);
        errorMsgMap.put(key_fail_load,0);

    }

    /**
     * Returns the current counters as JSON, or an empty string when no counter exists or
     * serialization throws.
     */
    public String getErrorMsgJson() {
        if (null != errorMsgMap && errorMsgMap.size() > 0) {
            try {
                AdDebugHelper.LogE(" getErrorMsgJson: " + gson.toJson(errorMsgMap));
                return gson.toJson(errorMsgMap);
            } catch (Exception e) {
                AdDebugHelper.LogE(" getErrorMsgJson Exception: " + e);
            }
        }
        return "";
    }

    private static final String value_net_error = "net error 网络错误";
    private static final String value_connect_error = "Error while connecting to ad server: Unable to resolve host \"googleads.g.doubleclick.net\": No address associated with hostname";
    private static final String value_fail_load = "FailedToLoad = 0";


}
