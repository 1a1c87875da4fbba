package com.renrevia.app.folk.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.renrevia.app.folk.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.renrevia.app.folk.common";
  public static final int VERSION_CODE = 3601;
  public static final String VERSION_NAME = "3.6.1";

  public static final String isDebug = "false";
  public static final String whichApp = "2";

}
