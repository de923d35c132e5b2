/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. A static initializer fills two lookup tables that every other method reads:
 * ENCODE_TABLE maps a 6-bit value to its character, and DECODE_TABLE maps a character code below
 * 128 to its 6-bit value or -1. decode strips whitespace, then turns each group of four characters
 * into three bytes, accepting padding only in the final group. encode packs each three bytes into
 * four characters and pads the tail. Malformed input makes decode return null rather than throw.
 */
package app.crypto;

public final class Base64Codec
{
    public static final int ENCODE_TABLE_SIZE = 64;

    /**
     * Covers character codes 0 to 127, so any ASCII char can index it directly; isBase64Char
     * guards wider chars.
     */
    public static final int DECODE_TABLE_SIZE = 128;
    public static final char PAD_CHAR = '=';
    /**
     * Three bytes form one 24-bit group, which becomes four 6-bit characters.
     */
    public static final int GROUP_BITS = 24;
    /**
     * Bit count of a one-byte tail in encode, which becomes two characters and "==".
     */
    public static final int BYTE_BITS = 8;
    /**
     * Bit count of a two-byte tail in encode, which becomes three characters and one '='.
     */
    public static final int NIBBLE_BITS = 16;
    public static final int CHARS_PER_GROUP = 4;
    public static final int SIGN_MASK = -128;

    public static final byte[] DECODE_TABLE = new byte[DECODE_TABLE_SIZE];

    public static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

