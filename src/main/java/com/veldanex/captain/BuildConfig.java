package com.veldanex.captain;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.veldanex.captain";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "devOnLine";
  public static final int VERSION_CODE = 1700;
  public static final String VERSION_NAME = "1.7";
  public static final boolean APP_ONLINE = true;
  public static final boolean QA = false;
  public static final String APP_VERSION_NAME = "1.7";
  public static final String APP_SHOW_VERSION_NAME = "1.7";
  public static final boolean APP_DEBUG = false;
  public static final boolean API_OFFLINE_PUBLIC = false;
  public static final boolean API_ONLINE = true;
  public static final boolean PRINT_LOG = true;
}
