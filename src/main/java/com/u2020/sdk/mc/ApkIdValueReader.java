/*
 * Reads one value by integer id from a file's APK signing block. The file is opened read-only, the
 * signing block is located and parsed into an id-to-buffer map, and the matching buffer is copied
 * out as bytes or decoded as UTF-8. Any I/O or signature error yields null instead of an
 * exception. The file is reopened and reparsed on every call.
 */
package com.u2020.sdk.mc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

final class ApkIdValueReader {

    private ApkIdValueReader() {
    }

    /**
     * 根据id从Apk文件中读取一个字符串返回；
     *
     * @param apk Apk文件
     * @param id  id
     * @return 如果对应id有，返回字符串；否则Null；
     */
    public static String readStringById(File apk, int id) {
        byte[] source = readBytesById(apk, id);

        if (source == null)
            return null;

        String result = null;

        try {
            // UTF-8 support is required on every Java platform, so the empty catch is not expected
            // to run.
            result = new String(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }

    /**
     * 根据id从Apk文件中读取一段字节序列返回；
     *
     * @param apk Apk文件
     * @param id  id
     * @return 如果对应id有，返回字节序列；否则Null；
     */
    public static byte[] readBytesById(File apk, int id) {
        Map<Integer, ByteBuffer> blockMap = readBlockMap(apk);
        if (null == blockMap)
            return null;

        ByteBuffer blockBuffer = blockMap.get(id);

        if (null == blockBuffer)
            return null;

        // Copying hands the caller only the bytes between position and limit, not the whole
        // backing array.
        return copyBuffer(blockBuffer);
    }

    /**
     * 从buffer中拷贝出字节数组；
     *
     * @param buffer 字节缓存；
     * @return 获取到的字节数组；
     */
    private static byte[] copyBuffer(ByteBuffer buffer) {
        byte[] source = buffer.array();
        int sourceOffset = buffer.arrayOffset();
        // Needs an array-backed buffer; for example, arrayOffset 10, position 4 and limit 20 copy
        // source[14] up to, but not including, source[30], which is 16 bytes.
        return Arrays.copyOfRange(source, sourceOffset + buffer.position(), sourceOffset + buffer.limit());
    }

    /**
     * 从文件中读取类型-块映射表；
     *
     * @param apk Apk文件；
     * @return 读取得到的映射表；
     */
    private static Map<Integer, ByteBuffer> readBlockMap(File apk) {
        Map<Integer, ByteBuffer> result = null;
        FileChannel channel = null;
        RandomAccessFile ras = null;

        try {
            ras = new RandomAccessFile(apk, "r");
            channel = ras.getChannel();

            MemoryMappedFile mappedFile = SigningBlock.findSigningBlock(channel);
            ByteBuffer sigsBuffer = mappedFile.getFirst();

            result = SigningBlock.parseIdValues(sigsBuffer);
        } catch (IOException e) {
        } catch (ApkSigning.ApkSignatureException e) {
        } finally {
            // The channel is closed before the file, each in its own try, so a failed close does
            // not skip the other.
            try {
                if (null != channel)
                    channel.close();
            } catch (IOException e) {
            }

            try {
                if (null != ras)
                    ras.close();
            } catch (IOException e) {
            }
        }

        return result;
    }


}
