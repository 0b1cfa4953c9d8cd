package com.pelmero.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * This class defines a decoder object that decodes a byte stream; the
 * decoder object defines methods to transform a byte sequence into a
 * group of decoded bytes.
 *
 */

public abstract class CharacterDecoder {

    /**
     * 读取解码信息
     * @return 读到的字节数，一个字节都没读到时返回 -1
     */
    protected int readInto(InputStream stream, byte[] buffer, int offset, int length) throws IOException {
        // Reads one byte at a time, so a short read happens only when the stream reports end of
        // data.
        int i = 0;

        while (i < length) {
            int b = stream.read ();
            if (b != -1) {
                buffer [i + offset] = (byte) b;
                i++;
            } else if (i == 0) {
                return -1;
            } else
                return i;
        }
        return length;
    }

    /**
     * Gets the number of bytes per atom.
     * atom（原子单位）
     */
    protected abstract int bytesPerAtom();

    /**
     * Gets the maximum number of bytes that can be encoded
     * on a line.
     */
    protected abstract int bytesPerLine();

    /**
     * Decodes one atom of the given size from the stream into the output stream.
     */
    protected abstract void decodeAtom (PushbackInputStream stream,
                                        OutputStream outputstream,
                                        int size) throws IOException;

    /**
     * 解码 stream 中的数据并写入 outputstream
     */
    public void decode (InputStream stream, OutputStream outputstream) throws IOException {
        // Wraps the input so subclasses can push bytes back while they look ahead in decodeAtom
        // and decodeLineSize.
        PushbackInputStream pushbackinputstream = new PushbackInputStream (stream);

        startDecoding (pushbackinputstream, outputstream);
        try {
            while (true) {
                // Loops until a subclass hook throws EndOfDataException; no other exit leaves the
                // loop normally, so a subclass that never throws it never returns.
                int lineSize = decodeLineSize (pushbackinputstream, outputstream);
                // 行大小超过一个原子时，逐个解出整原子，剩下的最后一个原子可能较短
                int j;
                for (j = 0; j + bytesPerAtom () < lineSize; j += bytesPerAtom ())
                    decodeAtom (pushbackinputstream, outputstream, bytesPerAtom());
                // The last atom of the line is a whole one, or shorter for a short tail; endLine
                // follows it.
                if (j + bytesPerAtom () == lineSize)
                    decodeAtom (pushbackinputstream, outputstream, bytesPerAtom ());
                else
                    decodeAtom (pushbackinputstream, outputstream, lineSize - j);
                endLine (pushbackinputstream, outputstream);
            }
        } catch (EndOfDataException endofdataexception) {
            // Running out of data is the expected way out, so the finishing hook runs here and not
            // after the loop.
            finishDecoding (pushbackinputstream, outputstream);
        }
    }

    /**
     * 开始解码
     */
    protected void startDecoding (PushbackInputStream inputstream,
                                  OutputStream outputstream) {
    }

    /**
     * 结束解码
     */
    protected void finishDecoding (PushbackInputStream inputstream,
                                   OutputStream outputstream) {
    }

    /**
     * 每行解码结束后调用
     */
    protected void endLine (PushbackInputStream inputstream,
                            OutputStream outputstream) throws IOException{
    }

    /**
     * 解码某一行，返回解码行大小
     */
    protected int decodeLineSize (PushbackInputStream inputstream,
                                  OutputStream outputstream)  throws IOException{
        // The default always returns the full line size; subclasses with per-line length headers
        // override this.
        return bytesPerLine();
    }

    /**
     * Decode a string into a byte array.
     * 解码
     */
    public byte[] decodeString(String s) throws IOException {
        // The deprecated getBytes keeps only the low 8 bits of each char, so one byte per char;
        // input is expected to be ASCII.
        byte data[] = new byte[s.length()];
        s.getBytes(0, s.length(), data, 0);

        ByteArrayInputStream i = new ByteArrayInputStream (data);
        ByteArrayOutputStream o = new ByteArrayOutputStream ();
        decode (i, o);
        return o.toByteArray();
    }

}
