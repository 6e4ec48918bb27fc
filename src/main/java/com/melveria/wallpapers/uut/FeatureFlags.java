package com.melveria.wallpapers.uut;

/** The app's static switches. */
final class FeatureFlags
{
    private FeatureFlags() {}

    static boolean isWallpaperDisabled()
    {
        return false;
    }
}
