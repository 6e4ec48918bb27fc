/*
 * Starts the gallery activity and waits for each visible thumbnail to load. It then renders the
 * whole window to a PNG and prints the title and how many thumbnails appeared.
 */
package com.melveria.wallpapers.uut;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Robolectric plays the host and launches the launcher activity. Run on demand
 * only (mvn test -Dtest=GalleryStart); it draws the screen into target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart
{
    @Test
    public void start() throws Exception
    {
        // setup() drives the activity through create, start and resume, so the grid has laid out
        // its visible cells.
        Gallery128335 gallery = Robolectric.buildActivity(Gallery128335.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        int shown = 0;
        // Only laid-out children are counted, so shown can be lower than the adapter's item count
        // printed below.
        for (int c = 0; c < grid.getChildCount(); c++)
        {
            ImageView thumbnail = GalleryTest.thumbnail(gallery, c);
            // Waits up to about three seconds per cell; a cell that never loads just stays
            // uncounted.
            GalleryTest.awaitImage(thumbnail);
            if (thumbnail.getDrawable() != null) shown++;
        }
        View window = gallery.getWindow().getDecorView();
        // Native graphics mode lets the decor view render real pixels into this ARGB_8888 bitmap.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());
        System.out.println("Screen: target/gallery.png");
    }
}
