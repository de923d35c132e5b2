package app.buffer;

import fj.k_2;

import g0.o0_2;

import ki.u_2;

public class ByteArrayFetcher implements u_2<byte[]> {
    private final byte[] data;

    @Override
    @o0_2
    public Class<byte[]> c() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        // Size is the array length in bytes.
        return data.length;
    }

    @Override
    public void b() {
    }

    public ByteArrayFetcher(byte[] bytes) {
        this.data = k_2.d(bytes);
    }

    @Override
    @o0_2
    public byte[] get() {
        // Returns the same array on every call, so writes are seen by all callers.
        return data;
    }
}
