package com.melvenex.plane;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravitix.rrzj2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ht60122";
  public static final int VERSION_CODE = 10020005;
  public static final String VERSION_NAME = "1.2.5";
}
