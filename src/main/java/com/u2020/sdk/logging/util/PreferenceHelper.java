/*
 * Writes and reads values in private SharedPreferences files named by the caller. Which typed
 * setter or getter is used depends on the runtime type of the value being stored or of the
 * default.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to named SharedPreferences files. getValue returns a value of the default's type.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double or a String, is saved as its toString text, so
            // reading it back needs a String or other non-primitive default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background without
        // reporting failures.
        editor.apply();
    }

    public static Object getValue(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default reads a string; for example, a default of 1.5 returns the stored text
        // or "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
