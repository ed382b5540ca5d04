/*
 * Fluent builder whose setters write straight into one DefaultEndpoint it owns. build hands back
 * that same object each time, so setters called after build still change an endpoint already
 * returned.
 */
package com.u2020.sdk.logging.transport;

public class DefaultEndpointBuilder extends EndpointBuilder {

    private final Endpoint endpoint = new DefaultEndpoint();

    @Override
    @Deprecated
    public EndpointBuilder setLegacyPath(String legacyPath) {
        endpoint.setLegacyPath(legacyPath);
        return this;
    }

    @Override
    public EndpointBuilder setLogName(String logName) {
        endpoint.setLogName(logName);
        return this;
    }

    @Override
    public EndpointBuilder setPlatform(String platform) {
        endpoint.setPlatform(platform);
        return this;
    }

    @Override
    public EndpointBuilder setPath(String path) {
        endpoint.setPath(path);
        return this;
    }

    @Override
    public Endpoint build() {
        return endpoint;
    }

    /**
     * The concrete Endpoint used here; it stores the host as given, because Endpoint.toString does
     * the trimming.
     */
    private static class DefaultEndpoint extends Endpoint {
        @Override
        public void setHost(String host) {
            this.host = host;
        }
    }
}
