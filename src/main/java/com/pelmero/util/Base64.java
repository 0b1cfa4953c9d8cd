/*
 * Supplies the per-atom hooks that the codec base classes override: Encoder turns one 3-byte atom
 * into four alphabet characters and Decoder turns four characters back into bytes. Both use the
 * shared ALPHABET table, indexed by 6-bit value.
 */
package com.pelmero.util;

import com.pelmero.codec.CharacterDecoder;
import com.pelmero.codec.CharacterEncoder;
import com.pelmero.codec.CodecException;
import com.pelmero.codec.EndOfDataException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 (standard alphabet, '=' padding) on the codec classes: 3 bytes become 4 characters,
 * 57 bytes (76 characters) a line.
 */
public class Base64 {

    /**
     * Index i holds the character for the 6-bit value i; decoding searches the same table in
     * reverse.
     */
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static class Encoder extends CharacterEncoder {

        @Override
        protected int bytesPerAtom() {
            return 3;
        }

        @Override
        protected int bytesPerLine() {
            // 57 bytes is 19 atoms, which gives 76 characters a line.
            return 57;
        }

        /**
         * Encodes len (1 to 3) bytes as 4 characters; a short last atom is padded with '='.
         */
        @Override
        protected void encodeAtom(OutputStream outStream, byte[] atom, int offset, int len) {
            // Packs up to three bytes into a 24-bit value, first byte highest; & 0xff stops
            // negative bytes from sign-extending into the higher bits.
            int bits = (atom[offset] & 0xff) << 16;
            if (len > 1) bits |= (atom[offset + 1] & 0xff) << 8;
            if (len > 2) bits |= atom[offset + 2] & 0xff;
            try {
                for (int i = 0; i < 4; i++) {
                    // Character i takes bits 23-18, 17-12, 11-6 and 5-0 in turn; len bytes fill
                    // len+1 characters, so i <= len keeps those and pads the rest, e.g. len 1
                    // writes two characters and then "==".
                    outStream.write(i <= len ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : '=');
                }
            } catch (IOException e) {
                // Wrapped because encodeAtom declares no checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    public static class Decoder extends CharacterDecoder {

        @Override
        protected int bytesPerAtom() {
            return 4;
        }

        @Override
        protected int bytesPerLine() {
            // 72 characters is 18 four-character atoms.
            return 72;
        }

        /**
         * Reads 4 characters, skipping line breaks, and writes the 1 to 3 bytes they hold.
         * The end of data before an atom ends decoding.
         */
        @Override
        protected void decodeAtom(PushbackInputStream stream, OutputStream outputstream, int size)
                throws IOException {
            int[] chars = new int[4];
            int n = 0;
            while (n < 4) {
                int c = stream.read();
                // Line breaks are skipped without counting toward the four characters; any other
                // whitespace reaches valueOf and fails there.
                if (c == '\r' || c == '\n') {
                    continue;
                }
                // Running out at an atom boundary is the normal end; running out inside an atom
                // means the input is cut short.
                if (c == -1) {
                    if (n == 0) {
                        throw new EndOfDataException();
                    }
                    throw new CodecException("Base64: incomplete atom");
                }
                chars[n++] = c;
            }
            // '=' is recognised only in the last one or two places; e.g. "QQ==" gives pad 2 and
            // decodes to one byte.
            int pad = chars[3] == '=' ? (chars[2] == '=' ? 2 : 1) : 0;
            int bits = 0;
            for (int i = 0; i < 4; i++) {
                // Padded places add zero bits and are not looked up, because '=' is not in
                // ALPHABET.
                bits = (bits << 6) | (i < 4 - pad ? valueOf(chars[i]) : 0);
            }
            // write(int) keeps only the low 8 bits, so each shift selects one byte without a mask;
            // e.g. "QUI=" gives bits 0x414200 and writes 0x41, 0x42.
            outputstream.write(bits >> 16);
            if (pad < 2) outputstream.write(bits >> 8);
            if (pad < 1) outputstream.write(bits);
        }

        /**
         * A linear search over the 64 entries, done once per character.
         */
        private static int valueOf(int c) throws CodecException {
            for (int i = 0; i < ALPHABET.length; i++) {
                if (ALPHABET[i] == c) {
                    return i;
                }
            }
            throw new CodecException("Base64: bad character " + (char) c);
        }
    }
}
