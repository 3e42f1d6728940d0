/*
 * Body pairing the dbt id with a device id; setters only, and unset fields stay null.
 */
package com.weltaria.pay;

public class DBTTestDeviceRequest {
    private String dbtId;
    private String deviceId;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
