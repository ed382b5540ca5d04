/*
 * Sends each message to the Android log under one tag and, after init has set a Logger, also
 * passes it to that Logger with no level attached.
 */
package com.u2020.sdk.logging.util;

import android.util.Log;

import com.u2020.sdk.logging.Logger;

/**
 * SDK log: every message goes to android.util.Log and, once init has set one, to the app's Logger.
 */
public final class SdkLog {

    private static volatile Logger logger;
    private static volatile String tag = "ComberLog";

    private SdkLog() {
    }

    public static void init(Logger appLogger, String version) {
        logger = appLogger;
        // For example, version "2.1" gives the tag "ComberLog_2.1"; before init the tag is plain
        // "ComberLog".
        tag = "ComberLog_" + version;
    }

    public static void debug(String msg) {
        debug(msg, null);
    }

    public static void debug(String msg, Throwable t) {
        Log.d(tag, msg, t);
        dispatch(msg, t);
    }

    public static void info(String msg) {
        info(msg, null);
    }

    public static void info(String msg, Throwable t) {
        Log.i(tag, msg, t);
        dispatch(msg, t);
    }

    public static void warn(String msg) {
        warn(msg, null);
    }

    public static void warn(String msg, Throwable t) {
        Log.w(tag, msg, t);
        dispatch(msg, t);
    }

    public static void error(String msg) {
        error(msg, null);
    }

    public static void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
        dispatch(msg, t);
    }

    public static void log(String msg) {
        log(msg, null);
    }

    public static void log(String msg, Throwable t) {
        // log writes at the verbose level.
        Log.v(tag, msg, t);
        dispatch(msg, t);
    }

    private static void dispatch(String msg, Throwable t) {
        // Reading the field once into a local means a concurrent init cannot change the logger
        // between the null check and the call.
        Logger appLogger = logger;
        if (appLogger != null) {
            appLogger.log(msg, t);
        }
    }
}
