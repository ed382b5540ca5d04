/*
 * Persists ReportInfo records in the cotton SQLite table, one record per row, with the id column
 * assigned by SQLite. Each write method first takes the base class's failure value and then
 * replaces it with the result of its own transactional SQL call, so a caught exception leaves -1
 * or 0 to return. Both read methods build new ReportInfo objects row by row and return an empty
 * list when nothing matches or the query fails. Every public operation is synchronized on the
 * store, so calls through one instance run one at a time.
 */
package com.u2020.sdk.logging.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u2020.sdk.logging.model.ReportInfo;
import com.u2020.sdk.logging.params.ParamValidator;
import com.u2020.sdk.logging.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

class CottonRecordStore extends DefaultRecordStore<ReportInfo> {

    /**
     * Writable handle opened once in the constructor and shared by every method below.
     */
    public SQLiteDatabase db;

    public CottonRecordStore(DatabaseHelper dbHelper) {
        ParamValidator.checkNotNull(dbHelper);
        // getWritableDatabase runs the helper's onCreate or onUpgrade here when the file is new or
        // its version is older, so construction can do disk work.
        db = dbHelper.getWritableDatabase();
    }

    @Override
    public synchronized long insert(ReportInfo info) {

        // Starts at -1 from the base class and stays -1 if insertOrThrow throws, for example when
        // the action name is null, because the cotton column is NOT NULL.
        long id = super.insert(info);

        try {
            db.beginTransaction();

            // No id is put, so SQLite assigns the next autoincrement key.
            ContentValues values = new ContentValues();
            values.put(CottonColumns.USER_ID, info.getUserId());
            values.put(CottonColumns.USER_ACCOUNT, info.getUserAccount());
            values.put(CottonColumns.COTTON_COLUMN, info.getActionName());
            values.put(CottonColumns.ACTION_TIME, info.getActionTime());
            values.put(CottonColumns.INTERVAL, info.getInterval());
            values.put(CottonColumns.EXT, info.getContent());

            id = db.insertOrThrow(CottonColumns.TABLE_NAME, null, values);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        } finally {
            try {
                // Commits when setTransactionSuccessful ran; otherwise the insert is rolled back.
                db.endTransaction();
            } catch (Exception e) {
                SdkLog.log(e.getMessage());
            }
        }
        return id;
    }

    @Override
    public synchronized int delete(String whereClause, String[] whereArgs) {

        // The base value 0 is what callers get if the delete fails.
        int delete = super.delete(whereClause, whereArgs);
        try {
            db.beginTransaction();
            delete = db.delete(CottonColumns.TABLE_NAME, whereClause, whereArgs);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                SdkLog.log(e.getMessage());
            }
        }
        return delete;
    }

    @Override
    public synchronized List<ReportInfo> queryAll() {
        List<ReportInfo> flows = new ArrayList<ReportInfo>();

        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + CottonColumns.TABLE_NAME, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes are looked up by name for each row, so the order of columns
                    // in the table does not matter.
                    int id = cursor.getInt(cursor.getColumnIndex(CottonColumns.ID));
                    String userId = cursor.getString(cursor.getColumnIndex(CottonColumns.USER_ID));
                    String userAccount = cursor.getString(cursor.getColumnIndex(CottonColumns.USER_ACCOUNT));
                    String cotton = cursor.getString(cursor.getColumnIndex(CottonColumns.COTTON_COLUMN));
                    long actionTime = cursor.getLong(cursor.getColumnIndex(CottonColumns.ACTION_TIME));
                    int interval = cursor.getInt(cursor.getColumnIndex(CottonColumns.INTERVAL));
                    String ext = cursor.getString(cursor.getColumnIndex(CottonColumns.EXT));
                    flows.add(new ReportInfo(id, userId, userAccount, cotton, actionTime,interval,ext));
                }
                cursor.close();
            }
        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        }

        return flows;
    }

    @Override
    public synchronized List<ReportInfo> query(String[] args) {
        List<ReportInfo> flows = new ArrayList<ReportInfo>();
        try {
            // args[0] is matched against interval and args[1] caps the row count; for {"0", "20"}
            // the result is at most 20 rows whose interval is 0, oldest action_time first.
            String query = "SELECT * FROM " + CottonColumns.TABLE_NAME + " WHERE " + CottonColumns.INTERVAL + "=?" +
                    "  ORDER BY " + CottonColumns.ACTION_TIME + " ASC" +
                    " LIMIT ?";
            Cursor cursor = db.rawQuery(query, args);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CottonColumns.ID));
                    String userId = cursor.getString(cursor.getColumnIndex(CottonColumns.USER_ID));
                    String userAccount = cursor.getString(cursor.getColumnIndex(CottonColumns.USER_ACCOUNT));
                    String cotton = cursor.getString(cursor.getColumnIndex(CottonColumns.COTTON_COLUMN));
                    long actionTime = cursor.getLong(cursor.getColumnIndex(CottonColumns.ACTION_TIME));
                    int interval = cursor.getInt(cursor.getColumnIndex(CottonColumns.INTERVAL));
                    String ext = cursor.getString(cursor.getColumnIndex(CottonColumns.EXT));
                    flows.add(new ReportInfo(id, userId, userAccount, cotton, actionTime,interval,ext));
                }
                cursor.close();
            }
        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        }
        return flows;
    }

    @Override
    public synchronized int update(ReportInfo info, String whereClause, String[] whereArgs) {
        // Returns 0 unless db.update succeeds; every column except id is overwritten from info, so
        // a null user id or account in info clears the stored value.
        int update = super.update(info, whereClause, whereArgs);
        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(CottonColumns.USER_ID, info.getUserId());
            values.put(CottonColumns.USER_ACCOUNT, info.getUserAccount());
            values.put(CottonColumns.COTTON_COLUMN, info.getActionName());
            values.put(CottonColumns.ACTION_TIME, info.getActionTime());
            values.put(CottonColumns.INTERVAL, info.getInterval());
            values.put(CottonColumns.EXT, info.getContent());

            update = db.update(CottonColumns.TABLE_NAME, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SdkLog.log(e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                SdkLog.log(e.getMessage());
            }
        }
        return update;
    }

    /**
     * Table and column names shared with the CREATE TABLE in DatabaseHelper; the table and its
     * action-name column are both called cotton.
     */
    interface CottonColumns {
        String TABLE_NAME = "cotton";
        String ID = "id";
        String USER_ID = "user_id";
        String USER_ACCOUNT = "user_account";
        String COTTON_COLUMN = "cotton";
        String ACTION_TIME = "action_time";
        String INTERVAL = "interval";
        String EXT = "ext";
    }
}
