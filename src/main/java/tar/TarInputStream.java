/*
 * Reads a tar archive one entry at a time over a single underlying stream, in 512-byte blocks.
 * getNextEntry skips whatever is left of the previous entry and its padding, then parses the next
 * header and sets remaining and padding. The read, skip and available overrides cap every call at
 * remaining, so the caller sees only that entry's bytes. GNU long-name headers supply the name of
 * the entry that follows them, and pax and long-link headers are skipped. Once an all-zero block
 * or the end of input is reached, finished makes every later call return null.
 */
package tar;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a tar archive (POSIX ustar, with GNU long names) entry by entry. After getNextEntry the
 * stream reads that entry's content and ends at its last byte.
 */
public class TarInputStream extends FilterInputStream {
    private static final int BLOCK = 512;

    /**
     * Content bytes of the current entry not yet handed out; padding is the count of zero bytes
     * that follow them up to the next block boundary.
     */
    private long remaining;
    private long padding;
    private boolean finished;

    public TarInputStream(InputStream in) {
        super(in);
    }

    /**
     * Skips what is left of the current entry and reads the next header; null at the end.
     */
    public TarEntry getNextEntry() throws IOException {
        if (finished) {
            return null;
        }
        // The caller may have left part of the entry unread, and without this skip the next header
        // would be parsed from the middle of its content.
        skipFully(remaining + padding);
        remaining = 0;
        padding = 0;
        String longName = null;
        while (true) {
            byte[] header = new byte[BLOCK];
            if (!readBlock(header)) {
                finished = true;
                return null;
            }
            if (isZero(header)) {
                // Two zero blocks end the archive; one is enough to stop reading.
                finished = true;
                return null;
            }
            String name = text(header, 0, 100);
            long size = octal(header, 124, 12);
            char type = (char) header[156];
            String prefix = text(header, 345, 155);
            // Worked numbers: a size of 1000 gives 1000 % 512 = 488 and 512 - 488 = 24 bytes of
            // padding. A size of 1024 gives 512 % 512 = 0, so the outer modulo keeps an exact
            // multiple of the block size unpadded.
            long pad = (BLOCK - size % BLOCK) % BLOCK;
            if (type == 'L') {
                // GNU long name: the content is the name of the following entry.
                byte[] data = new byte[(int) size];
                readFully(data);
                skipFully(pad);
                // NUL bytes are dropped so that a terminator inside the content does not end up in
                // the name.
                longName = new String(data, StandardCharsets.UTF_8).replace("\0", "");
                continue;
            }
            if (type == 'x' || type == 'g' || type == 'K') {
                // pax headers and GNU long link names are not needed here.
                skipFully(size + pad);
                continue;
            }
            if (longName != null) {
                name = longName;
            } else if (!prefix.isEmpty() && "ustar".equals(text(header, 257, 5))) {
                name = prefix + "/" + name;
            }
            remaining = size;
            padding = pad;
            return new TarEntry(name, size, type);
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = super.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // A read never crosses into the padding or the next header: with remaining at 10 and len
        // at 4096, at most 10 bytes are read.
        int n = super.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(super.available(), remaining);
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0 || remaining <= 0) {
            return 0;
        }
        long skipped = super.skip(Math.min(n, remaining));
        if (skipped > 0) {
            remaining -= skipped;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        // Refused because a reset would not restore remaining.
        return false;
    }

    private boolean readBlock(byte[] block) throws IOException {
        int off = 0;
        while (off < block.length) {
            // A single read may return fewer bytes than asked. End of input at offset 0 is a clean
            // end of the archive, but end of input partway through a block is a truncated header.
            int n = in.read(block, off, block.length - off);
            if (n < 0) {
                if (off == 0) {
                    return false;
                }
                throw new IOException("truncated tar header");
            }
            off += n;
        }
        return true;
    }

    private void readFully(byte[] data) throws IOException {
        int off = 0;
        while (off < data.length) {
            int n = in.read(data, off, data.length - off);
            if (n < 0) {
                throw new IOException("truncated tar entry");
            }
            off += n;
        }
    }

    private void skipFully(long count) throws IOException {
        byte[] buffer = new byte[BLOCK];
        while (count > 0) {
            // Reading instead of skipping lets end of input show up as -1, which is reported as
            // truncation.
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("truncated tar entry");
            }
            count -= n;
        }
    }

    private static boolean isZero(byte[] block) {
        for (byte b : block) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    private static String text(byte[] header, int off, int len) {
        int end = off;
        // The scan stops at the first NUL, or at the field width when the field is full and has no
        // terminator.
        while (end < off + len && header[end] != 0) {
            end++;
        }
        return new String(header, off, end - off, StandardCharsets.UTF_8);
    }

    /**
     * Leading NULs and spaces are skipped. After the first digit, a NUL or space ends the number,
     * and so does any byte that is not an octal digit. For example, "00000001750 " gives 1000.
     */
    private static long octal(byte[] header, int off, int len) {
        long value = 0;
        for (int i = off; i < off + len; i++) {
            byte b = header[i];
            if (b == 0 || b == ' ') {
                if (value != 0) {
                    break;
                }
                continue;
            }
            if (b < '0' || b > '7') {
                break;
            }
            value = value * 8 + (b - '0');
        }
        return value;
    }
}
