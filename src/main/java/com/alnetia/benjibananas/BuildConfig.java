package com.alnetia.benjibananas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
