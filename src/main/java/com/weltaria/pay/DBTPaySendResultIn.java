/*
 * Body reporting an order's outcome to the server: the order and platform numbers, status, finish
 * time, message and receipt, all strings.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization covers the whole object. No
 * serialVersionUID is declared, so adding or removing a field changes the computed one and stops
 * older serialized copies from reading.
 */
public class DBTPaySendResultIn implements Serializable {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
