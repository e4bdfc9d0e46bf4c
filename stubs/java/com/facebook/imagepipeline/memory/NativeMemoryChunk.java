/*
 * Stand-in for Fresco 0.14's NativeMemoryChunk, whose memory lives in Fresco's native library
 * (built for Android's ABIs only, so it cannot load on this host's JVM). This one keeps the same
 * members and keeps its bytes on the Java heap; it replaces the library's class on the class path.
 */
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {

    private final byte[] data;
    private boolean mClosed;

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size " + size);
        }
        data = new byte[size];
    }

    public NativeMemoryChunk() {
        data = new byte[0];
        mClosed = true;
    }

    @Override
    public synchronized void close() {
        mClosed = true;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return data.length;
    }

    /** Copies up to count bytes of the array from offset into the chunk at chunkOffset. */
    public synchronized int write(int chunkOffset, byte[] array, int offset, int count) {
        checkOpen();
        int actual = Math.min(Math.max(0, data.length - chunkOffset), count);
        checkBounds(chunkOffset, array.length, offset, actual);
        System.arraycopy(array, offset, data, chunkOffset, actual);
        return actual;
    }

    /** Copies up to count bytes of the chunk from chunkOffset into the array at offset. */
    public synchronized int read(int chunkOffset, byte[] array, int offset, int count) {
        checkOpen();
        int actual = Math.min(Math.max(0, data.length - chunkOffset), count);
        checkBounds(chunkOffset, array.length, offset, actual);
        System.arraycopy(data, chunkOffset, array, offset, actual);
        return actual;
    }

    public synchronized byte read(int offset) {
        checkOpen();
        if (offset < 0 || offset >= data.length) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }
        return data[offset];
    }

    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        if (other == this) {
            throw new IllegalArgumentException("copying within one chunk");
        }
        // Lock in a fixed order so that two copies between the same chunks cannot deadlock.
        NativeMemoryChunk first = System.identityHashCode(this) < System.identityHashCode(other) ? this : other;
        NativeMemoryChunk second = first == this ? other : this;
        synchronized (first) {
            synchronized (second) {
                checkOpen();
                other.checkOpen();
                int actual = Math.min(Math.min(Math.max(0, data.length - offset), count),
                        Math.max(0, other.data.length - otherOffset));
                System.arraycopy(data, offset, other.data, otherOffset, actual);
            }
        }
    }

    /** No native address: 0. */
    public long getNativePtr() {
        return 0;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("closed");
        }
    }

    private void checkBounds(int chunkOffset, int arrayLength, int offset, int count) {
        if (count < 0 || chunkOffset < 0 || offset < 0 || offset + count > arrayLength || chunkOffset > data.length) {
            throw new ArrayIndexOutOfBoundsException("offset " + chunkOffset + "/" + offset + ", count " + count);
        }
    }
}
