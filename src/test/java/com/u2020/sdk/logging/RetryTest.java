/*
 * Checks that a custom log refused by the server stays in the local store marked for retry, and
 * survives a retry while the server is down. It is posted once, and deleted, after the server
 * returns with the right key.
 */
package com.u2020.sdk.logging;

import static org.junit.Assert.assertEquals;

import com.u2020.sdk.logging.cache.RecordStore;
import com.u2020.sdk.logging.cache.StoreFactory;
import com.u2020.sdk.logging.model.ReportInfo;

import java.util.List;

import org.junit.Test;

import server.LogServer;

public class RetryTest extends SdkTestBase {

    @Test
    public void eventRefusedOrUnsentIsKeptAndRetriedUntilTheServerTakesIt() throws Exception {
        int port = server.getPort();
        server.stop();
        server = LogServer.start(port, "wrong-key", SECRET); // answers 403
        init(config());
        ComberAgent.onAction("open_shop");
        RecordStore<ReportInfo> store = StoreFactory.getStore(app, StoreFactory.TAG);
        List<ReportInfo> rows = store.queryAll();
        // Polls for up to 5 s, 50 times 100 ms, until the stored row's interval flag turns 1.
        for (int i = 0; i < 50 && (rows.isEmpty() || rows.get(0).getInterval() != 1); i++) {
            Thread.sleep(100);
            rows = store.queryAll();
        }
        assertEquals("kept for a retry", 1, rows.get(0).getInterval());

        server.stop();
        advance(30); // a retry while the server is down
        Thread.sleep(500);
        assertEquals(1, store.queryAll().size());

        // Same port, so the SDK's configured domain reaches the restarted server.
        server = LogServer.start(port, KEY, SECRET);
        awaitAdvancing("ods_platform_custom_log", 1);
        Thread.sleep(500);
        assertEquals(0, store.queryAll().size());
        assertStays("ods_platform_custom_log", 1);
    }
}
