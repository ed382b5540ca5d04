/*
 * Checks that onRegister posts a register log and a login log sharing one timestamp. A later
 * onLogin with a non-numeric uid posts uid_str and replaces the user kept in SdkCore.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.u2020.sdk.logging.params.SdkCore;

import org.json.JSONObject;
import org.junit.Test;

public class RegisterTest extends SdkTestBase {

    @Test
    public void onRegisterSendsRegisterThenLoginAndKeepsTheUser() throws Exception {
        init(config());
        CottonHelper.onRegister("10001", "player", CottonParam.RegType.PHONE);
        JSONObject register = awaitOne("ods_uid_reg_log");
        assertEquals(3, register.getInt("reg_type"));
        // A numeric uid string is sent as a number in uid.
        assertEquals(10001, register.getLong("uid"));
        assertEquals("player", register.getString("user_name"));
        JSONObject login = awaitOne("ods_uid_login_log");
        assertEquals(register.getLong("reg_time"), login.getLong("login_time"));
        assertFalse(login.has("reg_type"));

        CottonHelper.onLogin("guest-7", "second");
        login = new JSONObject(await("ods_uid_login_log", 2).get(1));
        assertEquals("guest-7", login.getString("uid_str"));
        // A uid that is not a number goes in uid_str instead.
        assertFalse(login.has("uid"));
        assertEquals("second", login.getString("user_name"));
        assertEquals("guest-7", SdkCore.getUid());
        assertEquals("second", SdkCore.getUserName());
    }
}
