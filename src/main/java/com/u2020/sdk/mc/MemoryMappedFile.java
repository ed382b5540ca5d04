package com.u2020.sdk.mc;

import java.nio.ByteBuffer;

/**
 * A buffer read from the APK. Despite the name it holds a heap buffer, not a mapped one, so
 * array() works on it.
 */
final class MemoryMappedFile {

    private final ByteBuffer first;

    MemoryMappedFile(ByteBuffer first) {
        this.first = first;
    }

    /**
     * @return the id-value pairs of the signing block
     */
    ByteBuffer getFirst() {
        return first;
    }
}
