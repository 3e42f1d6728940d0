/*
 * Pairs each pay-request error with a negative string code and a message for the player.
 */
package com.weltaria.pay;

public enum ErrorCode {
    SERVER_ERR("-1", "服务器返回数据异常"),
    NET_ERR("-2", "网络请求失败");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
