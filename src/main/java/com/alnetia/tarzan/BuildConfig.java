package com.alnetia.tarzan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
