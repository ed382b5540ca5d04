package com.u2020.sdk.mc;

import java.util.Collections;
import java.util.Map;

/**
 * Channel info written into the APK at packaging time.
 */
public final class Channel {

    private final long agentID;
    private final long siteID;
    private final Map<String, Object> extraInfo;

    Channel(long agentID, long siteID, Map<String, Object> extraInfo) {
        this.agentID = agentID;
        this.siteID = siteID;
        this.extraInfo = Collections.unmodifiableMap(extraInfo);
    }

    /**
     * @return agentID，缺失时为0；
     */
    public long getAgentID() {
        return agentID;
    }

    /**
     * @return siteID，缺失时为0；
     */
    public long getSiteID() {
        return siteID;
    }

    /**
     * 除agentID和siteID以外的字段；"gameID"（如有）为Integer；
     *
     * @return never null
     */
    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
