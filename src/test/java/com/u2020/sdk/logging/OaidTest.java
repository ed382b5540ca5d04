/*
 * Checks the OAID path. An observer registered before init receives the device OAID once, and
 * events carry it until setOaid replaces it. An unregistered observer hears nothing more, and a
 * later observer gets the known OAID at once.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.u2020.sdk.logging.params.SdkCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class OaidTest extends SdkTestBase {

    @Test
    public void observerGetsTheDeviceOaidWhichEventsCarry() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        ComberAgent.registerOAIDObserver(seen::add);
        init(config());
        ComberAgent.onAction("first");
        String oaid = awaitOne("ods_platform_custom_log").getString("oaid");
        assertNotNull(oaid);
        assertEquals(1, seen.size());
        assertEquals(oaid, seen.get(0));

        ComberAgent.setOaid("app-given-oaid");
        ComberAgent.onAction("second");
        assertEquals("app-given-oaid", new org.json.JSONObject(await("ods_platform_custom_log", 2).get(1)).getString("oaid"));

        ComberAgent.unRegisterOAIDObserver();
        // Calling the SDK's own observer directly simulates a late OAID result; the removed
        // observer must not see it.
        SdkCore.getOaidObserver().valid("later");
        assertEquals(1, seen.size());

        // once an OAID is known, a new observer is answered at once
        List<String> late = new CopyOnWriteArrayList<>();
        ComberAgent.registerOAIDObserver(late::add);
        assertEquals(oaid, late.get(0));
    }
}
