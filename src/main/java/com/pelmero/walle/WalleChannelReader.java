package com.pelmero.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class WalleChannelReader {
  private WalleChannelReader() {
  }

  /**
   * 获取渠道信息中指定key的值.
   *
   * @param context  上下文
   * @param channelKey key值
   * @return  key对应的值
   */
  public static String get(Context context, String channelKey) {
    Map<String, String> channelInfo = getChannelInfoMap(context);
    // This is null when the APK path can't be read or no channel map is found.
    if (channelInfo == null) return null;
    return channelInfo.get(channelKey);
  }

  /**
   * Returns null when ApplicationInfo is missing or reading it throws.
   */
  private static String getApkPath(Context context) {
    String apk = null;
    try {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      if (applicationInfo != null) {
        apk = applicationInfo.sourceDir;
      }
    } catch (Throwable e) {
      // 获取失败时返回 null
    }
    return apk;
  }

  /**
   * 获取渠道号
   *
   * @param context 上下文
   * @return  渠道号, 如果未查询到渠道信息, 则返回 "unknown"
   */
  public static String getChannel(Context context) {
    // Each call to getChannel(context, null) reads the APK again.
    return getChannel(context, null) == null ? "unknown" : getChannel(context, null);
  }

  /**
   * 获取渠道包中的渠道信息.
   *
   * @param context 上下文
   * @return  渠道信息
   */
  public static ChannelInfo getChannelInfo(Context context) {
    String apk = getApkPath(context);
    // A null or empty path returns null without opening any file.
    if (TextUtils.isEmpty(apk)) return null;
    return ChannelReader.get(new File(apk));
  }

  /**
   * 获取渠道包中的渠道信息Map.
   *
   * @param context 上下文
   * @return  渠道信息Map
   */
  public static Map<String, String> getChannelInfoMap(Context context) {
    String apk = getApkPath(context);
    if (TextUtils.isEmpty(apk)) return null;
    return ChannelReader.getMap(new File(apk));
  }

  /**
   * 获取渠道包中Channel ID的值.
   *
   * @param context 上下文
   * @param defaultValue 默认值
   * @return Channel ID的值, 如果未查询到渠道信息, 则返回默认渠道名
   */
  public static String getChannel(Context context, String defaultValue) {
    ChannelInfo channelInfo = getChannelInfo(context);
    return channelInfo != null ? channelInfo.getChannel() : defaultValue;
  }
}
