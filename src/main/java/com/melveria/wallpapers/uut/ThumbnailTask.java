package com.melveria.wallpapers.uut;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Receives a loaded thumbnail for one file and sets it on a view that still waits for that file. */
class ThumbnailTask
{
    private final ImageView view;
    private final String file;

    ThumbnailTask(ImageView view, String file)
    {
        this.view = view;
        this.file = file;
    }

    /** Called on the main thread; a recycled view whose tag names another file keeps its image. */
    void onLoaded(BitmapDrawable drawable)
    {
        if (file.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
        }
    }
}
