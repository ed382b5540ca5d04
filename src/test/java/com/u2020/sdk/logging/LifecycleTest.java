/*
 * Checks that a delegate set on MCProxy before init hears the SDK's init, start and register
 * calls. It also hears the lifecycle callbacks of an Activity started afterwards.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.u2020.sdk.logging.lifecycle.MCProxy;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LifecycleTest extends SdkTestBase {

    @Test
    public void delegateOnMcProxyReceivesSdkAndActivityEvents() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // Set before init, so the onInit call is recorded too.
        MCProxy.get().setComberLifecycleCallbacks(recorder(calls));
        init(config());
        CottonHelper.onStart();
        CottonHelper.onRegister("1", "p", CottonParam.RegType.NORMAL);
        Robolectric.buildActivity(Activity.class).setup();
        // containsAll ignores order and any extra calls.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onInit", "onStart", "onRegister",
                "onActivityCreated", "onActivityStarted", "onActivityResumed")));
    }
}
