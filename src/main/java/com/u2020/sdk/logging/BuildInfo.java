/*
 * Compile-time constants for this library's id, build type, flavor and version. DEBUG is false, so
 * code that branches on it stays inactive.
 */
package com.u2020.sdk.logging;

public final class BuildInfo {

    //@formatter:off
    public static final String APPLICATION_ID    = "com.u2020.sdk.logging";
    public static final String BUILD_TYPE        = "release_cadidate";
    public static final String FLAVOR            = "";
    public static final int    VERSION_CODE      = 5;
    public static final String VERSION_NAME      = "1.1.3";
    public static final boolean DEBUG            = false;
    //@formatter:on

}
