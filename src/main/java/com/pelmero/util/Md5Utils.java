/*
 * Computes MD5 digests as uppercase hex text and applies a reversible single-byte XOR to text.
 * encodeXor wraps the XOR result in Base64 and decodeXor unwraps it first. md5Hex passes bytes
 * through md5 and digest and then toHex, so null or empty input ends up as an empty string.
 */
package com.pelmero.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String md5Hex(String src) {
        // Null or empty text returns an empty string without hashing; other text is turned into
        // bytes with the platform default charset.
        return src == null || src.length() == 0 ? "" : md5Hex(src.getBytes());
    }

    public static String decodeXor(String str) throws IOException {
        byte[] bt = str.getBytes();
        String decrypt = new String(bt);
        byte[] decryptedBytes = new Base64.Decoder().decodeString(decrypt);
        //异或解密 ^是异或的标记
        for (int i = 0; i < decryptedBytes.length; i++) {
            // XOR with the same constant undoes encodeXor, so decodeXor(encodeXor(s)) gives back s
            // when both run with the same default charset.
            decryptedBytes[i] ^= 0x7b;
        }
        return new String(decryptedBytes);
    }

    public static String encodeXor(String str) {
        byte[] bt = str.getBytes();
        //异或加密 ^是异或的标记
        for (int i = 0; i < bt.length; i++) {
            bt[i] ^= 0x7b;
        }
        return new Base64.Encoder().encodeToString(bt);
    }

    private static String toHex(byte[] bData) {
        if (bData == null) {
            return "";
        }
        int iLen = bData.length;
        if (iLen <= 0) {
            return "";
        }
        // Each byte becomes two hex characters, high nibble first: byte 0x3C gives "3C", and -1
        // gives "FF" because the mask drops the sign-extended bits.
        char[] v = new char[iLen << 1];
        for (int i = 0, j = 0; i < iLen; i++) {
            v[j++] = hexDigits[(bData[i] >>> 4) & 0x0F];
            v[j++] = hexDigits[bData[i] & 0x0F];
        }
        return new String(v);
    }

    public static String md5Hex(byte[] src) {
        return toHex(md5(src));
    }

    public static byte[] md5(byte[] src) {
        return digest(src, "MD5");
    }

    private static byte[] digest(byte[] src, String mode) {
        // Null or empty input yields null, which toHex then turns into an empty string.
        if (src != null && src.length > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(mode);
                md.update(src);
                return md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
