// Stand-in for the OPPO game-center SDK's PayInfo (one order to pay), as PayManager fills it.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String orderId;
    private final String attach;
    private final int amount;
    private String productName;
    private String productDesc;
    private String callbackUrl;

    /** amount in fen */
    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
