package com.melveria.wallpapers.uut;

import android.content.Context;
import android.preference.PreferenceManager;

/** Values kept in the app's default shared preferences. */
final class PreferenceHelper
{
    private PreferenceHelper() {}

    /** The gallery id kept in the preferences, or -1 when none is kept. */
    static int getGalleryId(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("gallery_id", -1);
    }
}
