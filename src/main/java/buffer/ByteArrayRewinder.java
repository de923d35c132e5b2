package buffer;

import g0.o0_2;

import kb.j_2;

import app.loader.t_2;

public class ByteArrayRewinder implements t_2<byte[]> {

    private final byte[] data;

    public ByteArrayRewinder(byte[] data) {
        this.data = j_2.d(data);
    }

    @o0_2
    @Override
    public byte[] get() {
        return data;
    }

    @o0_2
    @Override
    public Class<byte[]> c() {
        return byte[].class;
    }

    /**
     * Size is always the full length of the held array, and get returns that same array every
     * time.
     */
    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void b() {

    }
}
