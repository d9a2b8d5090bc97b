package com.solvario.pfeed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvario.pfeed";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 396;
  public static final String VERSION_NAME = "3.9.6";
  public static final boolean show_ad = false;
  public static final boolean show_privacy_dialog = true;
}
