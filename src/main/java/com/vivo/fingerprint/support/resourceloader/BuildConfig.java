package com.vivo.fingerprint.support.resourceloader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.fingerprint.support.resourceloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xxhdpiRatio_20_9Rom_13_0DemesticAndroid_31";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_area = "demestic";
  public static final String FLAVOR_platform = "android_31";
  public static final String FLAVOR_ratio = "ratio_20_9";
  public static final String FLAVOR_resoultion = "xxhdpi";
  public static final String FLAVOR_romVersion = "rom_13_0";

    public static final int MODEL1 = 0x1;
    public static final int MODEL2 = 0x2;
    public static final int MODEL3 = 0x3;
    public static final int MODEL4 = 0x4;
    public static final int MODEL5 = 0x5;

    public static final int VMODEL0_1 = 0x1;
    public static final int VMODEL1   = 10*VMODEL0_1;
    public static final int VMODEL2   = 20*VMODEL0_1;
    public static final int VMODEL3   = 30*VMODEL0_1;
    public static final int VMODEL4   = 40*VMODEL0_1;
    public static final int VMODEL5   = 50*VMODEL0_1;

    public static final int CUR_MODEL = 100;

    public static final int CUR_VMODEL = 100;
}
