package com.pelmero.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 编码的
 */
public abstract class CharacterEncoder {

    /**
     * Set by encodeBufferPrefix; encodeLineSuffix uses it, so it must run first.
     */
    protected PrintStream out;

    /**
     * Gets the number of bytes per atom.
     */
    protected abstract int bytesPerAtom();

    /**
     * Gets the number of bytes that can be encoded per line.
     * 一行可编码的字节数
     */
    protected abstract int bytesPerLine();

    /**
     * This method encodes an atom.
     * 这个方法编码
     *
     * 参数：
     * @param  outStream            输出流
     * @param  atom 将要编码的字节
     * @param  offset atom 中的起始位置
     * @param  len  要编码的字节数
     */
    protected abstract void encodeAtom(OutputStream outStream, byte atom[],
                                       int offset, int len) ;

    /**
     * This method is called before the data is encoded. It sets up the
     * PrintStream used for the output.
     */
    protected void encodeBufferPrefix(OutputStream outStream) {
        out = new PrintStream (outStream);
    }

    /**
     * This method is called after all data has been encoded.
     */
    protected void encodeBufferSuffix(OutputStream outStream) {
    }

    /**
     * This method is called before each line is encoded, with the number
     * of bytes in that line.
     */
    protected void encodeLinePrefix(OutputStream outStream, int length) {
    }

    /**
     * This method is called after each full line is encoded.
     */
    protected void encodeLineSuffix(OutputStream outStream) {
        out.println();
    }

    /**
     * Reads bytes from the stream into the buffer until it is full or the
     * stream ends, and returns the number of bytes read.
     */
    protected  int readBlock(InputStream stream, byte[] buffer) throws IOException {
        // Fills the whole buffer unless the stream ends; a return below buffer.length means the
        // input is used up.
        int i;

        for (i = 0; i < buffer.length; i++) {
            int b = stream.read ();

            if (b == -1)
                return i;
            buffer [i] = (byte) b;
        }
        return buffer.length;
    }

    /**
     * 编码所有数据 inStream到 outStream
     * 参数：
     * @param  inStream            the InputStream.
     * @param  outStream         要输出到的流.
     */
    public void encode(InputStream inStream, OutputStream outStream) throws IOException {
        // One buffer of exactly one line is reused for every block read.
        byte tmpbuffer[] = new byte[bytesPerLine()];
        int numBytes;

        encodeBufferPrefix (outStream);

        // A return of 0 means no bytes remain. Empty input still writes the prefix and suffix.
        while ((numBytes = readBlock (inStream, tmpbuffer)) != 0) {
            encodeLinePrefix (outStream, numBytes);
            // Splits a line into atoms; a trailing partial atom gets its real length. Example:
            // 3-byte atoms and numBytes=7 give 3, 3 and 1.
            for (int i = 0; i < numBytes; i += bytesPerAtom()) {
                if (i + bytesPerAtom() <= numBytes)
                    encodeAtom (outStream, tmpbuffer, i, bytesPerAtom());
                else
                    encodeAtom (outStream, tmpbuffer, i, numBytes - i);
            }
            // A short block is the last one, so it gets no line suffix and the loop ends without
            // trying another read.
            if (numBytes < bytesPerLine())
                break;
            encodeLineSuffix (outStream);
        }
        encodeBufferSuffix (outStream);
    }

    /**
     * Encode the buffer in <i>aBuffer</i> and return the encoded
     * result as a String.
     * 编码aBuffer
     */
    public String encodeToString (byte aBuffer[])  {
        ByteArrayOutputStream outStream;
        ByteArrayInputStream inStream;

        outStream = new ByteArrayOutputStream ();
        inStream = new ByteArrayInputStream (aBuffer);
        try {
            encode (inStream, outStream);
            // ISO-8859-1 maps each output byte to one char, so the encoded bytes come back
            // unchanged.
            return outStream.toString("8859_1");
        } catch (Exception e) {
            // Byte-array streams leave only the charset lookup as a possible failure, so any
            // exception is reported as an internal error.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
