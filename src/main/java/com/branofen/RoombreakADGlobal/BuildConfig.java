package com.branofen.RoombreakADGlobal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
