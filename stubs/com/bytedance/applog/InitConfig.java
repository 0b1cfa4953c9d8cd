// Stand-in for the ByteDance AppLog SDK's InitConfig: the settings AppLog.init is given.
package com.bytedance.applog;

public class InitConfig {

    final String aid;
    final String channel;
    String appName;
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
