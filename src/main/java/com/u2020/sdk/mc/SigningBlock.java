package com.u2020.sdk.mc;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block (v2 format) and splits it into id-value pairs.
 * <p>
 * Layout, little-endian, ending right before the central directory: uint64 size, id-value pairs
 * (uint64 length, uint32 id, value), uint64 size again, 16-byte magic "APK Sig Block 42". The
 * size counts everything after the first size field.
 */
final class SigningBlock {

    private static final byte[] MAGIC = {
            'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};

    // Trailing size field plus magic.
    private static final int FOOTER_SIZE = 8 + 16;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_MAX_COMMENT = 0xffff;

    private SigningBlock() {
    }

    /**
     * 查找Apk的签名块；
     *
     * @param channel Apk文件的通道
     * @return 签名块中id-value对所在的缓存（堆缓存，little-endian）；
     * @throws ApkSigning.ApkSignatureException 没有签名块或签名块格式错误；
     */
    static MemoryMappedFile findSigningBlock(FileChannel channel)
            throws IOException, ApkSigning.ApkSignatureException {
        long cdOffset = findCentralDirectoryOffset(channel);
        if (cdOffset < FOOTER_SIZE + 8)
            throw new ApkSigning.ApkSignatureException("No APK signing block");

        ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        byte[] magic = Arrays.copyOfRange(footer.array(), 8, FOOTER_SIZE);
        if (!Arrays.equals(MAGIC, magic))
            throw new ApkSigning.ApkSignatureException("No APK signing block magic");

        long size = footer.getLong(0);
        if (size < FOOTER_SIZE || size > cdOffset - 8 || size > Integer.MAX_VALUE - 8)
            throw new ApkSigning.ApkSignatureException("APK signing block size out of range: " + size);

        ByteBuffer block = read(channel, cdOffset - size - 8, (int) (size + 8));
        if (block.getLong(0) != size)
            throw new ApkSigning.ApkSignatureException("APK signing block sizes differ");

        block.position(8);
        block.limit(block.capacity() - FOOTER_SIZE);
        return new MemoryMappedFile(block.slice().order(ByteOrder.LITTLE_ENDIAN));
    }

    /**
     * 解析id-value对；
     *
     * @param pairs 签名块中的id-value对
     * @return id到value的映射表，value为堆缓存；同一id出现多次时取第一个；
     * @throws ApkSigning.ApkSignatureException 某个id-value对被截断或长度错误；
     */
    static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer pairs)
            throws ApkSigning.ApkSignatureException {
        ByteBuffer buffer = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> result = new LinkedHashMap<Integer, ByteBuffer>();

        while (buffer.hasRemaining()) {
            if (buffer.remaining() < 8)
                throw new ApkSigning.ApkSignatureException("Truncated id-value pair length");

            long length = buffer.getLong();
            // The length covers the 4-byte id and the value.
            if (length < 4 || length > buffer.remaining())
                throw new ApkSigning.ApkSignatureException("Id-value pair length out of range: " + length);

            int id = buffer.getInt();
            int valueSize = (int) (length - 4);
            ByteBuffer value = buffer.slice();
            value.limit(valueSize);
            buffer.position(buffer.position() + valueSize);

            if (!result.containsKey(id))
                result.put(id, value);
        }

        return result;
    }

    /**
     * Finds the ZIP end of central directory record and returns its central directory offset.
     */
    private static long findCentralDirectoryOffset(FileChannel channel)
            throws IOException, ApkSigning.ApkSignatureException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE)
            throw new ApkSigning.ApkSignatureException("Not a ZIP file");

        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + EOCD_MAX_COMMENT);
        long tailStart = fileSize - tailSize;
        ByteBuffer tail = read(channel, tailStart, tailSize);

        // Scan backwards; a real record's comment length reaches exactly to the end of the file.
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) != EOCD_SIGNATURE)
                continue;
            int commentLength = tail.getShort(i + 20) & 0xffff;
            if (commentLength != tailSize - EOCD_MIN_SIZE - i)
                continue;

            long cdOffset = tail.getInt(i + 16) & 0xffffffffL;
            // Also rejects ZIP64 (offset 0xffffffff).
            if (cdOffset > tailStart + i)
                throw new ApkSigning.ApkSignatureException("Central directory offset out of range");
            return cdOffset;
        }

        throw new ApkSigning.ApkSignatureException("No ZIP end of central directory");
    }

    /**
     * Reads size bytes at position into a new little-endian heap buffer.
     */
    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0)
                throw new EOFException();
        }
        buffer.flip();
        return buffer.order(ByteOrder.LITTLE_ENDIAN);
    }
}
