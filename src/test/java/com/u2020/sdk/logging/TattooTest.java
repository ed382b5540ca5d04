/*
 * Checks that TattooService's checkEnvironment answer equals whether the host CPU is x86. It also
 * checks that the first Activity resume after init posts one simulator-check log matching it,
 * while a later resume posts none.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.u2020.sdk.env.TattooService;
import com.u2020.sdk.env.internal.IACheck;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TattooTest extends SdkTestBase {

    @Test
    public void firstResumeAfterInitSendsOneEnvironmentCheck() throws Exception {
        IBinder binder = Robolectric.setupService(TattooService.class).onBind(new Intent(app, TattooService.class));
        boolean x86 = System.getProperty("os.arch").matches("x86.*|amd64|i[3-6]86");
        assertEquals(x86, IACheck.Stub.asInterface(binder).checkEnvironment());
        // The binder is registered so that it is returned when the SDK binds TattooService under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TattooService.class), binder);
        init(config());

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        // Idling runs the queued resume work; the 3 s advance runs anything the SDK delayed after
        // it.
        advance(3);
        JSONObject check = awaitOne("ods_is_simulator_log");
        assertEquals(x86 ? 1 : 0, check.getInt("is_simulator"));
        assertEquals(x86, "x86".equals(check.getString("cpu_abi")));

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        advance(3);
        assertStays("ods_is_simulator_log", 1);
    }
}
