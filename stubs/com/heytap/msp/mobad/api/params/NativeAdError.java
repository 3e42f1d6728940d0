// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): the error a native ad fails with.
package com.heytap.msp.mobad.api.params;

public class NativeAdError {
    public int code;
    public String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
