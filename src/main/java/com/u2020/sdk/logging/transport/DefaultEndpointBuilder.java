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
    public EndpointBuilder setAppId(String appId) {
        endpoint.setAppId(appId);
        return this;
    }

    @Override
    public EndpointBuilder setChannel(String chanel) {
        endpoint.setChannel(chanel);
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

    private static class DefaultEndpoint extends Endpoint {
        @Override
        public void setHost(String host) {
            this.host = host;
        }
    }
}
