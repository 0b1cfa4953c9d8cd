package com.pelmero.walle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Rewrites the APK Signing Block of a file in place. All public put, putAll and remove calls end
 * up in handleApkSigningBlock.
 */
public final class PayloadWriter {
  private PayloadWriter() {
  }

  interface ApkSigningBlockHandler {
    ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues);
  }

  /**
   * The steps run in this order: read the old block, let the handler build the new one, save
   * everything from the central directory to the end of the file, write the new block at the old
   * block's offset, write the saved bytes after it, truncate, then patch the EOCD offset.
   */
  static void handleApkSigningBlock(File apk, ApkSigningBlockHandler handler,
      boolean supportSaveMode) {
    RandomAccessFile apkFile = null;
    FileChannel fileChannel = null;
    try {
      apkFile = new RandomAccessFile(apk, "rw");
      fileChannel = apkFile.getChannel();
      long commentLength = ApkUtil.getCommentLength(fileChannel);
      long centralDirOffset = ApkUtil.findCentralDirStartOffset(fileChannel, commentLength);
      Pair<ByteBuffer, Long> result =
          ApkUtil.findApkSigningBlock(fileChannel, centralDirOffset);
      ByteBuffer apkSigningBlock = result.getFirst();
      long apkSigningBlockOffset = result.getSecond();

      Map<Integer, ByteBuffer> idValues = ApkUtil.findIdValues(apkSigningBlock);
      // 1896449818 (0x7109871a) 为 APK Signature Scheme v2 区块的 id
      ByteBuffer apkSignatureSchemeV2 = idValues.get(1896449818);
      // Without a v2 signature block the file is rejected before the handler runs, so nothing is
      // written.
      if (apkSignatureSchemeV2 == null) {
        throw new IOException("No APK Signature Scheme v2 block in APK Signing Block");
      }
      // The handler gets the mutable map of the pairs already in the file, including the v2 block.
      // It must return the complete new block, because any id it leaves out is dropped from the
      // file.
      ApkSigningBlock newApkSigningBlock = handler.handle(idValues);

      if (apkSigningBlockOffset != 0 && centralDirOffset != 0) {
        byte[] centralDirs = null;
        File saveCentralDir = null;
        // The copy runs to end of file, so the saved bytes hold the central directory, the EOCD
        // and the comment.
        apkFile.seek(centralDirOffset);
        // 支持临时文件或内存两种方式暂存中央目录区。
        // 内存方式，分配对应大小的字节数组，将中央目录区的内容复制到该数组，然后写入签名区块，最后将数组的内容写入到文件的当前指针位置。
      if (supportSaveMode) {
          // The temporary file sits next to the APK under a random name and is deleted in the
          // finally block after the copy back.
          saveCentralDir = new File(apk.getParent(), UUID.randomUUID().toString());

          FileOutputStream fos = null;
          try {
            fos = new FileOutputStream(saveCentralDir);

            int len;
            byte[] buf = new byte[1024];
            while ((len = apkFile.read(buf)) > 0) {
              fos.write(buf, 0, len);
            }
          } finally {
            if (fos != null) {
              fos.close();
            }
          }
        } else {
          // In memory mode the whole tail from the central directory to end of file must fit in
          // one int-sized array.
          centralDirs = new byte[(int) (fileChannel.size() - centralDirOffset)];
          apkFile.read(centralDirs);
        }

        // The channel and the RandomAccessFile share one file pointer, so the block written
        // through apkFile starts at the old block's offset.
        fileChannel.position(apkSigningBlockOffset);
        long apkSignatureBlockSize = newApkSigningBlock.writeApkSigningBlock(apkFile);

        if (supportSaveMode) {
          FileInputStream fis = null;
          try {
            fis = new FileInputStream(saveCentralDir);
            int len;
            byte[] buf = new byte[1024];
            while ((len = fis.read(buf)) > 0) {
              apkFile.write(buf, 0, len);
            }
          } finally {
            if (fis != null) {
              fis.close();
            }

            saveCentralDir.delete();
          }
        } else {
          apkFile.write(centralDirs);
        }

        // 更改文件的长度，以拿掉原有签名区块末尾的部分（如原有中央目录区）
        apkFile.setLength(apkFile.getFilePointer());

        // 在 EOCD 中写入新的中央目录区起始偏移
        apkFile.seek(fileChannel.size() - commentLength - 6);

        // The EOCD offset field is the 4 bytes just before the 2-byte comment length, hence size -
        // commentLength - 6. The value reduces to apkSigningBlockOffset + apkSignatureBlockSize +
        // 8. For example, 1000 + 200 + 8 = 1208. ZIP fields are little-endian.
        ByteBuffer newEocdOffsetByteBuffer = ByteBuffer.allocate(4);
        newEocdOffsetByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        newEocdOffsetByteBuffer.putInt(
            (int) (apkSignatureBlockSize + 8 + centralDirOffset - (centralDirOffset
                - apkSigningBlockOffset)));
        newEocdOffsetByteBuffer.flip();
        // array() returns all 4 bytes whatever the buffer position is.
        apkFile.write(newEocdOffsetByteBuffer.array());
      }
    } catch (Throwable e) {
      // Checked IOExceptions are rethrown unchanged without being declared.
      throw sneakyThrow(e);
    } finally {
      // The channel is closed before the file that owns it.
      if (fileChannel != null) {
        try {
          fileChannel.close();
        } catch (IOException e) {
          throw sneakyThrow(e);
        }
      }
      if (apkFile != null) {
        try {
          apkFile.close();
        } catch (IOException e) {
          throw sneakyThrow(e);
        }
      }
    }
  }

  /**
   * 向缓冲区添加(修改)一对 k-v
   *
   * @param apk 要写入的APK源文件
   * @param id 目标数据项的键
   * @param value 目标数据项的值
   */
  public static void put(File apk, int id, String value) {
    put(apk, id, value, false);
  }

  /**
   * 向APK签名缓冲区添加一或多对 id-value{@code value}.
   *
   * @param apk 要写入的 APK 源码
   * @param newIdValues 新加入的一或多对 id-value. {@link Integer} 作为 id，
   * {@link ByteBuffer} 作为 value.
   */
  public static void putAll(File apk, Map<Integer, ByteBuffer> newIdValues) {
    putAll(apk, newIdValues, false);
  }

  /**
   * 从缓冲区中删除 key 为 {@code id} 的数据项
   *
   * @param apk 要写入的 APK 源码
   * @param id 要从缓冲区移除数据项的 id
   */
  public static void remove(File apk, final int id) {
    remove(apk, id, false);
  }

  /**
   * 向缓冲区添加(修改)一对 k-v，值以 UTF-8 编码写入
   *
   * @param apk 要写入的APK源文件
   * @param id 目标数据项的键
   * @param value 目标数据项的值
   * @param supportSaveMode 若为 {@code true}, 支持低内存开销模式
   */
  public static void put(File apk, int id, String value, boolean supportSaveMode) {
    try {
      // The value is stored as its UTF-8 bytes. The byte order setting does not affect
      // put(byte[]), and flip leaves position 0 with limit equal to the byte count.
      byte[] bytes = value.getBytes("UTF-8");
      ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
      byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
      byteBuffer.put(bytes, 0, bytes.length);
      byteBuffer.flip();
      put(apk, id, byteBuffer, supportSaveMode);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * 向APK签名缓冲区添加一或多对 id-value{@code value}.
   *
   * @param apk 要写入的 APK 源码
   * @param newIdValues 新加入的一或多对 id-value. {@link Integer} 作为 id，
   * {@link ByteBuffer} 作为 value.
   * @param supportSaveMode 若为 {@code true}, 支持低内存开销模式
   */
  public static void putAll(File apk, final Map<Integer, ByteBuffer> newIdValues,
      boolean supportSaveMode) {
    handleApkSigningBlock(apk, new PayloadWriter.ApkSigningBlockHandler() {
      @Override public ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues) {
        // A new value replaces any existing value with the same id. A null or empty map still
        // rewrites the file with the existing pairs.
        if (newIdValues != null && !newIdValues.isEmpty()) idValues.putAll(newIdValues);

        ApkSigningBlock apkSigningBlock = new ApkSigningBlock();
        for (Map.Entry<Integer, ByteBuffer> entry : idValues.entrySet()) {
          apkSigningBlock.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
        }

        return apkSigningBlock;
      }
    }, supportSaveMode);
  }

  /**
   * 从缓冲区中删除 key 为 {@code id} 的数据项
   *
   * @param apk 要写入的 APK 源码
   * @param id 要从缓冲区移除数据项的 id
   * @param supportSaveMode 若为 {@code true}, 支持低内存开销模式
   */
  public static void remove(File apk, final int id, boolean supportSaveMode) {
    handleApkSigningBlock(apk, new PayloadWriter.ApkSigningBlockHandler() {
      @Override public ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues) {

        ApkSigningBlock apkSigningBlock = new ApkSigningBlock();
        for (Map.Entry<Integer, ByteBuffer> entry : idValues.entrySet()) {
          // Removing an id that is not present still rewrites the whole block.
          if (entry.getKey() != id) {
            apkSigningBlock.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
          }
        }

        return apkSigningBlock;
      }
    }, supportSaveMode);
  }

  /**
   * 向缓冲区添加(修改)一对 k-v
   *
   * @param apk 要写入的 APK 源码
   * @param id 目标数据项的键
   * @param value 目标数据项的数据
   */
  public static void put(File apk, int id, ByteBuffer value) {
    put(apk, id, value, false);
  }

  /**
   * 向缓冲区添加(修改)一对 k-v
   *
   * @param apk 要添加的APK源文件
   * @param id 目标数据项的 id
   * @param value 目标数据项的数据
   * @param supportSaveMode 如果为 {@code true}, 支持低内存开销模式
   */
  public static void put(File apk, int id, ByteBuffer value, boolean supportSaveMode) {
    Map<Integer, ByteBuffer> map = new HashMap<>();
    map.put(id, value);
    putAll(apk, map, supportSaveMode);
  }

  // 以非受检方式抛出任意异常
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    // The unchecked cast lets any Throwable escape as is. The return type lets callers write
    // "throw sneakyThrow(e)" so the compiler sees the method end.
    throw (T) throwable;
  }
}
