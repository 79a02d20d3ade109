package de.evrinix.personaltrainer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.evrinix.personaltrainer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultFlavor";
  public static final int VERSION_CODE = 235;
  public static final String VERSION_NAME = "2.2.3";
}
