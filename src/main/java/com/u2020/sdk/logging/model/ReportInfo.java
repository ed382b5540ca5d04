package com.u2020.sdk.logging.model;

/**
 * Plain data holder for one report: status, device identifiers, timestamp and app version. There
 * is no validation, so any reference field may be null and numbers may be 0.
 */
public class ReportInfo {

    //状态
    private int status;

    //imei
    private String imei;
    //oaid
    private String oaid;
    //androidid
    private String androidId;
    //时间戳
    private long timestamp;
    //应用版本号
    private int appVersionCode;

    /**
     * Leaves status, timestamp and version code at 0 and every string null until setters run.
     */
    public ReportInfo() {
    }

    /**
     * Same as the full constructor, except that status is not taken and stays 0.
     */
    public ReportInfo(String imei, String oaid, String androidId, long timestamp, int appVersionCode, String appVersionName) {
        this.imei = imei;
        this.oaid = oaid;
        this.androidId = androidId;
        this.timestamp = timestamp;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    //应用版本名
    private String appVersionName;

    /**
     * Sets every field, including status.
     */
    public ReportInfo(int status, String imei, String oaid, String androidId, long timestamp, int appVersionCode, String appVersionName) {
        this.status = status;
        this.imei = imei;
        this.oaid = oaid;
        this.androidId = androidId;
        this.timestamp = timestamp;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
