package com.welvovio.lilinviewer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
