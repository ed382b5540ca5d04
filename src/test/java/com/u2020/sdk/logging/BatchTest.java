/*
 * Checks that view steps and interval actions are stored rather than posted. They reach the server
 * only as batched posts once the clock moves on, leaving the local store empty.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2020.sdk.logging.cache.StoreFactory;

import org.json.JSONArray;
import org.junit.Test;

import server.LogServer;

public class BatchTest extends SdkTestBase {

    @Test
    public void onViewAndOnIntervalActionAreStoredThenSentAsOneBatch() throws Exception {
        init(config());
        CottonHelper.onView(CottonParam.Value.SDK_START);
        CottonHelper.onView(CottonParam.Value.SDK_VIEW_OPEN_LOGIN);
        ComberAgent.onIntervalAction("tap_banner");
        // Nothing is posted before the clock advances: these events wait in the store.
        assertEquals(0, server.getLogs().size());

        JSONArray views = new JSONArray(awaitAdvancing("ods_sdk_step_log", 1).get(0));
        assertEquals(2, views.length());
        // The second view, SDK_VIEW_OPEN_LOGIN, is expected to carry sdk_action_id 30.
        assertEquals(30, views.getJSONObject(1).getInt("sdk_action_id"));
        JSONArray custom = new JSONArray(awaitAdvancing("ods_platform_custom_log", 1).get(0));
        assertEquals("tap_banner", custom.getJSONObject(0).getString("custom_type"));
        for (LogServer.Received log : server.getLogs()) {
            assertTrue(log.batch);
        }
        Thread.sleep(500);
        assertEquals(0, StoreFactory.getStore(app, StoreFactory.TAG).queryAll().size());
    }
}
