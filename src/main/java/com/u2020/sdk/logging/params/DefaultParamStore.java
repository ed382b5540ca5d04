/*
 * Builds and caches the shared set of device, app and channel fields that accompany logged events,
 * and defines the key names and constants used across the logging package. `getParams` fills the
 * map on first use, mostly from `SdkCore` statics, `DeviceUtils` and `Tattoo`, and returns the
 * same live map to every caller afterwards. `put` and `putAll` route through `getParams`, so the
 * defaults are always written before any caller value. Because the map's emptiness is the only
 * "filled" marker, clearing the returned map makes the next call collect everything again.
 */
package com.u2020.sdk.logging.params;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.env.Tattoo;
import com.u2020.sdk.logging.BuildInfo;
import com.u2020.sdk.logging.util.ChannelConfigReader;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultParamStore implements ParamStore {

    /**
     * `Collections.synchronizedMap` locks on the wrapper itself, so the `synchronized (params)`
     * block below also blocks every single `get` or `put` made through this map while it is being
     * filled. Iterating the returned map still needs an explicit `synchronized (map)` by the
     * caller.
     */
    private final Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());

    @Override
    public Map<String, Object> getParams() {
        // Lock-free fast path: once any entry exists, the map counts as filled and is returned
        // without taking the lock.
        if (!params.isEmpty()) {
            return params;
        }

        synchronized (params) {
            // Re-checked under the lock so that two threads arriving together fill the map only
            // once; the second one finds it non-empty and returns.
            if (!params.isEmpty()) {
                return params;
            }

            SdkLog.debug("init synchronized param");

            // Requires `SdkCore.init` to have stored the application first: `context` is
            // dereferenced below for `getResources()` and `getPackageName()`, so a null context
            // ends in a `NullPointerException`.
            Context context = SdkCore.getContext();
            params.put(ParamKeys.KEY_GAME_ID, SdkCore.getAppId());
            params.put(ParamKeys.KEY_OS, DeviceUtils.getOsName());
            params.put(ParamKeys.KEY_DEVICE_ID, DeviceUtils.getDeviceId(context));
            // The device hash is seeded from whatever `ChannelConfigReader.readMediaFile` returns;
            // `SdkCore.reportActivate` later writes its own hash through
            // `ChannelConfigReader.writeMediaFile` and into this map.
            params.put(ParamKeys.KEY_DEVICE_HASH, ChannelConfigReader.readMediaFile(context));
            params.put(ParamKeys.KEY_APP_HASH, DeviceUtils.getSignatureMd5(context));
            params.put(ParamKeys.KEY_DEVICE_MODEL, DeviceUtils.getModel());
            params.put(ParamKeys.KEY_DEVICE_BRAND, DeviceUtils.getBrand());
            params.put(ParamKeys.KEY_SYSTEM_VERSION, DeviceUtils.getOsVersion());
            params.put(ParamKeys.KEY_SDK_INT, Build.VERSION.SDK_INT);
            // Stored as an int flag rather than a boolean: 1 when `Tattoo.isRooted()` is true,
            // otherwise 0.
            params.put(ParamKeys.KEY_IS_ROOT, Tattoo.isRooted() ? 1 : 0);
            params.put(ParamKeys.KEY_MAC, Tattoo.getMacAddress(context));
            // Both ROM fields are read from the JSON object `Tattoo.addRomInfo` fills, under keys
            // "f" and "g". `opt` yields null for a missing key, and `HashMap` accepts null values,
            // so the keys are still present.
            JSONObject json = Tattoo.addRomInfo(new JSONObject());
            params.put(ParamKeys.KEY_ROM, json.opt("f"));
            params.put(ParamKeys.KEY_ROM_VERSION, json.opt("g"));
            params.put(ParamKeys.KEY_BUILD_SERIAL, Tattoo.getSerial(context));
            params.put(ParamKeys.KEY_DENSITY_DPI, context.getResources().getDisplayMetrics().densityDpi);
            params.put(ParamKeys.KEY_RESOLUTION, DeviceUtils.getResolution(context));
            params.put(ParamKeys.KEY_MEMORY, DeviceUtils.getTotalMemory());
            params.put(ParamKeys.KEY_CPU_NAME, DeviceUtils.getCpuName());
            params.put(ParamKeys.KEY_CPU_COUNT, DeviceUtils.getCpuCount());
            params.put(ParamKeys.KEY_CPU_MAX_FREQUENCY, DeviceUtils.getCpuMaxFrequency());
            params.put(ParamKeys.KEY_DISK_SIZE, DeviceUtils.getDiskSize());
            params.put(ParamKeys.KEY_REMAIN_DISK_SIZE, DeviceUtils.getRemainDiskSize());
            params.put(ParamKeys.KEY_NETWORK, DeviceUtils.getNetworkType(context));
            params.put(ParamKeys.KEY_PACKAGE, context.getPackageName());
            params.put(ParamKeys.KEY_DISPLAY_NAME, DeviceUtils.getAppLabel(context));
            // The version code is stored as text, e.g. 42 becomes "42", while the SDK int and CPU
            // count above stay numeric.
            params.put(ParamKeys.KEY_APP_VERSION, String.valueOf(DeviceUtils.getAppVersionCode(context)));
            params.put(ParamKeys.KEY_APP_NAME, DeviceUtils.getAppVersionName(context));
            params.put(ParamKeys.KEY_SDK_VERSION, String.valueOf(BuildInfo.VERSION_CODE));
            params.put(ParamKeys.KEY_SDK_NAME, "ComberLog_1.1.3");
            params.put(ParamKeys.KEY_PLATFORM, SdkCore.getPlatform());
            params.put(ParamKeys.KEY_CHANNEL_ID, SdkCore.getChannelId());
            params.put(ParamKeys.KEY_AGENT_ID, SdkCore.getAgentId());
            params.put(ParamKeys.KEY_SITE_ID, SdkCore.getSiteId());
            String mediaId = SdkCore.getMediaSiteId();
            // The media site id is added only when non-empty, and it is read once at fill time. A
            // value saved later through `SdkCore.setMediaChannel` does not reach an already-filled
            // map.
            if (!TextUtils.isEmpty(mediaId)) {
                params.put(ParamKeys.KEY_MEDIA_SITE_ID, mediaId);
            }
        }

        return params;
    }

    @Override
    public void put(String key, Object value) {
        SdkLog.debug("add synchronized param");
        getParams().put(key, value);
    }

    @Override
    public void putAll(Map<String, Object> map) {
        // Same ordering as `put`: defaults are filled first, then every entry of `map` overwrites
        // matching keys.
        getParams().putAll(map);
    }

    /**
     * Shared string constants: server table names, event names and the field keys under which
     * values are stored in the param map and event JSON.
     */
    public static final class ParamKeys {

        public static final String APP_ID = "COMBER_APP_ID";
        public static final String APP_KEY = "COMBER_APP_KEY";
        public static final String APP_SECRET = "COMBER_APP_SECRET";
        public static final String DEVICE_ACTION_LOG_TABLE = "ods_device_action_log";
        public static final String SIMULATOR_LOG_TABLE = "ods_is_simulator_log";
        public static final String UID_REG_LOG_TABLE = "ods_uid_reg_log";
        public static final String UID_LOGIN_LOG_TABLE = "ods_uid_login_log";
        public static final String HEARTBEAT_LOG_TABLE = "ods_sdk_heartbeat_log";
        public static final String GAME_BEHAVIOR_LOG_TABLE = "ods_game_behavior_log";
        public static final String USER_INFO_LOG_TABLE = "ods_user_info_log";
        public static final String PAY_ORDER_LOG_TABLE = "ods_pay_order_log";
        public static final String SDK_STEP_LOG_TABLE = "ods_sdk_step_log";
        public static final String PLATFORM_CUSTOM_LOG_TABLE = "ods_platform_custom_log";

        /**
         * The same literal "_cotton" is the key `SdkCore.buildEventJson` uses to tag each event
         * object with its action name.
         */
        public static final String COTTON_SUFFIX = "_cotton";
        public static final String EVENT_ACTIVATE = "onActivate";
        public static final String EVENT_TATTOO = "onTattoo";
        public static final String EVENT_CUSTOM = "onCustom";

        public static final String KEY_GAME_ID = "game_id";
        public static final String KEY_OS = "os";
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_DEVICE_HASH = "device_hash";
        public static final String KEY_APP_HASH = "app_hash";
        public static final String KEY_DEVICE_MODEL = "device_model";
        public static final String KEY_DEVICE_BRAND = "device_brand";
        public static final String KEY_SYSTEM_VERSION = "system_version";
        public static final String KEY_SDK_INT = "sdk_int";
        public static final String KEY_MAC = "mac";
        public static final String KEY_ROM = "rom";
        public static final String KEY_ROM_VERSION = "rom_version";
        public static final String KEY_CPU_ABI = "cpu_abi";
        public static final String KEY_IS_ROOT = "is_root";
        public static final String KEY_IS_SIMULATOR = "is_simulator";
        public static final String KEY_DENSITY_DPI = "density_dpi";
        public static final String KEY_RESOLUTION = "resolution";
        public static final String KEY_BUILD_SERIAL = "build_serial";
        public static final String KEY_MEMORY = "memory";
        public static final String KEY_REMAIN_MEMORY = "remain_memory";
        public static final String KEY_CPU_NAME = "cpu_name";
        public static final String KEY_CPU_COUNT = "cpu_count";
        public static final String KEY_CPU_MAX_FREQUENCY = "cpu_max_frequency";
        public static final String KEY_DISK_SIZE = "disk_size";
        public static final String KEY_REMAIN_DISK_SIZE = "remain_disk_size";
        public static final String KEY_NETWORK = "network";
        public static final String KEY_PACKAGE = "package";
        public static final String KEY_DISPLAY_NAME = "display_name";
        public static final String KEY_APP_NAME = "app_name";
        public static final String KEY_APP_VERSION = "app_version";
        public static final String KEY_SDK_NAME = "sdk_name";
        public static final String KEY_SDK_VERSION = "sdk_version";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_CHANNEL_ID = "channel_id";
        public static final String KEY_AGENT_ID = "agent_id";
        public static final String KEY_SITE_ID = "site_id";
        public static final String KEY_OAID = "oaid";
        public static final String KEY_MEDIA_SITE_ID = "media_site_id";
        public static final String KEY_UID = "uid";
        public static final String KEY_UID_STR = "uid_str";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_LOGIN_TIME = "login_time";
        public static final String KEY_REG_TIME = "reg_time";
        public static final String KEY_REG_TYPE = "reg_type";
        public static final String KEY_ACTION_TIME = "action_time";
        public static final String KEY_ACTION_ID = "action_id";
        public static final String KEY_PAY_TIME = "pay_time";
        public static final String KEY_PAY_MONEY = "pay_money";
        public static final String KEY_PRODUCT_ID = "product_id";
        public static final String KEY_PRODUCT_NAME = "product_name";
        public static final String KEY_PRODUCT_DESC = "product_desc";
        public static final String KEY_PAY_WAY_ID = "pay_way_id";
        public static final String KEY_ORDER_ID = "order_id";
        public static final String KEY_CP_ORDER_ID = "cp_order_id";
        public static final String KEY_ORDER_STATUS_ID = "order_status_id";
        public static final String KEY_REMARK = "remark";
        public static final String KEY_SDK_ACTION_ID = "sdk_action_id";
        public static final String KEY_SDK_ACTION_TIME = "sdk_action_time";
        public static final String KEY_CUSTOM_TYPE = "custom_type";
        public static final String KEY_ONLINE_TIME = "online_time";
        public static final String KEY_HEART_TOKEN = "heart_token";
        public static final String KEY_HEART_TIME = "heart_time";
        public static final String KEY_HEART_SEC = "heart_sec";
        public static final String KEY_IS_BACK = "is_back";
    }

    public static final class Constants {
        public static final int LOG_TYPE_ACTIVATE_FLAG = 1;
        /**
         * Shifting 1 left by one gives 2, so the two flags occupy separate bits and can be
         * combined, e.g. 1 | 2 = 3.
         */
        public static final int LOG_TYPE_EVENT_FLAG = LOG_TYPE_ACTIVATE_FLAG << 1;

        public static final String PRIMARY_DOMAIN = "standby-datahub.primary.example";
        public static final String BACKUP_DOMAIN = "standby-datahub.backup.example";
        public static final String SINGLE_LOG_PATH = "encrypt_log.jsp";
        public static final String BATCH_LOG_PATH = "batch_encrypt_log.jsp";

        /**
         * Integer division truncates toward zero, so 2,999 ms gives 2 seconds, not 3.
         */
        public static synchronized long currentTimeSeconds() {
            return System.currentTimeMillis() / 1000;
        }
    }
}
