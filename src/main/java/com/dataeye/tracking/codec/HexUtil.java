/*
 * Turns bytes into lower-case hex text, two characters for each byte, high nibble first.
 */
package com.dataeye.tracking.codec;

public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two characters a byte; "" for null.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The & 0x0f drops the sign bits the shift carries in, so byte -1 (0xff) gives index
            // 15 twice, "ff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
