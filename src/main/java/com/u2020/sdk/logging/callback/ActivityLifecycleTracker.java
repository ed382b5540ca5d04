/*
 * Keeps a foreground/background flag from activity start and stop events, and sends one Tattoo
 * environment report on a resume after SDK initialization. Loading the class queues an OaidTask on
 * ReportExecutor. onActivityResumed first checks SdkCore and then a flag in LocalStore, so the
 * report runs only while that flag is unset.
 */
package com.u2020.sdk.logging.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.action.OaidTask;
import com.u2020.sdk.logging.params.LocalStore;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.scheduler.ReportExecutor;
import com.u2020.sdk.logging.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount;
    /**
     * Static, so every instance shares it. Any start clears it, and this instance's count reaching
     * zero sets it.
     */
    public static boolean isBackground;

    static {
        ReportExecutor.getInstance().execute(new OaidTask());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SdkLog.debug(activity.getClass().getName() + " onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isBackground = false;
        SdkLog.debug(activity.getClass().getName() + " onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkLog.debug(activity.getClass().getName() + " onActivityResumed");

        if (!SdkCore.isInitialized()) {
            return;
        }
        // 游戏环境
        if (LocalStore.isTattooed(activity)) {
            return;
        }
        SdkLog.debug("isTattoo");
        Tattoo.env(activity, new Tattoo.CallBack() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                JSONObject json = null;
                try {
                    String envText = jsonObject.toString();
                    SdkLog.debug(envText);
                    // The object is rebuilt from its text, and keys "a" and "c" are read with
                    // optInt and optString, which default to 0 and an empty string.
                    JSONObject env = new JSONObject(envText);

                    json = new JSONObject();
                    json.putOpt("is_simulator", env.optInt("a"));
                    json.putOpt("cpu_abi", env.optString("c"));

                    SdkCore.reportTattoo(json);
                } catch (JSONException e) {
                    // ignore
                }
            }
        });
        // Set right after Tattoo.env is called, not inside the callback, whatever the callback's
        // outcome.
        LocalStore.setTattooed(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Example: A starts (1), B starts (2), A stops (1), B stops (0). Only at that last step is
        // isBackground set.
        if (startedCount == 0) {
            isBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
