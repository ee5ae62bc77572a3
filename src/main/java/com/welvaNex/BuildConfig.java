package com.welvaNex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welvaNex";
  public static final String BUILD_TYPE = "release";
  public static final String API_URL = "https://api.snapshots.example/api/";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.5.4";
  public static final boolean LOG_DEBUG = false;
}
