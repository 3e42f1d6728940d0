/*
 * Body for the make-up order query, naming the app, build, channel, device and user. It has
 * setters only, and unset fields stay null.
 */
package com.weltaria.pay;

public class DBTPayQueryFixOrderIn {
    private String dbtId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    /**
     * Each setter stores its value as given; no field is checked or required here.
     */
    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
