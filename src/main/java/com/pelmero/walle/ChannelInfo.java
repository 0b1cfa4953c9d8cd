package com.pelmero.walle;

/**
 * The channel written into the APK.
 */
public class ChannelInfo {
  /**
   * Never null when built by ChannelReader.get.
   */
  private final String channel;

  /**
   * Package-private, so instances only come from this package.
   */
  ChannelInfo(String channel) {
    this.channel = channel;
  }

  public String getChannel() {
    return channel;
  }
}
