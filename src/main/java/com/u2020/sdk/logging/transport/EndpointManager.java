/*
 * Hands out one shared Endpoint per log name from a singleton cache and tracks the current host
 * across calls. Each getEndpoint call reuses or creates the cached endpoint, then overwrites its
 * host and path before returning it. toggleHost changes the volatile host, which later getEndpoint
 * calls pick up.
 */
package com.u2020.sdk.logging.transport;

import android.text.TextUtils;

import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.util.SingletonHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EndpointManager implements EndpointBuilder.EndpointProvider {

    private static SingletonHolder<EndpointManager> FACTORY = new SingletonHolder<EndpointManager>() {
        @Override
        protected EndpointManager create() {
            return new EndpointManager();
        }
    };
    private final Map<String, Endpoint> endpoints = Collections.synchronizedMap(new HashMap<String, Endpoint>());

    private volatile String host;

    private EndpointManager() {
        // Starts on the domain from SdkCore, or on fallback-one.example when that domain is empty.
        host = TextUtils.isEmpty(SdkCore.getDomain()) ? "fallback-one.example" : SdkCore.getDomain();

    }

    public static EndpointManager getInstance() {
        return FACTORY.get();
    }

    @Override
    public Endpoint getEndpoint(String logName) {
        Endpoint endpoint = endpoints.get(logName);
        // The first call for a log name fixes its platform; later calls reuse the cached object.
        if (null == endpoint) {
            endpoint = new DefaultEndpointBuilder().setLogName(logName).setPlatform(SdkCore.getPlatform()).build();
            endpoints.put(logName, endpoint);
        }
        // The same object goes to every caller for this log name, so the host and path set here
        // replace those from an earlier call.
        endpoint.setHost(host);
        endpoint.setPath("encrypt_log.jsp");
        return endpoint;
    }

    @Override
    public Endpoint getEndpoint(String logName, String path) {
        Endpoint endpoint = endpoints.get(logName);
        if (null == endpoint) {
            endpoint = new DefaultEndpointBuilder().setLogName(logName).setPlatform(SdkCore.getPlatform()).build();
            endpoints.put(logName, endpoint);
        }
        endpoint.setHost(host);
        endpoint.setPath(path);
        return endpoint;
    }

    // rotates among the configured host and the two fallback hosts
    @Override
    public void toggleHost() {
        // With domain D set, the host cycles D → fallback-one → fallback-two → D; with no domain
        // it alternates between fallback-one and fallback-two.
        if ("fallback-two.example".equals(host) && !TextUtils.isEmpty(SdkCore.getDomain())) {
            host = SdkCore.getDomain();
        } else if (!"fallback-one.example".equals(host)) {
            host = "fallback-one.example";
        } else {
            host = "fallback-two.example";
        }
    }
}
