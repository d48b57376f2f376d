package melberen.pos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "melberen.pos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Client";
  public static final int VERSION_CODE = 22042001;
  public static final String VERSION_NAME = "v22042001";
  public static final String HOST_RETAIL = "http://client.pos.example/";
}
