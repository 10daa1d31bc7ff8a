package com.talrero.liangyushengNew;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
