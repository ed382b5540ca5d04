/*
 * Loads a native library once, at class initialisation, and exposes two static native calls that
 * @Keep retains by name.
 */
package com.u2020.sdk.env.jni;

import android.support.annotation.Keep;

@Keep
public class EnvUtils {

    static {
        System.loadLibrary("tattoo");
    }

    @Keep
    public static native boolean detect();

    @Keep
    public static native String properties(String prop);
}
