/*
 * Checks that the order flow posts one pay-order log per step. Status ids are 11, 12 and 13 for
 * checkout, viewing payment and choosing a channel, then 1 for a successful and 14 for a failed
 * purchase.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class OrderTest extends SdkTestBase {

    @Test
    public void orderFlowReportsEachStatus() throws Exception {
        init(config());
        CottonHelper.onCheckout("p1", "gems", "60 gems", 6f, "o-1", new JSONObject().put("role_id", "r1"));
        CottonHelper.onViewPayment(new JSONObject().put("order_id", "o-1"));
        CottonHelper.onAddPaymentChannel(2, new JSONObject().put("order_id", "o-1"));
        CottonHelper.onPurchase("p1", "gems", "60 gems", 6f, "o-1", 2, true, "paid");
        CottonHelper.onPurchase("p1", "gems", "60 gems", 6f, "o-2", 2, false, "refused");

        List<Integer> statuses = new ArrayList<>();
        for (String log : await("ods_pay_order_log", 5)) {
            statuses.add(new JSONObject(log).getInt("order_status_id"));
        }
        assertEquals(Arrays.asList(11, 12, 13, 1, 14), statuses);
        // The fifth log is the failed purchase of o-2; its remark and pay way come from
        // onPurchase's arguments.
        JSONObject failed = new JSONObject(logs("ods_pay_order_log").get(4));
        assertEquals("refused", failed.getString("remark"));
        assertEquals(2, failed.getInt("pay_way_id"));
    }
}
