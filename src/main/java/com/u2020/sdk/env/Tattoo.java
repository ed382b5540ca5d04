package com.u2020.sdk.env;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.u2020.sdk.env.device.ShellExecutor;
import com.u2020.sdk.env.device.SystemInfo;
import com.u2020.sdk.env.device.mac.IpAddressReader;
import com.u2020.sdk.env.device.mac.MacAddressReader;
import com.u2020.sdk.env.device.rom.RomProperties;
import com.u2020.sdk.env.internal.IACheck;
import com.u2020.sdk.env.jni.EnvUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tattoo {

    @Keep
    public interface CallBack {
        @Keep
        void onComplete(JSONObject result);
    }


    /**
     * 是否模拟器
     */
    private static String emulatorKey = "a";

    /**
     * 是否Root了
     */
    private static String rootKey = "b";

    /**
     * CPU ABI: armeabi arm64-v8a x86
     */
    private static String abiKey = "c";

    private static String macKey = "d";

    private static String serialKey = "e";

    private static String buildKey = "f";

    private static String displayKey = "g";


    @Keep
    public static JSONObject env(Context context) {
        return collectEnvInfo();
    }

    @Keep
    public static void env(final Context context, final CallBack callback) {
        if (null == callback) {
            return;
        }
        final JSONObject info;
        // 如果已取到X86的ABI，无需进行aidl查询
        if ((info = env(context)).optString(abiKey).contains("x86")) {
            callback.onComplete(info);
            return;
        }
        context.bindService(new Intent(context, TattooService.class), new ServiceConnection() {
            @Keep
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                IACheck checker;
                if (null != (checker = IACheck.Stub.asInterface(service))) {
                    try {
                        boolean isX86 = checker.checkEnvironment();
                        info.put(emulatorKey, isX86 ? 1 : 0);
                        if (isX86) {
                            info.put(abiKey, "x86");
                        }
                    } catch (RemoteException e) {
                        try {
                            info.put(emulatorKey, 2);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onComplete(info);
                context.unbindService(this);

            }

            @Keep
            @Override
            public final void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Keep
    public static boolean isRooted() {
        boolean rooted;
        if (!(rooted = ShellExecutor.execute("which su").exitCode == 0)) {
            if (!(rooted = (findFiles(Environment.getRootDirectory() + "/bin/", "su").length() > 0
                    || findFiles(Environment.getRootDirectory() + "/xbin/", "su").length() > 0))) {
                ShellExecutor.CommandResult exec;
                rooted = (exec = ShellExecutor.execute("su")).exitCode == 0
                        || exec.error.toLowerCase().trim().equals("permissiondenied");
            }
        }
        return rooted;
    }

    private static JSONArray findFiles(String path, String fileName) {
        File file = new File(path);
        file.setReadable(true);
        JSONArray jsonArray = new JSONArray();
        if (!file.exists()) {
            return jsonArray;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return jsonArray;
        }
        for (File value : files) {
            if (value.isFile()) {
                String pathName = value.getAbsolutePath();
                String name = value.getName();
                try {
                    if (name.equals(fileName)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("path", pathName);
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    return jsonArray;
                }
            } else if (value.isDirectory()) {
                JSONArray found = findFiles(value.getAbsolutePath(), fileName);
                for (int i = 0; i < found.length(); i++) {
                    jsonArray.put(found.opt(i));
                }
            } else {
                return jsonArray;
            }
        }
        return jsonArray;
    }

    @Keep
    public static String getMacAddress(Context context) {
        String macAddress = MacAddressReader.getMacAddress(context);
        if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".contains(macAddress)) {
            macAddress = MacAddressReader.getAlternativeMacAddress(context);
        }
        if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".contains(macAddress)) {
            macAddress = "";
        }
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        } else {
            String macAddressByIp;
            if (!TextUtils.isEmpty(macAddressByIp = IpAddressReader.getMacAddress(context)) && !macAddressByIp.contains("02:00:00:00:00:00")) {
                return macAddressByIp;
            } else {
                String macAddressByCat;
                if (!TextUtils.isEmpty(macAddressByCat = ShellExecutor.execute("cat /sys/class/net/wlan0/address").output)) {
                    return macAddressByCat;
                } else {
                    return "";
                }
            }
        }
    }

    @Keep
    public static String getSerial(Context context) {
        return SystemInfo.getSerial(context);
    }

    @Keep
    public static JSONObject addRomInfo(JSONObject in) {
        try {
            StringBuilder sb = new StringBuilder();
            String backupVersion = null;
            if (RomProperties.isMiui()) {
                sb.append("MIUI-");
            } else if (RomProperties.isFlyme()) {
                sb.append("FLYME-");
            } else if (RomProperties.isEmui(backupVersion = RomProperties.getProperty("ro.build.version.emui"))) {
                sb.append("EMUI-");
                if (!TextUtils.isEmpty(backupVersion)) {
                    sb.append(backupVersion).append("-");
                }
            }
            sb.append(Build.VERSION.INCREMENTAL);
            in.put(buildKey, sb.toString());


            String backupDisplay = null;
            String coloOsVersion;
            if (RomProperties.isMiui()) { //for xiaomi
                String miuiVersion = RomProperties.getProperty("ro.miui.ui.version.name");
                if (!TextUtils.isEmpty(miuiVersion)) {
                    backupDisplay = new StringBuilder("miui_").append(miuiVersion).append("_").append(Build.DISPLAY).toString();
                }
            } else if (RomProperties.isFlyme()) {
                backupDisplay = Build.DISPLAY;
            } else if (RomProperties.isColorOs()
                    && !TextUtils.isEmpty(coloOsVersion = RomProperties.getProperty("ro.build.version.opporom"))) {
                backupDisplay = new StringBuilder("coloros_").append(coloOsVersion).append("_").append(Build.DISPLAY).toString();
            } else if (RomProperties.isEmui(backupVersion)) { //for huawei
                if (!TextUtils.isEmpty(backupVersion)) {
                    backupDisplay = backupVersion + "_" + Build.DISPLAY;
                }
            } else { //for vivo
                backupVersion = RomProperties.getProperty("ro.vivo.os.build.display.id");
                if (!TextUtils.isEmpty(backupVersion) && backupVersion.toLowerCase().contains(RomProperties.vivoKeyword)) {
                    backupVersion = RomProperties.getProperty("ro.vivo.product.version");
                    if (!TextUtils.isEmpty(backupVersion)) {
                        backupDisplay = backupVersion + "_" + RomProperties.getProperty("ro.vivo.product.version");
                    }
                } else {
                    if (RomProperties.isGionee()
                            && !TextUtils.isEmpty(backupVersion = RomProperties.getProperty("ro.gn.sv.version"))) { //for gionee
                        backupDisplay = Build.DISPLAY + "_" + backupVersion;
                    } else if (RomProperties.isUiVersion()
                            && !TextUtils.isEmpty(backupVersion = RomProperties.getProperty("ro.build.uiversion"))) {
                        backupDisplay = backupVersion + "_" + Build.DISPLAY;
                    } else {
                        backupVersion = RomProperties.getProperty("ro.letv.release.version");
                        if (!TextUtils.isEmpty(backupVersion)) {
                            backupDisplay = new StringBuilder("eui_").append(backupVersion).append("_").append(Build.DISPLAY).toString();
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(backupDisplay)) {
                backupDisplay = Build.DISPLAY;
            }
            if (!TextUtils.isEmpty(backupDisplay)) {
                in.put(displayKey, backupDisplay);
            }
        } catch (Exception e) {
            //Ignore
        }
        return in;
    }

    //internal
    @NonNull
    private static JSONObject collectEnvInfo() {
        JSONObject result = new JSONObject();
        try {
            boolean isEmulator = ("1".equals(EnvUtils.properties("ro.kernel.qemu"))
                    || (!TextUtils.isEmpty(EnvUtils.properties("ro.product.model")) && EnvUtils.properties("ro.product.model").toLowerCase().contains("sdk"))
                    || (!TextUtils.isEmpty(EnvUtils.properties("ro.product.manufacturer")) && EnvUtils.properties("ro.product.manufacturer").toLowerCase().contains("unknown"))
                    || (!TextUtils.isEmpty(EnvUtils.properties("ro.product.device")) && EnvUtils.properties("ro.product.device").toLowerCase().contains("generic")));
            if (!isEmulator) {
                String abi;
                isEmulator = !TextUtils.isEmpty(abi = EnvUtils.properties("ro.product.cpu.abi")) && abi.contains("x86");
            }
            if (!isEmulator) {
                String cpuInfo;
                ShellExecutor.CommandResult cpuResult;
                isEmulator = !TextUtils.isEmpty(cpuInfo = (cpuResult = ShellExecutor.execute("cat /proc/cpuinfo")) == null ? "" : cpuResult.output)
                        && (cpuInfo.contains("intel") || cpuInfo.contains("amd"));
            }
            result.put(emulatorKey, isEmulator ? 1 : 0);
            result.put(rootKey, Tattoo.isRooted());
            result.put(abiKey, EnvUtils.properties("ro.product.cpu.abi"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
