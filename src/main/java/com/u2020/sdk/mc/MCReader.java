/*
 * Reads channel data from the app's own installed APK. The first getChannel tries a signing-block
 * decoder, then a JAR-signature decoder, and caches the first non-null result in a static field so
 * later calls skip the file. A null result is not cached, so it is retried on the next call. The
 * second getChannel scans the APK's zip entries for the first name starting with a prefix and
 * returns that entry's text lines joined without separators.
 */
package com.u2020.sdk.mc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MCReader
{
    private static String logTag = "MCReader";

    private static Channel channel = null;

    /**
     * 获取渠道信息；
     *
     * @param context 当前的上下文；
     * @return 如果获取到签名信息，返回Channel实例；否则，返回null；
     */
    public static Channel getChannel(Context context)
    {

        if (channel == null){
            try
            {
                // The application context's ApplicationInfo.sourceDir is the path of the installed
                // base APK.
                String sourceDir = getSourceDir(context.getApplicationContext());

                if (sourceDir == null)
                {
                    Log.i(logTag, "SourceDir is null");
                    return null;
                }

                File file = new File(sourceDir);
                channel = ChannelDecoder.decodeV2(file);

                // The label records which decoder produced the result and is used only in the log
                // message.
                String signatureVersion = "v2";
                if (channel == null)
                {
                    channel = ChannelDecoder.decodeV1(file);
                    signatureVersion = "v1";
                }

                if (channel != null)
                {
                    Log.i(logTag, signatureVersion);
                }
            }
            catch (Exception e)
            {
            }
        }

        // Null when the path is missing, both decoders return null, or either throws, since the
        // catch swallows every exception.
        return channel;
    }

    public static String getChannel(Context context, String prefix)
    {
        ZipFile apkFile = null;
        StringBuilder s = null;

        try
        {
            String sourceDir = getSourceDir(context.getApplicationContext());

            apkFile = new ZipFile(sourceDir);
            Enumeration<?> entries = apkFile.entries();

            while (entries.hasMoreElements())
            {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first matching entry is considered; the loop breaks after it even when
                // its size is 0 or unknown (-1), which leaves the result null.
                if (entryName.startsWith(prefix))
                {
                    if(entry.getSize() > 0){
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                apkFile.getInputStream(entry)
                        ));
                        String line;
                        // Line breaks are dropped, so an entry containing "a\nb" yields "ab".
                        while ( (line = br.readLine()) != null){
                            if(s == null)s = new StringBuilder();
                            s.append(line);
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }finally {
            if(apkFile != null)try {
                apkFile.close();
            } catch (IOException e) {
            }
        }

        // Null means no match, nothing read, or an exception; an entry holding only blank lines
        // still creates the builder and returns "".
        if(s == null)return null;
        else return s.toString();
    }

    /**
     * 从上下文中获取apk的路径；
     *
     * @param context 当前的上下文；
     * @return 如果获取到路径返回该路径字符串, 否则返回null；
     */
    private static String getSourceDir(Context context)
    {
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? null : info.sourceDir;
    }

}
