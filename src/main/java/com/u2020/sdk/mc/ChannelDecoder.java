package com.u2020.sdk.mc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Decodes the channel JSON, e.g. {"agentID":1,"siteID":2,"gameID":3}, that a packaging step
 * wrote into the APK.
 */
final class ChannelDecoder {

    /**
     * Id of the channel pair in the APK signing block. Fixed; chosen not to clash with the ids
     * Android uses (v2 0x7109871a, v3 0xf05368c0, v3.1 0x1b93ad61, padding 0x42726577).
     */
    static final int CHANNEL_BLOCK_ID = 0x4d434348;

    private ChannelDecoder() {
    }

    /**
     * 从v2签名块中读取渠道信息；
     *
     * @param apk Apk文件
     * @return 渠道信息；没有签名块、没有该id或JSON无效时返回null；
     */
    static Channel decodeV2(File apk) {
        return parse(ApkIdValueReader.readStringById(apk, CHANNEL_BLOCK_ID));
    }

    /**
     * 从ZIP注释（end of central directory comment）中读取渠道信息；
     *
     * @param apk Apk文件
     * @return 渠道信息；没有注释或JSON无效时返回null；
     */
    static Channel decodeV1(File apk) {
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(apk);
            return parse(zipFile.getComment());
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // A comment that is not valid UTF-8.
            return null;
        } finally {
            try {
                if (null != zipFile)
                    zipFile.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * agentID and siteID become fields; every other key goes to extraInfo, "gameID" as an Integer.
     */
    private static Channel parse(String json) {
        if (null == json || json.trim().length() == 0)
            return null;

        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> extraInfo = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                if ("gameID".equals(key))
                    extraInfo.put(key, Integer.valueOf(object.optInt(key)));
                else if (!"agentID".equals(key) && !"siteID".equals(key))
                    extraInfo.put(key, object.get(key));
            }

            return new Channel(object.optLong("agentID"), object.optLong("siteID"), extraInfo);
        } catch (JSONException e) {
            return null;
        }
    }
}
