package com.garrabex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
