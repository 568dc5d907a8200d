package org.albevex.googleplay.billing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.albevex.googleplay.billing";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.15";
  public static final long VERSION_CODE = 16L;
}
