/*
 * Checks that a UI-hidden trim level does nothing. A background trim runs a garbage collection,
 * clearing a weakly held object, and logs that to the app's logger.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import java.lang.ref.WeakReference;

import org.junit.Test;

public class MemoryTrimTest extends SdkTestBase {

    @Test
    public void trimInBackgroundRunsGcAndTellsTheAppLogger() {
        init(config());
        assertTrue(messages.contains("init done"));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // TRIM_MEMORY_UI_HIDDEN alone must not trigger the collection.
        assertFalse(messages.contains("onTrimMemory and runGc"));

        WeakReference<Object> garbage = new WeakReference<>(new Object());
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertTrue(messages.contains("onTrimMemory and runGc"));
        assertNull(garbage.get());
    }
}
