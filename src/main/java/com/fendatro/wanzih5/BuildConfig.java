package com.fendatro.wanzih5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jtxt.mobile.syawk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "w_375_sywk_gdt";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
