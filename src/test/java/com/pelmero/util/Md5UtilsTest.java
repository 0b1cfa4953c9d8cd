/*
 * Checks the text codecs: `encodeXor`/`decodeXor` round trips and their exact byte form, uppercase
 * MD5 hex, and the package's own `Base64` encoder and decoder. The `Base64` checks cover padding,
 * line breaking and tolerated line endings. They also check rejection of bad input and the
 * `decodeLineSize` hook a subclass can override to read a per-line length prefix.
 */
package com.pelmero.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pelmero.codec.CodecException;
import com.pelmero.codec.EndOfDataException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Md5UtilsTest {

    @Test
    public void encodeXorRoundTripsAnyText() throws IOException {
        StringBuilder longText = new StringBuilder();
        // Three hundred mixed Chinese and JSON fragments make several kilobytes, so the encoded
        // form spans many 76-character lines.
        for (int i = 0; i < 300; i++) {
            longText.append("第").append(i).append("行 {\"uid\":\"u").append(i).append("\"} ");
        }
        for (String text : new String[]{"a", "{\"account\":\"abc\",\"pwd\":\"123456\"}", "中文测试：账号登录", longText.toString()}) {
            String encoded = Md5Utils.encodeXor(text);
            assertEquals(text, Md5Utils.decodeXor(encoded));
            // Base64 of the XORed UTF-8 bytes, 76 characters a line
            byte[] xored = text.getBytes(StandardCharsets.UTF_8);
            // Rebuilds the expected payload: each UTF-8 byte XORed with 0x7b, which `encodeXor`
            // must then Base64-encode.
            for (int i = 0; i < xored.length; i++) {
                xored[i] ^= 0x7b;
            }
            // The MIME decoder skips line separators, so it can read the multi-line output
            // directly.
            assertArrayEquals(xored, java.util.Base64.getMimeDecoder().decode(encoded));
            for (String line : encoded.split("\n")) {
                assertEquals(true, line.length() <= 76);
            }
        }
    }

    @Test
    public void md5HexIsUpperCaseAndEmptyForNoInput() {
        // The MD5 of "abc" as uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5Hex("abc"));
        // An empty string, a null string and an empty byte array all give an empty string instead
        // of a digest.
        assertEquals("", Md5Utils.md5Hex(""));
        assertEquals("", Md5Utils.md5Hex((String) null));
        assertEquals("", Md5Utils.md5Hex(new byte[0]));
    }

    @Test
    public void base64PadsTheLastAtomAndBreaksLines() throws IOException {
        Base64.Encoder encoder = new Base64.Encoder();
        // One input byte leaves two padding characters, two bytes leave one, and three bytes fill
        // a whole four-character atom.
        assertEquals("YQ==", encoder.encodeToString("a".getBytes()));
        assertEquals("YWI=", encoder.encodeToString("ab".getBytes()));
        assertEquals("YWJj", encoder.encodeToString("abc".getBytes()));
        assertEquals("", encoder.encodeToString(new byte[0]));
        // 120 bytes encode to 160 characters, giving lines of 76, 76 and 8 characters.
        byte[] data = new byte[120];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String encoded = encoder.encodeToString(data);
        String plain = java.util.Base64.getEncoder().encodeToString(data);
        // a line break after each 57 input bytes (76 characters)
        assertEquals(plain.substring(0, 76) + "\n" + plain.substring(76, 152) + "\n" + plain.substring(152), encoded);

        Base64.Decoder decoder = new Base64.Decoder();
        // Lines split by CRLF decode to the same bytes as LF-separated lines.
        assertArrayEquals(data, decoder.decodeString(encoded.replace("\n", "\r\n")));
        assertArrayEquals("ab".getBytes(), decoder.decodeString("YWI="));
        // A trailing CRLF after the padding is accepted.
        assertArrayEquals("a".getBytes(), decoder.decodeString("YQ==\r\n"));
        assertArrayEquals(new byte[0], decoder.decodeString(""));
        // A character outside the Base64 alphabet raises `CodecException`.
        assertThrows(CodecException.class, () -> decoder.decodeString("YW*j"));
        // Five characters leave one dangling character that cannot form an atom, which is also an
        // error.
        assertThrows(CodecException.class, () -> decoder.decodeString("YWJjY"));

        // a format whose lines start with their length in characters, one digit
        Base64.Decoder counted = new Base64.Decoder() {
            @Override
            protected int decodeLineSize(PushbackInputStream in, OutputStream out) throws IOException {
                int c = in.read();
                // At the end of input this signals that no more lines follow, rather than
                // returning a size.
                if (c == -1) throw new EndOfDataException();
                // Turns the digit character into its value, e.g. '8' into 8. Here "8YWJjYWJj4YWI="
                // is read as an 8-character line ("abcabc") and then a 4-character line ("ab").
                return c - '0';
            }
        };
        assertArrayEquals("abcabcab".getBytes(), counted.decodeString("8YWJjYWJj4YWI="));
    }
}
