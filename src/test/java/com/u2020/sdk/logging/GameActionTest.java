/*
 * Checks onBind and onGameAction. Bind info goes to the user info log, and game actions go to the
 * behavior log with a string server_id renamed. Action 6 without event_type is dropped.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class GameActionTest extends SdkTestBase {

    @Test
    public void onBindAndOnGameActionSendTheirLogsAndDropInvalidActions() throws Exception {
        init(config());
        CottonHelper.onBind(new JSONObject().put("email", "a@b.example").put("qq", 12345));
        JSONObject bind = awaitOne("ods_user_info_log");
        // The numeric qq given is expected back as a string.
        assertEquals("12345", bind.getString("qq"));

        CottonHelper.onGameAction(new JSONObject().put("action_id", 3).put("server_id", "s1").put("role_level", 9));
        JSONObject action = awaitOne("ods_game_behavior_log");
        // A string server_id arrives as server_id_str, with no server_id field.
        assertEquals("s1", action.getString("server_id_str"));
        assertFalse(action.has("server_id"));
        assertEquals(9, action.getInt("role_level"));

        // action 6 is delayed as an interval event, and needs event_type
        CottonHelper.onGameAction(new JSONObject().put("action_id", 6));
        CottonHelper.onGameAction(new JSONObject().put("action_id", 6).put("event_type", "boss"));
        action = new JSONObject(awaitAdvancing("ods_game_behavior_log", 2).get(1));
        assertEquals("boss", action.getString("event_type"));
        // Only two behavior logs ever arrive, so the action 6 sent without event_type is never
        // posted.
        assertStays("ods_game_behavior_log", 2);
    }
}
