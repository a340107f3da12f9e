package me.syviria.android.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.oglasi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.1.12";
  // Fields from build type: release
  public static final boolean FILE_LOG_ACTIVE = false;
}
