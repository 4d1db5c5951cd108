package com.renvinor.riddles;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.renvinor.riddles.en";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "en";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "2.3";
}
