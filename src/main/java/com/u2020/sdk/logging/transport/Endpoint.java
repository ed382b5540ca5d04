package com.u2020.sdk.logging.transport;

public abstract class Endpoint {

    protected Endpoint() {
    }

    protected String appId;

    protected String host;

    protected String channel;

    @Deprecated
    protected String legacyPath;

    protected String path;

    public abstract void setHost(String host);

    @Deprecated
    public void setLegacyPath(String legacyPath) {
        this.legacyPath = legacyPath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        host = (null == host) ? host : host.trim();
        return String.format("https://%s/%s/%s/%s", host, channel, appId, path);
    }
}
