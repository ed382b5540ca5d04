package com.u2020.sdk.logging.model;

/**
 * Plain data holder for one cached report, one field per column of the cotton table. There is no
 * validation, so any reference field may be null and numbers may be 0.
 */
public class ReportInfo {

    //行id
    private int id;

    //用户id
    private String userId;
    //用户账号
    private String userAccount;
    //行为名称
    private String actionName;
    //行为时间
    private long actionTime;
    //1 等待批量上报
    private int interval;

    /**
     * Leaves id, action time and interval at 0 and every string null until setters run.
     */
    public ReportInfo() {
    }

    /**
     * Same as the full constructor, except that id is not taken and stays 0.
     */
    public ReportInfo(String userId, String userAccount, String actionName, long actionTime, int interval, String content) {
        this.userId = userId;
        this.userAccount = userAccount;
        this.actionName = actionName;
        this.actionTime = actionTime;
        this.interval = interval;
        this.content = content;
    }

    //事件JSON
    private String content;

    /**
     * Sets every field, including id.
     */
    public ReportInfo(int id, String userId, String userAccount, String actionName, long actionTime, int interval, String content) {
        this.id = id;
        this.userId = userId;
        this.userAccount = userAccount;
        this.actionName = actionName;
        this.actionTime = actionTime;
        this.interval = interval;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
