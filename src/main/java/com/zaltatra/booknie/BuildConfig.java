package com.zaltatra.booknie;

public final class BuildConfig
{
  public static final String APPLICATION_ID = "com.tya.bbs005";
  public static final boolean DEBUG = false;
  public static final String KEY = "YOUR_KEY";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 160;
  public static final String VERSION_NAME = "1.6.0";


  public static final String FLAVOR = "BBSGW";
  public static final String FLAVOR_app = "BBS";
  public static final String FLAVOR_channel = "GW";

}
