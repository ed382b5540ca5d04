package com.u2020.sdk.logging.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.u2020.sdk.logging.error.DataTypeException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamValidatorTest {

    private interface Call {
        void run(JSONObject o);
    }

    private static void assertRejects(Call call, String... json) throws Exception {
        for (String j : json) {
            try {
                call.run(new JSONObject(j));
                fail(j);
            } catch (DataTypeException expected) {
            }
        }
    }

    @Test
    public void normalizersCoerceOrRejectTypes() throws Exception {
        JSONObject user = new JSONObject().put("uid", 12);
        assertTrue(ParamValidator.validateUserFields(user));
        assertEquals("12", user.get("uid"));
        assertFalse(ParamValidator.validateUserFields(new JSONObject()));

        JSONObject role = ParamValidator.normalizeRoleInfo(new JSONObject("{server_id:'s1',role_level:'3',role_sex:'2'}"));
        assertEquals("s1", role.get("server_id_str"));
        assertFalse(role.has("server_id"));
        assertEquals(3, role.get("role_level"));
        assertEquals(42L, ParamValidator.normalizeRoleInfo(new JSONObject("{server_id:'42'}")).get("server_id"));
        assertEquals(0, ParamValidator.normalizeRoleInfo(null).length());
        assertRejects(ParamValidator::normalizeRoleInfo, "{role_sex:0}", "{role_sex:3}", "{role_level:'x'}", "{fight:'x'}");

        assertEquals(9.5, ParamValidator.normalizePaymentInfo(new JSONObject("{pay_money:'9.5'}")).get("pay_money"));
        assertRejects(ParamValidator::normalizePaymentInfo, "{pay_money:'abc'}");
    }

    @Test
    public void validateActionParamsNeedsActionIdInRangeAndEventTypeForSix() throws Exception {
        assertRejects(ParamValidator::validateActionParams, "{}", "{action_id:0}", "{action_id:7}",
                "{action_id:6}", "{action_id:1,action_param:'x'}", "{action_id:1,action_param:'[1]'}",
                "{action_id:1,role_sex:5}");
        JSONObject ok = ParamValidator.validateActionParams(
                new JSONObject("{action_id:'6',event_type:'e',action_param:'{\"a\":1}'}"));
        assertEquals(6, ok.get("action_id"));
        assertEquals("{\"a\":1}", ok.get("action_param"));
    }

    @Test
    public void actionsMapToLogNamesAndUnknownOnesAreCustom() throws Exception {
        String[][] map = {{"onStart", "ods_device_action_log"}, {"onActivate", "ods_device_action_log"},
                {"onRegister", "ods_uid_reg_log"}, {"onLogin", "ods_uid_login_log"}, {"onBind", "ods_user_info_log"},
                {"onGameAction", "ods_game_behavior_log"}, {"onCheckout", "ods_pay_order_log"},
                {"onViewPayment", "ods_pay_order_log"}, {"onAddPaymentChannel", "ods_pay_order_log"},
                {"onPurchase", "ods_pay_order_log"}, {"onTattoo", "ods_is_simulator_log"},
                {"onView", "ods_sdk_step_log"}, {"levelUp", "ods_platform_custom_log"}, {null, "ods_platform_custom_log"}};
        for (String[] m : map) {
            assertEquals(m[0], m[1], ParamValidator.mapActionToLogName(m[0]));
        }
        assertTrue(ParamValidator.isCustomAction("levelUp"));
        assertFalse(ParamValidator.isCustomAction("onLogin"));

        JSONObject data = new JSONObject();
        assertFalse(ParamValidator.tryAddCustomFields("onLogin", data));
        assertEquals(0, data.length());
        assertTrue(ParamValidator.tryAddCustomFields("levelUp", data));
        assertEquals("levelUp", data.get("custom_type"));
        assertTrue(data.has("action_time"));

        assertFalse(ParamValidator.isNotTattooLog("onTattoo"));
        assertFalse(ParamValidator.isNotTattooLog("x_ods_is_simulator_log"));
        assertTrue(ParamValidator.isNotTattooLog("onLogin"));
    }

    @Test
    public void onStartNeedsActionIdTwoAndThirtySecondsSinceTheLast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject start = new JSONObject().put("action_id", 2);
        assertFalse(ParamValidator.handleActionEvent(app, "onStart", null));
        assertFalse(ParamValidator.handleActionEvent(app, "onStart", new JSONObject().put("action_id", 1)));
        assertTrue(ParamValidator.handleActionEvent(app, "onStart", start));
        assertFalse(ParamValidator.handleActionEvent(app, "onStart", start));
        app.getSharedPreferences("comber_ods", 0).edit()
                .putLong("action_start_time", System.currentTimeMillis() / 1000 - 31).commit();
        assertTrue(ParamValidator.handleActionEvent(app, "onStart", start));

        assertFalse(ParamValidator.handleActionEvent(app, "onActivate", start));
        assertTrue(ParamValidator.handleActionEvent(app, "onActivate", new JSONObject().put("action_id", 1)));
        assertTrue(ParamValidator.handleActionEvent(app, "onLogin", null));
    }
}
