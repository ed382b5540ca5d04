package com.u2020.sdk.logging.cache;

import java.util.List;
import java.util.Map;

/**
 * Storage contract for records of type T. The where clauses and query args use '?' placeholders
 * that are bound from the string arrays in order, so each array needs one entry per placeholder.
 */
public interface RecordStore<T> {

    /**
     * Inserts a value into the table.
     *
     * @param value record to insert
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    long insert(T value);

    /**
     * Inserts values into the table.
     *
     * @param flows records to insert
     * @return true when the insert succeeded
     */
    boolean insertAll(List<T> flows);

    /**
     * Updates existing values in the table.
     *
     * @param value       record holding the new values
     * @param whereClause where clause
     * @param whereArgs   whereArgs
     * @return the number of rows affected
     */
    int update(T value, String whereClause, String[] whereArgs);

    /**
     * Deletes existing values in the table.
     *
     * @param whereClause where clause
     * @param whereArgs   whereArgs
     * @return the number of rows affected
     */
    int delete(String whereClause, String[] whereArgs);

    /**
     * Query all values in the table.
     *
     * @return List<T> flow list
     */
    List<T> queryAll();

    /**
     * Query values in the table with limit.
     *
     * @param args           query args(query limit args)
     * @return List<T> flow list
     */
    List<T> query(String[] args);

    /**
     * Builds a record from a map of values.
     *
     * @param values values
     * @return the record
     */
    T fromMap(Map<String, Object> values);
}
