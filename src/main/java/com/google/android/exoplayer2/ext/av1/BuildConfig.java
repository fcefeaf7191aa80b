package com.google.android.exoplayer2.ext.av1;

public final class BuildConfig {
    /** 调试开关 */
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.google.android.exoplayer2.ext.av1";
    /** 编译类型 (release/debug/..) */
    public static final String BUILD_TYPE = "release";
}
