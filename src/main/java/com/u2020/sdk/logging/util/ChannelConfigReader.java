/*
 * Reads channel identifiers (agent, site and game IDs) and app meta-data, and keeps a small text
 * value in a file on external storage. Each ID getter tries three sources in order: the channel
 * from MCReader, then a JSON channel file named from SdkCore.getPlatform(), then a per-platform
 * asset or, for the game ID, meta-data. The three ID getters swallow errors and return 0. The
 * media file methods do nothing unless DeviceUtils.canAccessExternalStorage passes.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.mc.Channel;
import com.u2020.sdk.mc.MCReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;

import org.json.JSONObject;

public class ChannelConfigReader {

    /**
     * ex. platform+ComberChannel.ini
     */
    public static final String CHANNEL_FILE_FORMAT = "META-INF/%sComberChannel.ini";
    /**
     * ex. platform+ComberGameConfig.ini
     */
    public static final String GAME_CONFIG_FILE_FORMAT = "%sComberGameConfig.ini";
    /**
     * ex. platform+ComberGamePlace.ini
     */
    public static final String PLACE_FILE_FORMAT = "%sComberGamePlace.ini";

    /**
     * agentID，读取失败返回 0
     *
     * @return number
     */
    public static long getAgentId(Context context) {
        // Stays 0 if every source fails or any step throws, because the catch below returns it
        // unchanged.
        long agentId = 0L;

        try {
            Channel channel = MCReader.getChannel(context);
            // The JSON file is read only when no channel was found. With platform "abc" its name
            // is "META-INF/abcComberChannel.ini", and the asset fallback below is
            // "abcComberGameConfig.ini".
            String json = channel == null
                    ? MCReader.getChannel(context, String.format(CHANNEL_FILE_FORMAT, SdkCore.getPlatform()))
                    : null;

            if (channel != null) {
                agentId = channel.getAgentID();
            } else if (!TextUtils.isEmpty(json)) {
                // optLong gives 0 when agentID is missing, and there is no fall-through to the
                // asset.
                agentId = new JSONObject(json).optLong("agentID");
            } else {
                InputStream in = context.getAssets()
                        .open(String.format(GAME_CONFIG_FILE_FORMAT, SdkCore.getPlatform()));
                // The whole asset is read in one call sized by available(). Long.parseLong accepts
                // only the bare number, so a trailing newline or space makes the method return 0.
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                agentId = Long.parseLong(new String(buffer, "UTF-8"));
            }
        } catch (Exception e) {
            SdkLog.debug("getAgentId", e);
        }

        return agentId;
    }

    /**
     * siteID，读取失败返回 0
     *
     * @return number
     */
    public static long getSiteId(Context context) {
        // Same source order as getAgentId, but the JSON key is siteID and the asset is the
        // PLACE_FILE_FORMAT file.
        long siteId = 0L;

        try {
            Channel channel = MCReader.getChannel(context);
            String json = channel == null
                    ? MCReader.getChannel(context, String.format(CHANNEL_FILE_FORMAT, SdkCore.getPlatform()))
                    : null;

            if (channel != null) {
                siteId = channel.getSiteID();
            } else if (!TextUtils.isEmpty(json)) {
                siteId = new JSONObject(json).optLong("siteID");
            } else {
                InputStream in = context.getAssets()
                        .open(String.format(PLACE_FILE_FORMAT, SdkCore.getPlatform()));
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                siteId = Long.parseLong(new String(buffer, "UTF-8"));
            }
        } catch (Exception e) {
            SdkLog.debug("getPlaceId", e);
        }

        return siteId;
    }

    /**
     * gameID，最后回退到 meta-data COMBER_APP_ID
     *
     * @return number
     */
    public static int getGameId(Context context) {
        // Unlike the other two, the last source here is the COMBER_APP_ID meta-data. A channel
        // JSON that lacks gameID yields 0 and never reaches the meta-data.
        int gameId = 0;
        try {
            Channel channel = MCReader.getChannel(context);
            String json = channel == null
                    ? MCReader.getChannel(context, String.format(CHANNEL_FILE_FORMAT, SdkCore.getPlatform()))
                    : null;

            if (channel != null) {
                // The extra-info value is cast to int, so a missing key or a non-Integer value
                // throws, and the catch leaves gameId at 0.
                gameId = channel.getExtraInfo() == null ? 0 : (int) channel.getExtraInfo().get("gameID");
            } else if (!TextUtils.isEmpty(json)) {
                gameId = new JSONObject(json).optInt("gameID");
            } else {
                gameId = getMetaDataInt(context, "COMBER_APP_ID");
            }
        } catch (Exception e) {
            SdkLog.debug("getGameId", e);
        }

        return gameId;
    }

    /**
     * Returns null when the key or the meta-data is missing, or when the lookup fails. Any other
     * type is stringified, so integer meta-data 123 comes back as "123".
     */
    public static String getMetaDataString(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object o = metaData.get(key);
                if (o != null) {
                    value = String.valueOf(o);
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Bundle.getInt returns 0 for a missing key or a value of another type, so 0 also means "not
     * set".
     */
    public static int getMetaDataInt(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        int value = 0;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                value = metaData.getInt(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * write
     *
     * @param content
     */
    public static void writeMediaFile(Context context, String content) {
        if (!DeviceUtils.canAccessExternalStorage(context)) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/mms";
        try {
            File dir = new File(path);
            File mediaFile = new File(dir, "media");
            // When mkdirs fails the file is not created, the stream open below throws, and the
            // catch drops the write silently.
            if (!dir.exists()) {
                boolean mkdir = dir.mkdirs();
                if (mkdir) {
                    mediaFile.createNewFile();
                }
            } else {
                if (!mediaFile.exists()) {
                    mediaFile.createNewFile();
                }
            }
            // Opened without append, so each call replaces the whole previous content.
            FileOutputStream outputStream = new FileOutputStream(mediaFile);
            try {
                outputStream.write(content.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * read
     *
     * @return media值
     */
    @Nullable
    public static String readMediaFile(Context context) {
        if (!DeviceUtils.canAccessExternalStorage(context)) {
            // Returns null only when storage is not accessible. A missing or unreadable file gives
            // an empty string instead.
            return null;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/mms/media";
        StringBuilder builder = new StringBuilder();
        try {
            File file = new File(path);
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                try {
                    String str;
                    while ((str = br.readLine()) != null) {
                        // Lines are joined with no separator, so a file holding "ab" and "cd" on
                        // two lines reads as "abcd".
                        builder.append(str);
                    }
                } finally {
                    br.close();
                }
            }
        } catch (Exception e) {
            // unreadable: no partial value
            builder.setLength(0);
        }
        return builder.toString();
    }
}
