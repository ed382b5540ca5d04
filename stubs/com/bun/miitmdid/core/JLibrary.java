/*
 * Stand-in for the device OAID service library's JLibrary, used by SdkCore.init (which calls
 * InitEntry once at start-up). Test/compile stub only; does nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
