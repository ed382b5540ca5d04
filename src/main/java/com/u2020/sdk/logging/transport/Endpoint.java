package com.u2020.sdk.logging.transport;

public abstract class Endpoint {

    protected Endpoint() {
    }

    protected String logName;

    protected String host;

    protected String platform;

    @Deprecated
    protected String legacyPath;

    protected String path;

    public abstract void setHost(String host);

    @Deprecated
    public void setLegacyPath(String legacyPath) {
        this.legacyPath = legacyPath;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Trims the host and writes it back, so formatting changes the field; a null host stays
        // null and prints as "null".
        host = (null == host) ? host : host.trim();
        return String.format("https://%s/%s/%s/%s", host, platform, logName, path);
    }
}
