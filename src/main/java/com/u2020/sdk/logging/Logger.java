/*
 * A callback the host supplies through InitConfig to receive log messages with a Throwable.
 */
package com.u2020.sdk.logging;

import android.support.annotation.Keep;

@Keep
public interface Logger {

    @Keep
    void log(String msg, Throwable t);
}
