/*
 * Request body for creating a pay order: a flat holder of device, app, channel, product and
 * attribution fields, with setters only and no getters.
 */
package com.weltaria.pay;

public class DBTPayNewOrderIn {
    /**
     * With no getters, the values leave only through something that reads fields directly, such as
     * Gson. The field names are then the keys sent, so renaming a field changes the request.
     */
    private String dbtId;
    private String gameId;
    private String appVer;
    private String pkg;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String userId;
    private String lang;
    private String prodId;
    private String prodName;
    private String body;
    /**
     * Stays 0.0 until set. As a float it keeps about seven significant digits, so 0.99 is held as
     * 0.99000000953… and 1000000.01 becomes 1000000.0.
     */
    private float amount;
    private String payChnl;
    private String instVer;
    private String androidId;
    private String ext1;
    private String ext2;
    /**
     * chnlFlag and chnl2Flag are distinct fields with their own setters, so filling one leaves the
     * other null.
     */
    private String chnlFlag;
    private String chnlCountry;
    private String chnlAb;
    private String chnlAzb;
    private String gaid;
    private String afid;
    private String afsource;
    private String afcampaign;
    private String afsite;
    private String oaid;
    private String adid;
    private String chnl2Flag;

    /**
     * Every setter stores its argument as given, without checks; a field never set stays null, or
     * 0 for amount.
     */
    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setPayChnl(String payChnl) {
        this.payChnl = payChnl;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setChnlFlag(String chnlFlag) {
        this.chnlFlag = chnlFlag;
    }

    public void setChnlCountry(String chnlCountry) {
        this.chnlCountry = chnlCountry;
    }

    public void setChnlAb(String chnlAb) {
        this.chnlAb = chnlAb;
    }

    public void setChnlAzb(String chnlAzb) {
        this.chnlAzb = chnlAzb;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setAfsource(String afsource) {
        this.afsource = afsource;
    }

    public void setAfcampaign(String afcampaign) {
        this.afcampaign = afcampaign;
    }

    public void setAfsite(String afsite) {
        this.afsite = afsite;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setChnl2Flag(String chnl2Flag) {
        this.chnl2Flag = chnl2Flag;
    }
}
