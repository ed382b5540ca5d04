/*
 * A static public entry point for the host app. Each method passes its arguments straight to
 * SdkCore with no checks of its own, so validation, threading and call-order rules all live in
 * SdkCore.
 */
package com.u2020.sdk.logging;

import android.support.annotation.AnyThread;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.params.SdkCore;

import org.json.JSONObject;

@Keep
public final class ComberAgent {

    @Keep
    @AnyThread
    public static void init(@NonNull InitConfig config) {

        SdkCore.init(config);
    }

    @Keep
    public static void setMediaChannel(String channel) {

        SdkCore.setMediaChannel(channel);
    }

    @Keep
    public static int getSiteId() {

        return SdkCore.getSiteId();
    }

    @Keep
    public static void setOaid(String oaid) {

        SdkCore.setOaid(oaid);
    }

    @Keep
    public static void registerOAIDObserver(@NonNull OAIDObserver observer) {

        SdkCore.registerOaidObserver(observer);
    }

    @Keep
    public static void unRegisterOAIDObserver() {

        SdkCore.unregisterOaidObserver();
    }

    @Keep
    public static void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        SdkCore.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Keep
    public static void onAction(String cotton) {

        // The one-argument form reports the action with a null param object.
        onAction(cotton, null);
    }

    @Keep
    public static void onAction(String cotton, @Nullable JSONObject param) {

        // Named actions go to reportAction; the interval variants below use reportCustomEvent
        // instead.
        SdkCore.reportAction(cotton, param);
    }

    @Keep
    public static void onIntervalAction(String cotton) {

        // The one-argument form passes a null param.
        onIntervalAction(cotton, null);
    }

    @Keep
    public static void onIntervalAction(String cotton, @Nullable JSONObject param) {

        // This uses the same reportCustomEvent route that CottonHelper.onGameAction takes for
        // DEFINED_EVENT game actions.
        SdkCore.reportCustomEvent(cotton, param);
    }
}
