package co.uk.prinonix.avatar2016face;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.avater.maker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dmtxzzq";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.5";
  public static final String AD_APP_ID = "YOUR_AD_APP_ID";
  public static final String BUGLY_ID = "YOUR_BUGLY_ID";
  public static final String UMENG_ID = "YOUR_UMENG_ID";
}
