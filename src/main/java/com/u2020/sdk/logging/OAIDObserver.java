/*
 * A callback for OAID values, attached and detached through ComberAgent's register and unregister
 * methods.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;

@Keep
public interface OAIDObserver {

    @Keep
    void valid(String oaid);
}
