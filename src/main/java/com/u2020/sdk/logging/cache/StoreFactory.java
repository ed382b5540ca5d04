/*
 * Hands out one shared RecordStore per type name, and all of them are backed by a single lazily
 * built DatabaseHelper for the platform-specific file. Only the CottonRecordStore simple name
 * yields a store; any other type returns null.
 */
package com.u2020.sdk.logging.cache;

import android.content.Context;

import com.u2020.sdk.logging.params.SdkCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StoreFactory {

    public final static String TAG = CottonRecordStore.class.getSimpleName();

    private final static Map<String, RecordStore> stores = new ConcurrentHashMap<String, RecordStore>();
    private final static String DB_NAME = "data_hub_" + SdkCore.getPlatform() + ".db";
    /**
     * Opening a file created at version 1 triggers onUpgrade, which drops and recreates every
     * table.
     */
    private final static int DB_VERSION = 2;
    private static DatabaseHelper databaseHelper = null;

    public static RecordStore getStore(Context context, String type) {
        // Lock-free fast path; the map is checked again under the lock so that two racing callers
        // build only one store.
        RecordStore store = stores.get(type);
        if (store != null) {
            return store;
        }
        synchronized (stores) {
            if (TAG.equals(type)) {
                store = stores.get(type);
                if (store != null) {
                    return store;
                }
                store = new CottonRecordStore(getDatabaseHelper(context));
                stores.put(type, store);
            }
            return store;
        }
    }

    private static DatabaseHelper getDatabaseHelper(Context context) {
        synchronized (stores) {
            if (databaseHelper == null) {
                DatabaseConfig config = new DatabaseConfig();
                config.setContext(context);
                config.setName(DB_NAME);
                config.setVersion(DB_VERSION);
                // The context of the first caller is kept for all later stores.
                databaseHelper = new DatabaseHelper(config);
            }
        }
        return databaseHelper;
    }
}
