package com.u2020.sdk.logging.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.u2020.sdk.logging.params.SdkCore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Hardware, memory, storage and network readings of this device. Each swallows its failure and
 * returns 0 or null.
 */
public class BaseDeviceInfo {

    /**
     * Pixels as width x height, e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * MemTotal of /proc/meminfo, in bytes.
     */
    public static long getTotalMemory() {
        return readMemInfo("MemTotal");
    }

    /**
     * Available memory in bytes, as ActivityManager reports it, else MemAvailable of /proc/meminfo.
     */
    public static long getRemainMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem > 0 ? info.availMem : readMemInfo("MemAvailable");
    }

    /**
     * The processor's name from /proc/cpuinfo ("Hardware" on ARM, "model name" elsewhere).
     */
    public static String getCpuName() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        if (line == null) {
            line = readLine("/proc/cpuinfo", "model name");
        }
        return line == null ? null : line.substring(line.indexOf(':') + 1).trim();
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The first core's highest frequency in kHz, 0 where cpufreq is absent.
     */
    public static long getCpuMaxFrequency() {
        String line = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        try {
            return line == null ? 0L : Long.parseLong(line.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Size of the file system that holds the app's data directory, in bytes.
     */
    public static long getDiskSize() {
        return SdkCore.getContext().getFilesDir().getTotalSpace();
    }

    public static long getRemainDiskSize() {
        return SdkCore.getContext().getFilesDir().getUsableSpace();
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; null when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    // a /proc/meminfo entry in bytes, 0 when absent
    private static long readMemInfo(String key) {
        String line = readLine("/proc/meminfo", key);
        try {
            return line == null ? 0L : Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // the first line of the file that starts with prefix
    private static String readLine(String path, String prefix) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException e) {
            SdkLog.debug("read " + path, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