    /*
     * 初始化解码表和编码表。
     */
    static
    {
        // 将所有字节设置为默认值
        int index;
        for (index = 0; index < DECODE_TABLE_SIZE; index++)
        {
            // -1 marks every code outside the alphabet, including '=' and whitespace, so lookups
            // can reject them.
            DECODE_TABLE[index] = -1;
        }

        // 设置A-Z字符。
        for (index = 'Z'; index >= 'A'; index--)
        {
            DECODE_TABLE[index] = (byte)(index - 'A');
        }

        // 设置a-z字符。
        for (index = 'z'; index >= 'a'; index--)
        {
            // Lowercase letters follow the 26 uppercase ones, e.g. 'c' maps to 2 + 26 = 28.
            DECODE_TABLE[index] = (byte)((index - 'a') + 26);
        }

        // 设置0-9字符。
        for (index = '9'; index >= '0'; index--)
        {
            DECODE_TABLE[index] = (byte)((index - '0') + 52);
        }

        // 设置'+'和'/'字符。
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // 设置编码表。
        for (index = 0; index <= 25; index++)
        {
            // The encode table is the inverse of the decode table: index 28 yields 'c', and 'c'
            // decodes back to 28.
            ENCODE_TABLE[index] = (char)('A' + index);
        }

        int offset = 0;
        for (index = 26; index <= 51; index++, offset++)
        {
            ENCODE_TABLE[index] = (char)('a' + offset);
        }

        offset = 0;
        for (index = 52; index <= 61; index++, offset++)
        {
            ENCODE_TABLE[index] = (char)('0' + offset);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static boolean isBase64Char(char cChar)
    {
        // The range check comes first because DECODE_TABLE has only 128 entries; a char such as
        // 'é' would otherwise index past its end.
        return ((cChar < 128) && (DECODE_TABLE[cChar] != -1));
    }

    public static boolean isWhitespace(char cChar)
    {
        // Only space, CR, LF and tab are skipped by decode; any other non-alphabet character makes
        // decoding fail.
        return (cChar == ' ' || cChar == '\r' || cChar == '\n' || cChar == '\t');
    }

    public static boolean isPadding(char cChar)
    {
        return (cChar == PAD_CHAR);
    }

    /**
     * Compacts the array in place by shifting each non-whitespace char left, and returns the new
     * logical length; entries past that length keep stale values. A null array gives 0.
     */
    public static int removeWhitespace(char[] data)
    {
        int nSize = 0;
        if (data != null)
        {
        	for (char d : data) {
        		if (!isWhitespace(d))
        			data[nSize++] = d;
        	}
        }
        return nSize;
    }

    public static byte[] decode(String strData)
    {
        byte[] result = null;
        if (strData == null)
        {
            return null;
        }

        // toCharArray gives a private copy, so the in-place compaction below never changes the
        // caller's string.
        char[] data = strData.toCharArray();
        int tempLen = removeWhitespace(data);

        // After whitespace removal the length must be a whole number of four-character groups;
        // e.g. "TQ=" (3 chars) returns null.
        if ((tempLen % CHARS_PER_GROUP) != 0)
        {
            return null;
        }

        int numberQuanta = (tempLen / CHARS_PER_GROUP);
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (numberQuanta == 0)
        {
            result = new byte[0];
            return result;
        }

        // Sized for the unpadded case; when the last group is padded, the bytes are copied into a
        // shorter array.
        byte[] decodedData = new byte[(numberQuanta * 3)];

        int tempd = 0;
        int encodedIndex = 0;
        {
            // 解码大多数。
            for (int idx = 0; idx < (numberQuanta - 1); idx++)
            {
                char char0 = data[tempd++];
                char char1 = data[tempd++];
                char char2 = data[tempd++];
                char char3 = data[tempd++];

                // Every group but the last must hold four alphabet characters; a '=' here fails
                // isBase64Char, so padding is accepted only at the very end.
                if (!isBase64Char(char0) || !isBase64Char(char1) || !isBase64Char(char2)
                    || !isBase64Char(char3))
                {
                    return null;
                }

                byte b0 = DECODE_TABLE[char0];
                byte b1 = DECODE_TABLE[char1];
                byte b2 = DECODE_TABLE[char2];
                byte b3 = DECODE_TABLE[char3];

                // Values v0..v3 give v0<<2|v1>>4, (v1&15)<<4|v2>>2, and (v2&3)<<6|v3 after the
                // byte cast. E.g. "TWFu" (19,22,5,46) yields 77, 97, 110.
                decodedData[encodedIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                decodedData[encodedIndex++] = (byte)(((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte)(b2 << 6 | b3);
            }

            // 解码最后一组（可能带填充）。
            char char0 = data[tempd++];
            char char1 = data[tempd++];
            char char2 = data[tempd++];
            char char3 = data[tempd++];

            // The last group has three accepted shapes: four data characters, two plus "==", or
            // three plus "="; any other shape falls through to return null.
            if (isBase64Char(char0) && isBase64Char(char1))
            {
                byte b0 = DECODE_TABLE[char0];
                byte b1 = DECODE_TABLE[char1];

                if (isBase64Char(char2) && isBase64Char(char3))
                {
                    byte b2 = DECODE_TABLE[char2];
                    byte b3 = DECODE_TABLE[char3];

                    decodedData[encodedIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                    decodedData[encodedIndex++] = (byte)(((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                    decodedData[encodedIndex++] = (byte)(b3 | b2 << 6);
                    return decodedData;
                }
                else if (isPadding(char2) && isPadding(char3))
                {

                    // With "==", only the top two bits of the second value belong to the output
                    // byte, so nonzero low four bits are rejected. E.g. "TQ==" (19,16) passes and
                    // yields (19<<2)|(16>>4) = 77.
                    if ((b1 & 0xf) != 0)
                    {
                        return null;
                    }

                    // Keeps the bytes of all full groups and adds one decoded byte; encodedIndex
                    // already equals (numberQuanta-1)*3, the first free slot of temp.
                    byte[] temp = new byte[(numberQuanta - 1) * 3 + 1];
                    System.arraycopy(decodedData, 0, temp, 0, (numberQuanta - 1) * 3);
                    temp[encodedIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                    return temp;
                }
                else if (!isPadding(char2) && isPadding(char3))
                {
                    byte b2 = DECODE_TABLE[char2];

                    // With one '=', the third value contributes only its top four bits, so its low
                    // two bits must be zero.
                    if ((b2 & 0x3) != 0)
                    {
                        return null;
                    }

                    byte[] temp = new byte[(numberQuanta - 1) * 3 + 2];
                    System.arraycopy(decodedData, 0, temp, 0, (numberQuanta - 1) * 3);
                    temp[encodedIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                    temp[encodedIndex++] = (byte)(((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                    return temp;
                }
            }
        }

        // Reached only for a malformed last group, where result is still null.
        return result;
    }

    public static String encode(byte[] arrData)
    {
        if (arrData == null)
        {
            return null;
        }

        // Length in bits; an empty array encodes to the empty string.
        int cbData = arrData.length * 8;
        if (cbData == 0)
        {
            return "";
        }

        char[] retval;
        // A remainder of 8 or 16 bits adds one padded group. E.g. 5 bytes = 40 bits: one full
        // group plus a 16-bit tail, 8 characters in all.
        int extraBits = cbData % GROUP_BITS;
        int byteGroups = cbData / GROUP_BITS;

        if (extraBits != 0)
        {
            retval = new char[(byteGroups + 1) * CHARS_PER_GROUP];
        }
        else
        {
            retval = new char[byteGroups * CHARS_PER_GROUP];
        }

        int tempd = 0;
        int encodedIndex = 0;
        int i = 0;
        for (; i < byteGroups; i++)
        {
            byte b0 = arrData[tempd++];
            byte b1 = arrData[tempd++];
            byte b2 = arrData[tempd++];
            byte b3 = (byte)(b1 & 0xf);
            byte nIndex0 = (byte)(b0 & 0x3);

            // The shift sign-extends a negative byte, so XOR with 0xc0 clears the two copied sign
            // bits. E.g. 0xFF >> 2 stays 0xFF, and 0xFF ^ 0xc0 = 0x3F = 63.
            byte nIndex1 = (byte)(b0 >> 2);
            if ((b0 & 0x80) != 0)
            {
                nIndex1 ^= 0xc0;
            }

            // Same sign correction for the top four bits of the second byte.
            byte nIndex2 = (byte)(b1 >> 4);
            if ((b1 & 0x80) != 0)
            {
                nIndex2 ^= 0xf0;
            }

            // Same correction for the top two bits of the third byte.
            byte nIndex3 = (byte)(b2 >> 6);
            if ((b2 & 0x80) != 0)
            {
                nIndex3 ^= 0xfc;
            }

            retval[encodedIndex++] = ENCODE_TABLE[nIndex1];
            retval[encodedIndex++] = ENCODE_TABLE[((nIndex0 << 4) | nIndex2)];
            retval[encodedIndex++] = ENCODE_TABLE[((b3 << 2) | nIndex3)];
            retval[encodedIndex++] = ENCODE_TABLE[b2 & 0x3f];
        }

        // Bits still unencoded after the full groups: 0, 8 or 16.
        int numDataLeft = cbData - tempd * 8;
        if (numDataLeft == BYTE_BITS)
        {
            byte b0 = arrData[tempd];
            byte nIndex0 = (byte)(b0 & 0x3);

            byte nIndex1 = (byte)(b0 >> 2);
            if ((b0 & 0x80) != 0)
            {
                nIndex1 ^= 0xc0;
            }

            retval[encodedIndex++] = ENCODE_TABLE[nIndex1];
            // One byte fills 8 of 12 bits; its low two bits shifted left by four form the second
            // index. E.g. 'M' (77) encodes as "TQ==".
            retval[encodedIndex++] = ENCODE_TABLE[(nIndex0 << 4)];
            retval[encodedIndex++] = PAD_CHAR;
            retval[encodedIndex++] = PAD_CHAR;
        }
        else if (numDataLeft == NIBBLE_BITS)
        {
            byte b0 = arrData[tempd++];
            byte b1 = arrData[tempd++];
            byte b2 = (byte)(b1 & 0xf);
            byte nIndex0 = (byte)(b0 & 0x3);

            byte nIndex1 = (byte)(b0 >> 2);
            if ((b0 & 0x80) != 0)
            {
                nIndex1 ^= 0xc0;
            }

            byte nIndex2 = (byte)(b1 >> 4);
            if ((b1 & 0x80) != 0)
            {
                nIndex2 ^= 0xf0;
            }

            retval[encodedIndex++] = ENCODE_TABLE[nIndex1];
            retval[encodedIndex++] = ENCODE_TABLE[(nIndex2 | (nIndex0 << 4))];
            // The second byte's low four bits shifted left by two form the third index, whose low
            // two bits are zero.
            retval[encodedIndex++] = ENCODE_TABLE[(b2 << 2)];
            retval[encodedIndex++] = PAD_CHAR;
        }

        return new String(retval);
    }
}
