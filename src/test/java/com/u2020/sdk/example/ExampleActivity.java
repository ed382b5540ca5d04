/*
 * Sends, from onCreate, the sequence of reports a game makes. The sequence is start, register, a
 * select-server game action, one order's flow from checkout to purchase, a view step, an immediate
 * and an interval custom action, and going online. Any JSONException from building the payloads is
 * rethrown unchecked, so the Activity's creation fails.
 */
package com.u2020.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.CottonHelper;
import com.u2020.sdk.logging.CottonParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example game's screen: reports what a game reports, in a game's order.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject role = new JSONObject().put("server_id", 7).put("role_id", "r-1").put("role_level", 3);
            CottonHelper.onStart();
            CottonHelper.onRegister("10001", "player_one", CottonParam.RegType.NORMAL);
            // Copying role through its text keeps action_id out of the role object that onCheckout
            // receives next.
            CottonHelper.onGameAction(new JSONObject(role.toString()).put("action_id", CottonParam.GameAction.SELECT_SERVER));
            CottonHelper.onCheckout("gem_60", "60 gems", "a bag of gems", 6f, "order-1", role);
            CottonHelper.onViewPayment(new JSONObject().put("order_id", "order-1"));
            CottonHelper.onAddPaymentChannel(2, new JSONObject().put("order_id", "order-1"));
            CottonHelper.onPurchase("gem_60", "60 gems", "a bag of gems", 6f, "order-1", 2, true, "paid");
            CottonHelper.onView(CottonParam.Value.SDK_START);
            ComberAgent.onAction("open_shop", new JSONObject().put("shop", "main"));
            ComberAgent.onIntervalAction("tap_banner");
            CottonHelper.onLine(true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
