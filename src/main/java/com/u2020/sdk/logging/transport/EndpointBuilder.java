/*
 * Declares the fluent contract for building an Endpoint and, nested, the provider contract
 * EndpointManager implements: endpoints looked up by log name, optionally with a path, plus host
 * switching.
 */
package com.u2020.sdk.logging.transport;

public abstract class EndpointBuilder {

    public abstract EndpointBuilder setLegacyPath(String legacyPath);

    public abstract EndpointBuilder setLogName(String logName);

    public abstract EndpointBuilder setPlatform(String platform);

    public abstract EndpointBuilder setPath(String path);

    public abstract Endpoint build();

    public interface EndpointProvider {
        Endpoint getEndpoint(String logName);

        Endpoint getEndpoint(String logName, String path);

        void toggleHost();

    }
}
