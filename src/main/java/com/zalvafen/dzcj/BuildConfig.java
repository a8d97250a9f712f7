package com.zalvafen.dzcj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvafen.dzcj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_800302";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "3.2.9";
}
