/*
 * Robolectric tests of the gallery and detail screens: grid sizing, background loading and caching
 * of thumbnails, the recycled-cell check in ThumbnailTask, the long-press context menu, tap and Up
 * navigation, and sharing through FileAssetProvider. The static helpers here are also used by the
 * other test classes. They start a fresh gallery, pick a cell, pump the main looper until an image
 * arrives and open a cell's context menu.
 */
package com.melveria.wallpapers.uut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.widget.ImageView;

import com.melveria.wallpapers.uut.provider.FileAssetProvider;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    /**
     * Asset folder of the gallery's photos; the photo files sit directly in it, e.g. PHOTOS +
     * "photo2.jpg".
     */
    static final String PHOTOS = "Gallery128335/gallery_745274_578290_128335/";

    static Gallery128335 startGallery()
    {
        // Each test has a new application, so it gets a new loader and an empty cache.
        ReflectionHelpers.setStaticField(ThumbnailLoader.class, "instance", null);
        // setup() drives the activity to resumed, so the grid's cells exist when a test reads
        // them.
        return Robolectric.buildActivity(Gallery128335.class).setup().get();
    }

    static ImageView thumbnail(Gallery128335 gallery, int position)
    {
        // Picks by child index among the laid-out cells; the tests use it only on a grid that has
        // not been scrolled.
        return gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Runs the main looper while the background loads deliver, until the view shows an image. */
    static void awaitImage(ImageView view) throws InterruptedException
    {
        // 300 rounds of 10 ms give up after about three seconds and return without failing, so the
        // caller's own assertions catch a view that stayed empty.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static AlertDialog longPress(Gallery128335 gallery, int position)
    {
        assertTrue(gallery.recyclerView.getChildAt(position).performLongClick());
        // Idling lets the context menu, which Robolectric shows as an AlertDialog, appear before
        // the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static byte[] asset(String path) throws Exception
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path))
        {
            // Raw bytes of an asset, for comparison with what the app copies or serves.
            return in.readAllBytes();
        }
    }

    @Test
    public void startShowsTitleGridAndAdArea()
    {
        Gallery128335 gallery = startGallery();

        assertEquals("Wallpaper Gallery", gallery.getSupportActionBar().getTitle());
        GridLayoutManager grid = (GridLayoutManager) gallery.recyclerView.getLayoutManager();
        // 320 px wide: a third is 106 px, which leaves a remainder, so 4 columns of 80 px.
        assertEquals(4, grid.getSpanCount());
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().height);
        // Three cells are laid out, the ones that later tests load as photo1 to photo3.
        assertEquals(3, gallery.recyclerView.getChildCount());
        assertEquals(1, gallery.recyclerView.getItemDecorationCount());
        // Only the existence of the ad container is checked, not its content.
        assertNotNull(gallery.findViewById(R.id.contentAdLayout));
    }

    @Test
    public void widthThatThumbnailsFillExactlyKeepsItsColumnCount()
    {
        // Qualifiers must be set before the activity is built. At the default mdpi density 480 dp
        // is 480 px, and a third is exactly 160 px, so the grid keeps 3 columns of 160 px instead
        // of adding one.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        Gallery128335 gallery = startGallery();

        assertEquals(3, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(160, thumbnail(gallery, 0).getLayoutParams().width);
    }

    @Test
    public void thumbnailsLoadInTheBackgroundAndAreCached() throws Exception
    {
        Gallery128335 gallery = startGallery();
        for (int i = 0; i < 3; i++)
        {
            ImageView view = thumbnail(gallery, i);
            awaitImage(view);
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // Each test photo is 200 px wide.
            assertEquals(200, bitmap.getWidth());
            // The cache hands the same drawable at once.
            String file = PHOTOS + "photo" + (i + 1) + ".jpg";
            assertSame(view.getDrawable(), ThumbnailLoader.getInstance(gallery).loadDrawable(file, new ThumbnailTask(view, file)));
        }
        // Each cell shows its own photo: the first a red circle, the second a green square.
        int red = ((BitmapDrawable) thumbnail(gallery, 0).getDrawable()).getBitmap().getPixel(100, 100);
        int green = ((BitmapDrawable) thumbnail(gallery, 1).getDrawable()).getBitmap().getPixel(100, 100);
        assertTrue(Color.red(red) > 150 && Color.green(red) < 100);
        assertTrue(Color.green(green) > 100 && Color.red(green) < 100);
    }

    @Test
    public void recycledCellIgnoresAThumbnailMeantForAnotherFile() throws Exception
    {
        Gallery128335 gallery = startGallery();
        ImageView view = thumbnail(gallery, 0);
        awaitImage(view);
        awaitImage(thumbnail(gallery, 1));
        // Plays the part of a photo1 load that finishes after the cell has been rebound.
        ThumbnailTask late = new ThumbnailTask(view, PHOTOS + "photo1.jpg");

        // The cell is bound to the second photo, which the cache holds, before the first one arrives.
        gallery.adapter.onBindViewHolder(gallery.recyclerView.getChildViewHolder(gallery.recyclerView.getChildAt(0)), 1);
        BitmapDrawable second = (BitmapDrawable) view.getDrawable();
        // Delivering another drawable through this task must be ignored, because the cell's tag
        // now names photo2 and the task's file is photo1.
        late.onLoaded((BitmapDrawable) thumbnail(gallery, 2).getDrawable());

        // The rebound cell shows exactly the drawable that cell 1 got from the cache, and the late
        // delivery did not replace it.
        assertSame(thumbnail(gallery, 1).getDrawable(), second);
        assertSame(second, view.getDrawable());
    }

    @Test
    public void longPressShowsTheContextMenu()
    {
        AlertDialog menu = longPress(startGallery(), 1);

        assertEquals("Photo", shadowOf(menu).getTitle());
        assertEquals(2, shadowOf(menu).getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) shadowOf(menu).getAdapter().getItem(0);
        MenuItem share = (MenuItem) shadowOf(menu).getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals("Share", share.getTitle().toString());
        // The group picks the action, the id carries the position.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        // For the press on position 1, group 1 is Set as wallpaper, group 3 is Share, and the
        // Share item's id is 1.
        assertEquals(1, share.getItemId());
    }

    @Test
    public void contextItemWithNoAdapterPositionGoesToTheSuperclass()
    {
        Gallery128335 gallery = startGallery();
        // Id -1 is RecyclerView.NO_POSITION. With the Share group, the gallery passes the item to
        // the superclass, which returns false, and starts nothing.
        RoboMenuItem item = new RoboMenuItem(-1);
        item.setGroupId(3);

        assertFalse(gallery.onContextItemSelected(item));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheDetailScreenWithThatPhoto() throws Exception
    {
        Gallery128335 gallery = startGallery();
        // Taps the second cell, position 1.
        gallery.recyclerView.getChildAt(1).performClick();

        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery128335_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));
        // Builds the detail screen from the very intent the gallery started, so the extra it
        // carries is the one under test.
        Gallery128335_Content content = Robolectric.buildActivity(Gallery128335_Content.class, detail).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        awaitImage(photo);
        int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(100, 100);
        // A centre pixel that is green with little red or blue confirms that index 1 loaded
        // photo2.
        assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 100 && Color.blue(pixel) < 100);
        assertEquals("Wallpaper Gallery", content.getSupportActionBar().getTitle());
    }

    @Test
    public void upLeadsFromTheDetailToTheGalleryWhichHasNoUp()
    {
        Gallery128335_Content content = Robolectric.buildActivity(Gallery128335_Content.class,
                new Intent().putExtra("index_position", 0)).setup().get();
        // Up shows because isParentReachable found a loadable parent class other than the detail's
        // own.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery128335.class.getName(), up.getComponent().getClassName());
        // With CLEAR_TOP, a running gallery has the activities above it closed instead of gaining
        // a second copy on top.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery128335 gallery = startGallery();
        // AndromoActivity leaves Up off when no parent class loads or the first one that loads is
        // the screen's own class.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void shareSendsTheContentUriThatTheProviderServes() throws Exception
    {
        Gallery128335 gallery = startGallery();
        // Long-presses position 1 and picks the second menu item, Share.
        shadowOf(longPress(gallery, 1)).clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path; openAssetFile strips the
        // leading slash from that path.
        assertEquals("content://com.melveria.wallpapers.uut.provider.FileAssetProvider/" + PHOTOS + "photo2.jpg", stream.toString());

        // Registers the provider under the URI's authority, so the resolver below reaches
        // openAssetFile and getType.
        Robolectric.setupContentProvider(FileAssetProvider.class, stream.getAuthority());
        try (InputStream in = gallery.getContentResolver().openInputStream(stream))
        {
            // The stream carries the asset's bytes unchanged.
            assertArrayEquals(asset(PHOTOS + "photo2.jpg"), in.readAllBytes());
        }
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
    }

    @Test(expected = FileNotFoundException.class)
    public void providerFailsForAUriThatNamesNoAsset() throws Exception
    {
        Robolectric.setupContentProvider(FileAssetProvider.class, "com.melveria.wallpapers.uut.provider.FileAssetProvider");
        // openFd fails for the absent none.jpg, and the provider rethrows the failure as the
        // expected FileNotFoundException.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://com.melveria.wallpapers.uut.provider.FileAssetProvider/" + PHOTOS + "none.jpg"));
    }
}
