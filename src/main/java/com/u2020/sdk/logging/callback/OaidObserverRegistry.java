/*
 * Fans each valid OAID out to every observer registered under a string key. The map is static, so
 * all instances share one set of observers.
 */
package com.u2020.sdk.logging.callback;

import com.u2020.sdk.logging.OAIDObserver;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册OAID变化监听
 */
public final class OaidObserverRegistry implements OAIDObserver {

    private static Map<String, OAIDObserver> observers = new ConcurrentHashMap<>();

    @Override
    public void valid(String oaid) {
        // ConcurrentHashMap values iterate weakly consistently, so registering or unregistering
        // during dispatch does not throw.
        Collection<OAIDObserver> allObserver = observers.values();
        for (OAIDObserver observer : allObserver) {
            observer.valid(oaid);
        }
    }

    public void register(String key, OAIDObserver observer) {
        if (key == null || observer == null) {
            return;
        }
        // Registering again with the same key replaces the earlier observer.
        observers.put(key, observer);
    }

    public void unregister(String key) {
        if (key == null) {
            return;
        }
        observers.remove(key);
    }

    public void clearObservers() {
        observers.clear();
    }
}
