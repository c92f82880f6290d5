/*
 * Only the first size() bytes are valid, and later writes may replace buf, leaving earlier results
 * stale.
 */
package io.buffer;

import java.io.ByteArrayOutputStream;

/**
 * [toByteArray] 每次用都要拷整段；这里直接把底层缓冲露出来。
 */
public final class ExposedBufferStream extends ByteArrayOutputStream {
    public final byte[] getBuffer() {
        byte[] buf = this.buf;
        return buf;
    }

    public ExposedBufferStream(int initialCapacity) {
        super(initialCapacity);
    }
}
