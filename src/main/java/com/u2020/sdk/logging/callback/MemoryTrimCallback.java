/*
 * Forces a garbage collection through GcTrigger.DEFAULT when the system reports a trim level of
 * TRIM_MEMORY_BACKGROUND or higher. Configuration changes and low-memory calls do nothing.
 */
package com.u2020.sdk.logging.callback;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.u2020.sdk.logging.util.GcTrigger;
import com.u2020.sdk.logging.util.SdkLog;

public class MemoryTrimCallback implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        // The RUNNING_* and UI_HIDDEN levels are lower, so they skip the GC.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            SdkLog.info("onTrimMemory and runGc");
            // 主动执行一次 GC
            GcTrigger.DEFAULT.runGc();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }
}
