/*
 * Checks that ComberAgent.onAction posts a custom log with no clock advance, carrying its type,
 * the caller's JSON fields and the configured app id as game_id.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ActionTest extends SdkTestBase {

    @Test
    public void onActionSendsACustomLogAtOnce() throws Exception {
        init(config());
        ComberAgent.onAction("open_shop", new JSONObject().put("shop", "main"));
        JSONObject log = awaitOne("ods_platform_custom_log");
        assertEquals("open_shop", log.getString("custom_type"));
        assertEquals("main", log.getString("shop"));
        assertEquals(1001, log.getInt("game_id"));
    }
}
