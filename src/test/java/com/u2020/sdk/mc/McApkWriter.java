package com.u2020.sdk.mc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes small test "APKs": a ZIP with an optional entry, ZIP comment and APK Signing Block. */
final class McApkWriter {

    static byte[] zip(String entry, String text, String comment) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        zos.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zos.write("<manifest/>".getBytes(StandardCharsets.UTF_8));
        if (entry != null) {
            zos.putNextEntry(new ZipEntry(entry));
            zos.write(text.getBytes(StandardCharsets.UTF_8));
        }
        zos.setComment(comment);
        zos.close();
        return bytes.toByteArray();
    }

    /** uint64 size, one pair (uint64 length, uint32 id, value), uint64 size, magic. */
    static ByteBuffer block(int id, String value) {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        long size = 8 + 4 + v.length + 8 + 16;
        ByteBuffer b = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(size).putLong(4 + v.length).putInt(id).put(v).putLong(size);
        b.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        return b;
    }

    /** Writes zip with block (if not null) right before the central directory. */
    static File write(File out, byte[] zip, ByteBuffer block) throws IOException {
        if (block != null) {
            ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = zip.length - 22;
            while (in.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            int cd = in.getInt(eocd + 16);
            int n = block.capacity();
            ByteBuffer b = ByteBuffer.allocate(zip.length + n).order(ByteOrder.LITTLE_ENDIAN);
            b.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
            b.putInt(eocd + n + 16, cd + n);
            zip = b.array();
        }
        Files.write(out.toPath(), zip);
        return out;
    }
}
