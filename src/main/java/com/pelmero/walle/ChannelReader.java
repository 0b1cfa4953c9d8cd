package com.pelmero.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel map that the packaging tool stores in the APK Signing Block under
 * {@link #CHANNEL_BLOCK_ID}: UTF-8 JSON such as {"channel":"xiaomi"}.
 */
public final class ChannelReader {
  public static final int CHANNEL_BLOCK_ID = 0x71777777;
  public static final String CHANNEL_KEY = "channel";

  private ChannelReader() {
  }

  /**
   * @return the channel, or null when the APK has none
   */
  public static ChannelInfo get(File apkFile) {
    Map<String, String> map = getMap(apkFile);
    // A map without the "channel" key gives null, just as when nothing is stored.
    if (map == null || map.get(CHANNEL_KEY) == null) {
      return null;
    }
    return new ChannelInfo(map.get(CHANNEL_KEY));
  }

  /**
   * @return the whole channel map, or null when the APK has none or can't be read
   */
  public static Map<String, String> getMap(File apkFile) {
    // Opened read-only and closed on every path.
    try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
      FileChannel fileChannel = apk.getChannel();
      // Each step needs the one before it: the comment length gives the Central Directory offset,
      // and that gives the block before it.
      long commentLength = ApkUtil.getCommentLength(fileChannel);
      long centralDirOffset = ApkUtil.findCentralDirStartOffset(fileChannel, commentLength);
      ByteBuffer block = ApkUtil.findApkSigningBlock(fileChannel, centralDirOffset).getFirst();
      // Other ids in the block are ignored.
      ByteBuffer value = ApkUtil.findIdValues(block).get(CHANNEL_BLOCK_ID);
      if (value == null) {
        return null;
      }
      byte[] bytes = new byte[value.remaining()];
      value.get(bytes);
      JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
      Map<String, String> map = new HashMap<>();
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, json.getString(key));
      }
      return map;
    } catch (Exception e) {
      return null;
    }
  }
}
