/*
 * Plain record of one order row. PaySqliteHelper fills and reads it, and PayManagerCom uses it.
 */
package com.weltaria.pay;

/**
 * 一笔订单的本地记录，价格单位分
 */
public class PayData {
    public String orderNum;
    public String pltOrderNum;
    public String productId;
    public String productDesc;
    public int productPrice;
    /** PaySqliteHelper.STATUS_* */
    public int status;
}
