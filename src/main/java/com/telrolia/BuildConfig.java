package com.telrolia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
