package com.melveria.wallpapers.uut;

import android.app.Activity;
import android.content.Intent;

/** Starts a detail screen from the activity that shows its item. */
final class DetailLauncher
{
    private DetailLauncher() {}

    static void launch(Activity activity, Intent detailIntent)
    {
        activity.startActivity(detailIntent);
    }
}
