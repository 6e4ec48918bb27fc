/*
 * Robolectric tests of the long-press Set as wallpaper path. With storage permission, the photo is
 * copied into a Pictures subfolder, registered in MediaStore and offered to set-as apps. With no
 * such app, the wallpaper is set directly and a later change broadcast gives a toast. Without
 * permission, it is requested, directly or after a rationale dialog, and a grant resumes the set.
 */
package com.melveria.wallpapers.uut;

import static com.melveria.wallpapers.uut.GalleryTest.PHOTOS;
import static com.melveria.wallpapers.uut.GalleryTest.asset;
import static com.melveria.wallpapers.uut.GalleryTest.longPress;
import static com.melveria.wallpapers.uut.GalleryTest.startGallery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    /**
     * Passed both to the shadow's grants and to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static void setAsWallpaper(Gallery128335 gallery, int position)
    {
        // Item 0 of the context menu is Set as wallpaper; idling runs whatever the click posted to
        // the main looper.
        shadowOf(longPress(gallery, position)).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The copy in the Pictures subfolder that the app names, or null. */
    private static File copy(String name)
    {
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Also null when Pictures is missing, empty or holds more than one entry, since the copy
        // is looked for in its single subfolder.
        return folders != null && folders.length == 1 && new File(folders[0], name).exists() ? new File(folders[0], name) : null;
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAsApps() throws Exception
    {
        // Granting first lets the set go ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery128335 gallery = startGallery();
        // Position 2 is photo3.
        setAsWallpaper(gallery, 2);

        assertArrayEquals(asset(PHOTOS + "photo3.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach intent points at the MediaStore row, not at the file.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        ContentValues row = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));

        // A second set of the same photo finds wallpaper.jpg taken and writes wallpaper1.jpg
        // beside it.
        setAsWallpaper(gallery, 2);
        assertNotNull(copy("wallpaper1.jpg"));
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetAndItsChangeToasted() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that no activity handles throws, so no
        // set-as app exists. The bitmap check below shows the wallpaper ends up set through
        // WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery128335 gallery = startGallery();

        // A change that no set of this app started shows nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        setAsWallpaper(gallery, 0);
        // photo1 is 200 px wide, so the system wallpaper bitmap is that photo.
        assertEquals(200, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The change broadcast produces the toast only after this app's own set.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionItIsRequestedAndTheGrantSetsTheWallpaper()
    {
        Gallery128335 gallery = startGallery();
        setAsWallpaper(gallery, 1);

        // Without the permission, the set stops at a request with code 2 and writes nothing yet; a
        // denial leaves no copy.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(copy("wallpaper.jpg"));

        // The shadow grant comes first, so a permission check made while the granted result is
        // handled also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(copy("wallpaper.jpg"));
    }

    @Test
    public void rationaleDialogSendsTheRequestFromItsPositiveButton()
    {
        Gallery128335 gallery = startGallery();
        // With a rationale due, the app shows its explanation dialog instead of requesting at
        // once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        setAsWallpaper(gallery, 1);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the click and an idle, the request with code 2 has been made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }
}
