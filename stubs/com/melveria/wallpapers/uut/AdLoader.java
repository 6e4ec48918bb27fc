// Stand-in for the ad service, which can't be had here: it loads no ad and leaves the ad area empty.
package com.melveria.wallpapers.uut;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader
{
    private AdLoader() {}

    static void loadAd(Activity activity, LinearLayout adLayout)
    {
    }
}
