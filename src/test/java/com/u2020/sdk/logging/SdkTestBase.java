package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.os.Looper;

import com.u2020.sdk.logging.lifecycle.LifecycleCallbacks;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LogServer;

/**
 * Starts the stub log server on a free loopback port; init() starts the SDK from an Application's
 * onCreate, as an app does. SdkCore is static, so each test class runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String KEY = "test-key";
    protected static final String SECRET = "0123456789abcdef";

    protected LogServer server;
    protected Application app;
    protected final List<String> messages = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = LogServer.start(0, KEY, SECRET);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected InitConfig.Builder config() {
        return InitConfig.Builder.create(app).setDomain("127.0.0.1:" + server.getPort()).setAppId(1001)
                .setAppKey(KEY).setAppSecret(SECRET).setPlatform("test").skipSession(false)
                .setLogger((msg, t) -> messages.add(msg));
    }

    protected static void init(final InitConfig.Builder config) {
        new Instrumentation().callApplicationOnCreate(new Application() {
            @Override
            public void onCreate() {
                ComberAgent.init(config.build());
            }
        });
    }

    /** Moves the SDK's clock on, so queued delayed messages run. */
    protected static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the server holds count logs of that name and returns them as JSON text. */
    protected List<String> await(String logName, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<String> found = logs(logName);
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("expected " + count + " " + logName + ", got " + server.getLogs());
    }

    /** As await, moving the SDK's clock on 10 s at a time (delayed events, batches, retries). */
    protected List<String> awaitAdvancing(String logName, int count) throws InterruptedException {
        for (int i = 0; i < 60 && logs(logName).size() < count; i++) {
            advance(10);
            Thread.sleep(200);
        }
        return await(logName, count);
    }

    /** A lifecycle delegate that records each call's method name and answers onSelf true. */
    protected static LifecycleCallbacks recorder(final List<String> calls) {
        return (LifecycleCallbacks) Proxy.newProxyInstance(LifecycleCallbacks.class.getClassLoader(),
                new Class<?>[]{LifecycleCallbacks.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("onSelf") ? Boolean.TRUE : null;
                });
    }

    protected List<String> logs(String logName) {
        List<String> found = new ArrayList<>();
        for (LogServer.Received log : server.getLogs()) {
            if (log.logName.equals(logName)) {
                found.add(log.body);
            }
        }
        return found;
    }

    protected JSONObject awaitOne(String logName) throws Exception {
        return new JSONObject(await(logName, 1).get(0));
    }

    /** Lets the queue's threads run for a while, then checks how many logs of that name arrived. */
    protected void assertStays(String logName, int count) throws InterruptedException {
        Thread.sleep(1500);
        assertEquals(server.getLogs().toString(), count, logs(logName).size());
    }
}
