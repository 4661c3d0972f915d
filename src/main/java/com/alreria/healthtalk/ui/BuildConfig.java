package com.alreria.healthtalk.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
