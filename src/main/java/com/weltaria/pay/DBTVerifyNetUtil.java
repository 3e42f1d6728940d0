/*
 * Turns a request bean into an encoded form POST sent with Volley, and maps the encrypted reply
 * onto a DBTNetCallback. The bean is serialized to JSON and flattened into key=value pairs joined
 * by ampersands. The native jniCall encodes that string into an ENCODE_DATA parameter, which is
 * sent alongside an API version parameter. The reply body is AES-decrypted and parsed into the
 * caller's result type. Code 0000 goes to onSuccess; any other code goes to onFailed with the
 * server's code and message, an unreadable reply to SERVER_ERR, and a transport error to NET_ERR.
 */
package com.weltaria.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBTVerifyNetUtil {

    /**
     * Key for decrypting response bodies only; request payloads are encoded by jniCall instead.
     */
    private static final String PASSWORD = "YOUR_AES_KEY_002";
    private static final int TIME_OUT = 10000;
    private static final String SUCCESS_CODE = "0000";
    private static final String SKIP_VERIFY_CODE = "7001";

    //=========================以下为通用方法============================
    public static <T extends DBTNetResultBean> void post(Object requestBean, String baseUrl, String action, Type type,
                                                         final DBTNetCallback<T> callback) {
        HeaderRequest request = createRequest(requestBean, baseUrl, action, Request.Method.POST, type, callback);
        addToRequstQueue(request);
    }

    /**
     * Lets the caller choose the API version value and the parameter name it is sent under. The
     * shorter overload fixes them to 2.3 and apiVer.
     */
    public static <T extends DBTNetResultBean> void post(Object requestBean, String baseUrl, String action, Type type,
                                                         String apiVer, String apiVerKey, final DBTNetCallback<T> callback) {
        HeaderRequest request = createRequest(requestBean, baseUrl, action, Request.Method.POST, type, apiVer, apiVerKey,
                callback);
        addToRequstQueue(request);
    }

    private static String getFullUrl(String baseUrl, String action) {
        // Plain concatenation, so baseUrl must lack a trailing slash and action must start with
        // one, as in the pay base followed by /PayServer/pay/qryOrderStatus.do.
        return baseUrl + action;
    }

    private static <T extends DBTNetResultBean> HeaderRequest createRequest(Object requestBean, String baseUrl, String action, int method, final Type type, final DBTNetCallback<T> callback) {
        return new HeaderRequest(method, getFullUrl(baseUrl, action), getParams(requestBean),
                createSuccessListener(type, callback), createErrorListener(callback));
    }

    private static <T extends DBTNetResultBean> HeaderRequest createRequest(
            Object requestBean, String baseUrl, String action, int method, final Type type,
            String apiVer, String apiVerKey,
            final DBTNetCallback<T> callback) {
        return new HeaderRequest(method, getFullUrl(baseUrl, action), getParams(true,requestBean, apiVer, apiVerKey),
                createSuccessListener(type, callback), createErrorListener(callback));
    }

    private static <T extends DBTNetResultBean> Response.Listener<String> createSuccessListener(final Type type,
            final DBTNetCallback<T> callback) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log("response:" + s);
                // The whole body is decrypted before any check. With a null callback the reply is
                // only logged, and an empty decryption result counts as a server fault.
                String origin = AESCrypt.decrypt(s,PASSWORD,"0000000000000000");
                log("出参json:" + origin);

                if (callback != null){
                    if (!TextUtils.isEmpty(origin)){
                        Gson gson = new Gson();
                        // type must describe the same DBTNetResultBean subclass as T, because
                        // getCode and getMsg are read from the parsed result.
                        T resultBean = gson.fromJson(origin, type);
                        if (resultBean != null && SUCCESS_CODE.equals(resultBean.getCode())){
                            //请求成功
                            callback.onSuccess(resultBean);


                        }else if (resultBean != null ){
                            //请求失败，服务器返回错误码
                            callback.onFailed(resultBean.getCode(), resultBean.getMsg());


                        }else {
                            //请求失败，服务器返回数据异常
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    }else {
                        //请求失败，服务器返回数据异常
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
        return listener;
    }

    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    private static void addToRequstQueue(HeaderRequest request) {
        getQueue().add(request);
    }

    private static HashMap<String, String> getParams(Object requestBean) {
        // Default parameters: flattened pairs, with API version 2.3 under the name apiVer.
        return getParams(true, requestBean, "2.3","apiVer");
    }

    private static HashMap<String, String> getParams(boolean needEncrypt, Object requestBean, String apiVer, String apiVerKey) {
        String str = new Gson().toJson(requestBean);
        // the plain request may carry client secrets, so only its size is logged
        log("getParams---str length:"+str.length());
        // The custom adapter controls how the JSON is read back into a Map, and so how each value
        // is printed when appended below.
        CustomizedObjectTypeAdapter adapter = new CustomizedObjectTypeAdapter();
        Gson gson = new GsonBuilder().registerTypeAdapter(Map.class, adapter).registerTypeAdapter(List.class, adapter).create();
        if (needEncrypt) {
            // An ampersand anywhere in the JSON, in a key or a value, could not be told apart from
            // the pair separator, so it is rejected. The exception reaches the caller of post
            // before anything is queued.
            if (str.contains("&")){
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer paramsStr = new StringBuffer();
            Map<Object, Object> jsonMap = gson.fromJson(str, Map.class);
            // Pairs follow the map's iteration order and values are not URL-encoded; for example
            // {"dbtId":"a","appId":"b"} becomes dbtId=a&appId=b. Null fields are already absent,
            // because Gson omits them by default.
            for (Object key : jsonMap.keySet()) {
                paramsStr.append(key).append("=").append(jsonMap.get(key));
                paramsStr.append("&");
            }
            str = paramsStr.toString();
            // Drops the single trailing separator. A bean with no non-null fields yields an empty
            // string.
            if (!str.isEmpty() && str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        log("入参json length：" + str.length());
        return getEncodedParams(str, apiVer, apiVerKey);
    }

    private static HashMap<String, String> getEncodedParams(String paramsStr, String apiVer, String apiVerKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put(apiVerKey, apiVer);
        // The request always carries exactly two parameters: the version pair and ENCODE_DATA,
        // which is the native encoding of the flattened string turned into a String.
        params.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", paramsStr)));
        log("加密后：" + params.toString());
        return params;
    }

    private static <T extends DBTNetResultBean> Response.ErrorListener createErrorListener(final DBTNetCallback<T> callback) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including timeouts and non-success HTTP statuses, is
                // reported as NET_ERR, the only code DBTVerifyRetryNetUtil retries.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误：" + error.getMessage());
                }
            }
        };
        return errorListener;
    }

    /**
     * StringRequest whose form body is the prepared parameter map. DefaultRetryPolicy(10000, 0,
     * 1.0) gives a ten-second timeout and no Volley retries, leaving retries to the callers' own
     * helpers.
     */
    public static class HeaderRequest extends StringRequest {

        private HashMap<String, String> params;

        public HeaderRequest(int method, String url, HashMap<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0F));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Falls back to StringRequest's default when no map is given, though both
            // createRequest paths always pass one.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }
    }

    private static void log(String msg) {
        DBTLogger.LogD("DBT-Net", msg);
    }
}
