package com.pelrania.simingtang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
