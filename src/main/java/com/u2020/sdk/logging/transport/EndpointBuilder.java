package com.u2020.sdk.logging.transport;

public abstract class EndpointBuilder {

    public abstract EndpointBuilder setLegacyPath(String legacyPath);

    public abstract EndpointBuilder setAppId(String appId);

    public abstract EndpointBuilder setChannel(String channel);

    public abstract EndpointBuilder setPath(String path);

    public abstract Endpoint build();

    public interface EndpointProvider {
        Endpoint getEndpoint(String channel);

        Endpoint getEndpoint(String channel, String path);

        void toggleHost();

    }
}
