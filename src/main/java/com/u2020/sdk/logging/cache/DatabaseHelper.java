/*
 * Opens the SQLite file described by a DatabaseConfig and owns its schema: onCreate builds the
 * single cotton table, and onUpgrade drops every table before calling onCreate again. A version
 * change therefore discards all stored records instead of migrating them. Failures in either step
 * are logged, not thrown.
 */
package com.u2020.sdk.logging.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.util.SdkLog;

class DatabaseHelper extends SQLiteOpenHelper {

    private DatabaseConfig config;

    /**
     * A null config gives a null context and name and version 1; SQLiteOpenHelper treats a null
     * name as an in-memory database, and DefaultRecordStore uses such a helper only to run
     * onCreate on a database it opened itself.
     */
    public DatabaseHelper(@Nullable DatabaseConfig config) {
        super(
                config == null ? null : config.getContext(),
                config == null ? null : config.getName(),
                null,
                config == null ? 1 : config.getVersion()
        );
        this.config = config;
        SdkLog.log("SQLiteDatabase version " + (config == null ? 1 : config.getVersion()));
    }

    public DatabaseConfig getConfig() {
        return config;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();

            // id autoincrements and only the action-name column is NOT NULL; if this statement
            // fails, the transaction ends without success and no table is created.
            sqLiteDatabase.execSQL("CREATE TABLE " + CottonRecordStore.CottonColumns.TABLE_NAME + " (" +
                    CottonRecordStore.CottonColumns.ID + " INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, " +
                    CottonRecordStore.CottonColumns.USER_ID + " CHAR(20), " +
                    CottonRecordStore.CottonColumns.USER_ACCOUNT + " CHAR(20), " +
                    CottonRecordStore.CottonColumns.COTTON_COLUMN + " CHAR(30) NOT NULL," +
                    CottonRecordStore.CottonColumns.ACTION_TIME + " INTEGER," +
                    CottonRecordStore.CottonColumns.INTERVAL + " INTEGER," +
                    CottonRecordStore.CottonColumns.EXT + " NVARCHAR" +
                    ")");

            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        } finally {
            try {
                sqLiteDatabase.endTransaction();
            } catch (Exception e) {
                SdkLog.log(e.getMessage());
            }
        }
        SdkLog.log("SQLiteDatabase onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // drop every user table, then recreate the schema from scratch
        try {
            sqLiteDatabase.beginTransaction();
            // sqlite_sequence is skipped because SQLite keeps it for AUTOINCREMENT and refuses to
            // drop it.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sqLiteDatabase.execSQL("DROP TABLE " + cursor.getString(0));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        } finally {
            try {
                sqLiteDatabase.endTransaction();
            } catch (Exception e) {
                SdkLog.log(e.getMessage());
            }
        }
        SdkLog.log("onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        // Runs after the drop transaction has ended; if the drops were rolled back, the CREATE
        // TABLE fails on the existing table and the failure is only logged.
        onCreate(sqLiteDatabase);
    }
}
