package com.u2020.sdk.env.device.rom;

import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.env.jni.EnvUtils;

import java.util.Locale;

/**
 * Tells vendor ROMs apart by their system properties and Build fields.
 */
public final class RomProperties {

    /**
     * Lower-case word that vivo's Funtouch OS puts in ro.vivo.os.build.display.id.
     */
    public static final String vivoKeyword = "funtouch";

    private RomProperties() {
    }

    /**
     * Returns the system property {@code key}, or "" when it is not set.
     */
    public static String getProperty(String key) {
        String value = EnvUtils.properties(key);
        return value == null ? "" : value;
    }

    /**
     * Xiaomi MIUI sets ro.miui.ui.version.name, e.g. "V12".
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    /**
     * Meizu Flyme names itself in Build.DISPLAY, e.g. "Flyme 8.1.0.0A".
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    /**
     * Huawei EMUI sets ro.build.version.emui; {@code version} is that property's value.
     */
    public static boolean isEmui(String version) {
        return !TextUtils.isEmpty(version);
    }

    /**
     * OPPO ColorOS sets ro.build.version.opporom.
     */
    public static boolean isColorOs() {
        return !TextUtils.isEmpty(getProperty("ro.build.version.opporom"));
    }

    /**
     * Gionee Amigo OS sets ro.gn.sv.version.
     */
    public static boolean isGionee() {
        return !TextUtils.isEmpty(getProperty("ro.gn.sv.version"));
    }

    /**
     * ROMs that publish their UI version in ro.build.uiversion.
     */
    public static boolean isUiVersion() {
        return !TextUtils.isEmpty(getProperty("ro.build.uiversion"));
    }
}
