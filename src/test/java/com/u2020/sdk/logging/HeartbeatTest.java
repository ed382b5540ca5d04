/*
 * Checks that onLine(true) posts a heartbeat at once and another after 60 s under the same
 * 32-hex-digit token, and that onLine(false) stops them.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class HeartbeatTest extends SdkTestBase {

    @Test
    public void onLineSendsHeartbeatsEverySessionUntilOffLine() throws Exception {
        init(config());
        CottonHelper.onLine(true);
        JSONObject beat = awaitOne("ods_sdk_heartbeat_log");
        assertTrue(beat.getString("heart_token").matches("[0-9a-f]{32}"));
        assertEquals(60, beat.getInt("heart_sec"));
        assertTrue(beat.getLong("heart_time") >= beat.getLong("online_time"));

        advance(60);
        JSONObject next = new JSONObject(await("ods_sdk_heartbeat_log", 2).get(1));
        assertEquals(beat.getString("heart_token"), next.getString("heart_token"));

        CottonHelper.onLine(false);
        // The short sleep lets the offline call take effect before 130 s, room for two more beats,
        // are advanced.
        Thread.sleep(300);
        advance(130);
        assertStays("ods_sdk_heartbeat_log", 2);
    }
}
