package cn.com.bratelin.huxian;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cn.com.bratelin.huxian";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "kpcq";
  public static final int VERSION_CODE = 10002;
  public static final String VERSION_NAME = "0.1.2";
  // Fields from product flavor: kpcq
  public static final boolean LOG_DEBUG = true;
}
