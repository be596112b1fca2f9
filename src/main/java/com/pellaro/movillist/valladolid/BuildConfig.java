package com.pellaro.movillist.valladolid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pellaro.movillist.valladolid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 114;
  public static final String VERSION_NAME = "7.0.3";
  public static final String HOST = "https://api.example/";
}
