/*
 * Checks that onStart posts a device-action log with action_id 2 and the common fields. These are
 * game id, platform, package, screen resolution, memory, disk and CPU figures, and the network
 * type; a second onStart right after posts nothing.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends SdkTestBase {

    @Test
    public void onStartSendsDeviceActionWithCommonFieldsOncePer30Seconds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active, so the log's network field has a known value.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName is written by reflection so that getTypeName returns WIFI, the value the log
        // is expected to carry.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        init(config());
        CottonHelper.onStart();
        JSONObject log = awaitOne("ods_device_action_log");
        assertEquals(2, log.getInt("action_id"));
        assertEquals(1001, log.getInt("game_id"));
        assertEquals("test", log.getString("platform"));
        assertEquals(app.getPackageName(), log.getString("package"));
        assertTrue(log.getString("resolution").matches("\\d+x\\d+"));
        for (String machine : new String[]{"memory", "remain_memory", "cpu_count", "disk_size", "remain_disk_size"}) {
            assertTrue(machine, log.getLong(machine) > 0);
        }
        assertEquals("WIFI", log.getString("network"));

        CottonHelper.onStart();
        assertStays("ods_device_action_log", 1);
    }
}
