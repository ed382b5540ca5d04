/*
 * Static helpers for device and app facts: permission checks, device and Android IDs, build and
 * package info, network state, process identity, resource lookup, MD5 hashing and JSON merging.
 * Many lookups catch their failures and return null, 0, false or an empty string instead of
 * throwing. The static block sets up one MessageDigest that md5 shares. getSignatureMd5 creates
 * its own digest and hex-encodes the result with bytesToHex.
 */
package com.u2020.sdk.logging.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils extends BaseDeviceInfo {
    /**
     * Both entries must be granted for canAccessExternalStorage to pass.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Permission set checked by hasRequiredPermissions. Unless the OS or the target SDK is 29 or
     * higher, READ_PHONE_STATE is added in front of it.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * Uppercase digits for bytesToHex. md5 builds its own lowercase table.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Shared and stateful, which is why md5 is synchronized. It stays null if MD5 is unavailable,
     * and md5 then returns its input unhashed.
     */
    private static MessageDigest md5Digest;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            SdkLog.debug(e.getMessage());
        }
    }

    public static boolean hasRequiredPermissions(Context context) {
        try {
            // Compares the permissions requested in the manifest, not the ones granted at run
            // time. checkPermissions covers the run-time grants.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] declaredPermissions = null;
            if (packageInfo != null) {
                declaredPermissions = packageInfo.requestedPermissions;
            }

            String[] requiredPermissions;
            // 系统或 TargetSDK 为 29 及以上时不要求电话权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                    context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                requiredPermissions = REQUIRED_PERMISSIONS;
            } else { // 兼容其他 SDK 版本和 TargetSDK 低于 29 的应用程序
                // PHONE_PERMISSIONS come first, then REQUIRED_PERMISSIONS: 1 + 3 = 4 entries.
                requiredPermissions = new String[PHONE_PERMISSIONS.length + REQUIRED_PERMISSIONS.length];
                System.arraycopy(PHONE_PERMISSIONS, 0, requiredPermissions, 0, PHONE_PERMISSIONS.length);
                System.arraycopy(REQUIRED_PERMISSIONS, 0, requiredPermissions, PHONE_PERMISSIONS.length, REQUIRED_PERMISSIONS.length);
            }

            // Every required entry must appear. Order and extra declared permissions do not
            // matter.
            boolean permission = declaredPermissions != null && declaredPermissions.length > 0
                    && (Arrays.asList(declaredPermissions).containsAll(Arrays.asList(requiredPermissions)));

            if (!permission) {
                StringBuilder sb = new StringBuilder();
                for (String perm : requiredPermissions) {
                    sb.append(" ").append(perm).append(" ");
                }
                // Logs each required permission, not only the missing ones.
                SdkLog.info(sb + "are required!");
            }
            return permission;
        } catch (Throwable th) {
            SdkLog.debug("PermissionGroup", th);
        }
        // Reached only when the lookup above throws.
        return false;
    }

    /**
     * Checks run-time grants and stops at the first denied permission, logging just that one. An
     * empty array returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                SdkLog.info(String.format("%s is recommended", permission), null);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否可以适用外置存储
     */
    public static boolean canAccessExternalStorage(Context context) {
        // Android 10 (API 29) 及以上且 TargetSDK 29 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            // On Android 10 or later with a target of 10 or later, this returns false even with
            // both permissions granted, so the media file is skipped there.
            return false;
        }

        for (String permission : STORAGE_PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // Needs the fully mounted state, so a read-only mount fails this test.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取设备id：ANDROID_ID 加 "-"，有读取电话权限时再拼接IMEI
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        // String concatenation turns a null Android ID into "null-". The dash is always present,
        // so callers get "id-" or "id-imei".
        String deviceId = getAndroidId(context) + "-";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            // When both the OS and the target SDK are 29 or higher, no IMEI is appended.
            return deviceId;
        }

        if (checkPermissions(context, PHONE_PERMISSIONS)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    String imei = telephonyManager.getDeviceId();
                    SdkLog.info("imei_" + imei);
                    // A null IMEI is appended as the text "null".
                    deviceId += imei;
                } catch (Exception e) {
                    // ignore
                }

            }
        }
        return deviceId;
    }

    /**
     * Get android ID from android settings
     *
     * @param c context
     * @return android ID, can be null
     */
    public static String getAndroidId(Context c) {
        return Settings.System.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // The preset literal survives only when the package lookup throws. A present but null
        // versionName is returned as null.
        String name = "$Revision: df3d962eabe7 $";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return name;
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int code = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Converts a timeout to int milliseconds with checks. A negative timeout or a null unit
     * throws, more than Integer.MAX_VALUE milliseconds throws, and a positive value that truncates
     * to 0 ms throws.
     */
    public static int toTimeoutMillis(String name, long timeout, TimeUnit unit) {
        if (timeout < 0) throw new IllegalArgumentException(name + " < 0");
        if (unit == null) throw new NullPointerException("unit == null");
        long millis = unit.toMillis(timeout);
        if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
        // Examples: 2 SECONDS gives 2000. 1 NANOSECONDS gives 0 ms and fails as too small. 25 DAYS
        // is 2,160,000,000 ms and fails as too large.
        if (millis == 0 && timeout > 0) throw new IllegalArgumentException(name + " too small.");
        return (int) millis;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Only the active network's isAvailable() is tested, not whether it is connected.
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * digest() resets the shared MessageDigest after each call, and synchronization keeps
     * concurrent calls from mixing their input. The 16 digest bytes become 32 lowercase hex
     * characters.
     */
    public static synchronized String md5(String text) {
        if (md5Digest == null) {
            return text;
        }

        // The bytes come from the platform default charset.
        md5Digest.update(text.getBytes());
        byte[] bytes = md5Digest.digest();
        final char[] hexArray = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            sb.append(hexArray[(b & 0xf0) >> 4]);
            sb.append(hexArray[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Mutates and returns the same JSONObject. Existing keys are overwritten, and putOpt skips
     * entries whose key or value is null.
     */
    public static JSONObject mergeMapIntoJson(Map<String, Object> map, JSONObject json) throws JSONException {
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            json.putOpt(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * Finds this pid among the running app processes. Returns null when ActivityManager is
     * missing, the list cannot be read, or no entry matches.
     */
    private static String getCurrentProcessName(Context context) {
        int pId = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        try {
            appProcesses = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            // ignore
        }
        if (appProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
            if (process.pid == pId) {
                return process.processName;
            }
        }
        return null;
    }


    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getCurrentProcessName(context);
        // The main process is named after the package, so any other name, or a null lookup, counts
        // as a sub-process.
        if (null == processName || !processName.equals(packageName)) {
            SdkLog.debug("Application isSubProcess:" + processName);
            return false;
        } else {
            SdkLog.debug("Application isMainProcess:" + processName);
            return true;
        }
    }

    public static int getResourceId(Context context, String type, String name) {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        // Returns 0 when no resource of that name and type exists.
        return res.getIdentifier(name, type, pkgName);
    }


    @Nullable
    public static String getAppLabel(Context context) {
        // Tries the application's label resource first and falls back to a string named app_name
        // only if that gives null or empty. Stays null if neither resource exists.
        String appName = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes != 0) {
                appName = context.getResources().getString(labelRes);
            }
        } catch (Exception e) {
            // ignore
        }
        if (TextUtils.isEmpty(appName)) {
            int id = getResourceId(context, "string", "app_name");
            if (id != 0) {
                appName = context.getResources().getString(id);
            }
        }
        return appName;
    }


    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // All signatures feed one digest in order. With none, the digest of empty input is
            // returned rather than an empty string.
            if (signatures != null) {
                for (Signature sign : signatures) {
                    md.update(sign.toByteArray());
                }
            }
            return bytesToHex(md.digest());
        } catch (Exception e) {
            // An empty string means the lookup or the digest failed.
            return "";
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int j = 0; j < bytes.length; j++) {
            // Masking strips the byte's sign. For -1 (0xFF), (0xF0)>>>4 is 15 and 0xF is 15,
            // giving "FF". A byte of 0x1F gives "1F".
            sb.append(HEX_DIGITS[(bytes[j] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[j] & 0xf]);
        }
        return sb.toString();
    }

}
