package com.jalveren.gamesdk.proguard;

/**
 * 此接口类用于标明实现类不参与混淆
 */
public interface NotProguard {
}
