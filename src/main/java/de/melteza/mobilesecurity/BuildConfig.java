package de.melteza.mobilesecurity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.melteza.mobilesecurity2g";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "25.9.7.1.13124b7b";
  public static final String GIT_COMMIT = "13124b7b3e32e1b308e0bd03b1c9eeec84fcecae";
  public static final String BRANCH = "hotfix/v25.9.7.1";
}
