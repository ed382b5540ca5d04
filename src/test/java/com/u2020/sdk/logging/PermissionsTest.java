/*
 * Checks that the first permission result posts one activation device-action log carrying a device
 * hash and reaches the lifecycle delegate once. A repeated result posts and forwards nothing.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.lifecycle.MCProxy;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class PermissionsTest extends SdkTestBase {

    @Test
    public void firstPermissionResultReportsActivationOnce() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        MCProxy.get().setComberLifecycleCallbacks(recorder(calls));
        init(config());
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        // The grant code 0 is PackageManager.PERMISSION_GRANTED; the same result is sent twice to
        // show the second is ignored.
        ComberAgent.onRequestPermissionsResult(1, permissions, new int[]{0});
        ComberAgent.onRequestPermissionsResult(1, permissions, new int[]{0});

        JSONObject activate = awaitOne("ods_device_action_log");
        assertEquals(1, activate.getInt("action_id"));
        assertTrue(activate.has("device_hash"));
        assertStays("ods_device_action_log", 1);
        assertEquals(1, Collections.frequency(calls, "onRequestPermissionsResult"));
    }
}
