package com.u2020.sdk.logging.util;

/**
 * Lazily creates one instance with create() on the first get(); later calls return the same one.
 */
public abstract class SingletonHolder<T> {

    private volatile T instance;

    protected abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
