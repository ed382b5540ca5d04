/*
 * Mutable holder for one heartbeat's state, with a getter and a setter per field and no logic.
 * Every field starts at null or 0, and nothing derives one time from another, so callers must
 * update each value themselves.
 */
package com.u2020.sdk.logging.model;

/**
 * 心跳数据
 */
public class MetricsInfo {

    //心跳令牌
    private String token;
    //本次心跳时间
    private long heartTime;
    //上次心跳成功时间
    private long doneTime;
    //令牌生成时间
    private long onlineTime;
    //心跳周期（秒）
    private long heartSeconds;
    //上次GC时间
    private long gcTime;

    /**
     * Values are stored exactly as set, with no unit conversion or checks.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Replacing the token leaves onlineTime unchanged, so a caller issuing a new token sets
        // that time separately.
        this.token = token;
    }

    public long getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public long getGcTime() {
        return gcTime;
    }

    public void setGcTime(long gcTime) {
        this.gcTime = gcTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * Holds the period as supplied.
     */
    public long getHeartSeconds() {
        return heartSeconds;
    }

    public void setHeartSeconds(long heartSeconds) {
        this.heartSeconds = heartSeconds;
    }

    public long getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(long doneTime) {
        this.doneTime = doneTime;
    }
}
