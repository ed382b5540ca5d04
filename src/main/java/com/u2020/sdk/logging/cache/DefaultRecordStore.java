/*
 * Gives every RecordStore operation a do-nothing result (-1, false, 0 or null) that subclasses
 * fetch through super before they attempt the real work. It also adds a helper that opens a
 * database file at an explicit directory and name.
 */
package com.u2020.sdk.logging.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DefaultRecordStore<T> implements RecordStore<T> {

    @Override
    public long insert(T value) {
        return -1;
    }

    @Override
    public boolean insertAll(List<T> flows) {
        return false;
    }

    @Override
    public int update(T value, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public List<T> queryAll() {
        return null;
    }

    @Override
    public List<T> query(String[] args) {
        return null;
    }

    @Override
    public T fromMap(Map<String, Object> values) {
        return null;
    }

    /**
     * Returns null when external storage cannot be used or the file cannot be created; a new file
     * gets the cotton table at once, while an existing file is opened as it is, with no schema
     * check or version upgrade.
     */
    SQLiteDatabase openDatabase(final Context context, final String dbDir, final String dbName) {

        if (DeviceUtils.canAccessExternalStorage(context)) {

            File dir = new File(dbDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File database = new File(dbDir, dbName);
            if (!database.exists()) {
                try {
                    // createNewFile returns false if another caller created the file between the
                    // exists check and this line.
                    boolean flag = database.createNewFile();
                    if (!flag) {
                        return null;
                    }
                    // a freshly created file has no schema yet, so create the tables here
                    SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(database, null);
                    // A null config is enough because only onCreate is called, on the database
                    // opened above.
                    DatabaseHelper dbHelper = new DatabaseHelper(null);
                    dbHelper.onCreate(sqLiteDatabase);
                    return sqLiteDatabase;
                } catch (Throwable e) {
                    SdkLog.log("create db failed", e);
                    return null;
                }
            } else {
                return SQLiteDatabase.openOrCreateDatabase(database, null);
            }
        } else {
            return null;
        }
    }
}
