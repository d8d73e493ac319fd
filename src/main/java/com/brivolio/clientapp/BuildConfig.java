package com.brivolio.clientapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivolio.thebarn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main_flavor";
  public static final int VERSION_CODE = 2199;
  public static final String VERSION_NAME = "1.0.162";
}
