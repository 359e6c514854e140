package com.samsung.app.video;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
