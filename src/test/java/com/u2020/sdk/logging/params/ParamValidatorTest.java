package com.u2020.sdk.logging.params;

import static com.u2020.sdk.logging.params.ParamValidator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.u2020.sdk.logging.error.DataTypeException;
import com.u2020.sdk.logging.util.DeviceUtils;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamValidatorTest {

    private static void assertRejects(Consumer<JSONObject> call, String... json) throws Exception {
        for (String j : json) {
            try {
                call.accept(new JSONObject(j));
                fail(j);
            } catch (DataTypeException expected) {
            }
        }
    }

    @Test
    public void normalizersCoerceOrRejectTypes() throws Exception {
        JSONObject user = new JSONObject().put("uid", 12);
        assertTrue(validateUserFields(user));
        assertEquals("12", user.get("uid"));
        assertFalse(validateUserFields(new JSONObject()));

        JSONObject role = normalizeRoleInfo(new JSONObject("{server_id:'s1',role_sex:'2'}"));
        assertEquals("s1", role.get("server_id_str"));
        assertFalse(role.has("server_id"));
        assertEquals(42L, normalizeRoleInfo(new JSONObject("{server_id:'42'}")).get("server_id"));
        assertRejects(ParamValidator::normalizeRoleInfo, "{role_sex:3}", "{role_level:'x'}");

        assertEquals(9.5, normalizePaymentInfo(new JSONObject("{pay_money:'9.5'}")).get("pay_money"));
        assertRejects(ParamValidator::normalizePaymentInfo, "{pay_money:'abc'}");
    }

    @Test
    public void validateActionParamsNeedsActionIdInRangeAndEventTypeForSix() throws Exception {
        assertRejects(ParamValidator::validateActionParams, "{}", "{action_id:0}", "{action_id:7}",
                "{action_id:6}", "{action_id:1,action_param:'[1]'}",
                "{action_id:1,role_sex:5}");
        JSONObject ok = validateActionParams(
                new JSONObject("{action_id:'6',event_type:'e',action_param:'{\"a\":1}'}"));
        assertEquals(6, ok.get("action_id"));
        assertEquals("{\"a\":1}", ok.get("action_param"));
    }

    @Test
    public void actionsMapToLogNamesAndUnknownOnesAreCustom() throws Exception {
        String[] map = {"onStart device_action", "onActivate device_action", "onRegister uid_reg",
                "onLogin uid_login", "onBind user_info", "onGameAction game_behavior", "onCheckout pay_order",
                "onViewPayment pay_order", "onAddPaymentChannel pay_order", "onPurchase pay_order",
                "onTattoo is_simulator", "onView sdk_step", "levelUp platform_custom"};
        for (String m : map) {
            String[] p = m.split(" ");
            assertEquals(m, "ods_" + p[1] + "_log", mapActionToLogName(p[0]));
        }
        assertEquals("ods_platform_custom_log", mapActionToLogName(null));
        assertTrue(isCustomAction("levelUp"));
        assertFalse(isCustomAction("onLogin"));

        assertFalse(isNotTattooLog("onTattoo"));
        assertFalse(isNotTattooLog("x_ods_is_simulator_log"));
        assertTrue(isNotTattooLog("onLogin"));
    }

    @Test
    public void onStartNeedsActionIdTwoAndThirtySecondsSinceTheLast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject start = new JSONObject().put("action_id", 2);
        assertFalse(handleActionEvent(app, "onStart", null));
        assertFalse(handleActionEvent(app, "onStart", new JSONObject().put("action_id", 1)));
        assertTrue(handleActionEvent(app, "onStart", start));
        assertFalse(handleActionEvent(app, "onStart", start));
        app.getSharedPreferences("comber_ods", 0).edit()
                .putLong("action_start_time", System.currentTimeMillis() / 1000 - 31).commit();
        assertTrue(handleActionEvent(app, "onStart", start));

        assertFalse(handleActionEvent(app, "onActivate", start));
        assertTrue(handleActionEvent(app, "onActivate", new JSONObject().put("action_id", 1)));
        assertTrue(handleActionEvent(app, "onLogin", null));
    }

    @Test
    public void manifestNeedsNoPhoneStateFromApi29() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};
        assertTrue(DeviceUtils.hasRequiredPermissions(app));
        info.requestedPermissions = new String[]{Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE};
        assertFalse(DeviceUtils.hasRequiredPermissions(app));
    }

    @Test
    public void storedActivationIsNotPending() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(LocalStore.isActivationPending(app));
        app.getSharedPreferences("comber_stat", 0).edit().putBoolean("activation", true).commit();
        assertTrue(isActivated(app));
        assertFalse(LocalStore.isActivationPending(app));
    }
}
