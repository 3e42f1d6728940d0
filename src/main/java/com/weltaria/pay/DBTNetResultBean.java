/*
 * Base of the pay responses, carrying code and msg; it has no setters, so only parsing fills them.
 */
package com.weltaria.pay;

/**
 * 服务器返回结果，code 为 "0000" 时成功
 */
public class DBTNetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
