package com.BELNORIX.antwork;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.BELNORIX.antwork";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.062";
  public static final int VERSION_CODE = 274;
}
