/*
 * Finds the APK Signing Block by working back from the end of the file. getCommentLength locates
 * the EOCD, findCentralDirStartOffset reads the Central Directory offset from it,
 * findApkSigningBlock reads the block that ends at that offset, and findIdValues splits the block
 * into pairs; each step needs the result of the one before. Every read goes through read(), whose
 * positional FileChannel reads leave the channel's own position unchanged.
 */
package com.pelmero.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the End of Central Directory, the Central Directory and the APK Signing Block of a zip
 * file. All zip and block fields are little-endian.
 */
final class ApkUtil {
  private static final int EOCD_SIG = 0x06054b50;
  /**
   * Size of an EOCD record whose comment is empty.
   */
  private static final int EOCD_MIN_SIZE = 22;
  static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
  static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

  private ApkUtil() {
  }

  /**
   * Looks for the EOCD record from the end of the file; its comment length field must match.
   */
  static long getCommentLength(FileChannel fileChannel) throws IOException {
    long size = fileChannel.size();
    if (size < EOCD_MIN_SIZE) {
      throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
    }
    // The comment length is a 16-bit field, so the search goes back at most 65535 bytes and never
    // before the start of the file.
    long maxCommentLength = Math.min(size - EOCD_MIN_SIZE, 0xffff);
    for (long commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
      // E.g. comment length 0 looks for the EOCD at size - 22.
      long eocdOffset = size - EOCD_MIN_SIZE - commentLength;
      ByteBuffer sig = read(fileChannel, eocdOffset, 4);
      if (sig.getInt() == EOCD_SIG) {
        ByteBuffer field = read(fileChannel, eocdOffset + EOCD_MIN_SIZE - 2, 2);
        // The record's own comment-length field must agree, so signature-like bytes inside a
        // comment are not taken for the record.
        if ((field.getShort() & 0xffff) == commentLength) {
          return commentLength;
        }
      }
    }
    throw new IOException("ZIP End of Central Directory (EOCD) record not found");
  }

  static long findCentralDirStartOffset(FileChannel fileChannel, long commentLength)
      throws IOException {
    // The Central Directory offset is the 4-byte field 16 bytes into the EOCD, which ends 6 bytes
    // before the comment; & 0xffffffffL reads it as unsigned.
    return read(fileChannel, fileChannel.size() - commentLength - 6, 4).getInt() & 0xffffffffL;
  }

  /**
   * Returns a heap copy of the whole APK Signing Block and its offset in the file.
   */
  static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel,
      long centralDirOffset) throws IOException {
    // 32 bytes is the smallest possible block: leading size, trailing size and the 16-byte magic.
    if (centralDirOffset < 32) {
      throw new IOException("APK too small for APK Signing Block");
    }
    // The footer (size field and magic) must end exactly where the Central Directory starts.
    ByteBuffer footer = read(fileChannel, centralDirOffset - 24, 24);
    long sizeInFooter = footer.getLong();
    if (footer.getLong() != APK_SIG_BLOCK_MAGIC_LO || footer.getLong() != APK_SIG_BLOCK_MAGIC_HI) {
      throw new IOException("No APK Signing Block before ZIP Central Directory");
    }
    // The size field leaves out the leading 8-byte size itself; e.g. sizeInFooter 4096 puts the
    // block 4104 bytes before the Central Directory.
    long totalSize = sizeInFooter + 8;
    long blockOffset = centralDirOffset - totalSize;
    // 24 bytes covers the footer alone. The Integer.MAX_VALUE bound is needed because read()
    // allocates an int-sized buffer.
    if (sizeInFooter < 24 || blockOffset < 0 || totalSize > Integer.MAX_VALUE) {
      throw new IOException("APK Signing Block size out of range: " + sizeInFooter);
    }
    ByteBuffer block = read(fileChannel, blockOffset, (int) totalSize);
    if (block.getLong(0) != sizeInFooter) {
      throw new IOException("APK Signing Block sizes in header and footer do not match");
    }
    return new Pair<>(block, blockOffset);
  }

  /**
   * Reads the id-value pairs of the block, in file order.
   */
  static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws IOException {
    Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
    // The pairs lie between the 8-byte leading size and the 24-byte footer.
    int end = apkSigningBlock.capacity() - 24;
    int position = 8;
    while (position < end) {
      if (end - position < 12) {
        throw new IOException("Insufficient data for an id-value pair");
      }
      long length = apkSigningBlock.getLong(position);
      // A length counts the 4-byte id plus the value, so it is at least 4, and the pair must end
      // before the footer.
      if (length < 4 || length > end - position - 8) {
        throw new IOException("Id-value pair length out of range: " + length);
      }
      int id = apkSigningBlock.getInt(position + 8);
      ByteBuffer value = apkSigningBlock.duplicate();
      value.limit(position + 8 + (int) length).position(position + 12);
      // The value view leaves out the 8-byte length and the 4-byte id and shares the block's
      // bytes. The byte order is set again because a slice starts big-endian. A repeated id
      // replaces the earlier value.
      idValues.put(id, value.slice().order(ByteOrder.LITTLE_ENDIAN));
      position += 8 + (int) length;
    }
    return idValues;
  }

  private static ByteBuffer read(FileChannel fileChannel, long offset, int length)
      throws IOException {
    ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
    while (buffer.hasRemaining()) {
      // A read may fill less than asked for, so reading repeats at the advancing offset; a
      // negative count means the end of the file.
      if (fileChannel.read(buffer, offset + buffer.position()) < 0) {
        throw new IOException("Unexpected end of file");
      }
    }
    // flip lets the getters read from the start of the filled data.
    buffer.flip();
    return buffer;
  }
}
