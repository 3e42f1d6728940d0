/*
 * Body for verifying a purchase: channel, order numbers, product and quantity, credentials, and
 * the package and client identity.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the fields alters the computed one.
 */
public class DBTVerifyOrderIn implements Serializable {
    private String chnl;
    private String orderNo;
    private String platOrderNo;
    /**
     * quantity and orderType are ints and read 0 until set; every string field stays null until
     * set.
     */
    private int quantity;
    private String productId;
    private int orderType;
    private String credentials;
    private String pkgName;
    private String clientId;
    private String clientSecret;

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
