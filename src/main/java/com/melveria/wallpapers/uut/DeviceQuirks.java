package com.melveria.wallpapers.uut;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** Wallpaper behaviour of devices with known quirks, decided from android.os.Build. */
final class DeviceQuirks
{
    private DeviceQuirks() {}

    /** Devices that offer the "set as" chooser even where the wallpaper could be set directly. */
    static boolean prefersChooser()
    {
        return "HTC".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Devices with no app for ACTION_ATTACH_DATA whose own wallpaper pickers serve instead. */
    static boolean hasChooserWorkaround()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static void applyChooserWorkaround(Activity activity)
    {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
