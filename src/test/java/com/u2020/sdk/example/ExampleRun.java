package com.u2020.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.u2020.sdk.env.TattooService;
import com.u2020.sdk.logging.cache.StoreFactory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the example game under Robolectric as its host: the app is created (ComberAgent.init), the
 * Activity started, TattooService bound, and the clock advanced until every cached event has been
 * posted to the log server. Run with the stub server started first (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TattooService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TattooService.class),
                Robolectric.setupService(TattooService.class).onBind(intent));

        Robolectric.buildActivity(ExampleActivity.class).setup();

        // 40 rounds of 5 s on the SDK's clock: the batch push comes after its 30 s interval, and a
        // heartbeat every minute.
        int cached = -1;
        for (int round = 1; round <= 40; round++) {
            shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(500);
            cached = StoreFactory.getStore(app, StoreFactory.TAG).queryAll().size();
            if (round >= 14 && cached == 0) {
                break;
            }
        }
        System.out.println(cached == 0 ? "example: every event reached the log server"
                : "example: " + cached + " events still cached (is the log server running?)");
    }
}
