/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open, share or set
 * each one as wallpaper. onCreate sizes square thumbnails from the display, builds the
 * RecyclerView with PhotoAdapter, and registers a receiver for wallpaper changes that onDestroy
 * unregisters. A tap on a cell opens the detail activity, and a long press builds a context menu
 * whose item ids are adapter positions and whose group ids pick the action handled in
 * onContextItemSelected. Sharing hands a provider content URI for the asset to a chooser. Setting
 * a wallpaper first checks the storage permission and keeps the position in pendingItemId, so
 * onRequestPermissionsResult can resume setWallpaper later. setWallpaper either streams the asset
 * straight to WallpaperManager or copies it into Pictures, registers it with MediaStore and offers
 * an attach-data chooser, while wallpaperPending tells the receiver when to show a success toast.
 */
package com.melveria.wallpapers.uut;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery128335 extends AndromoActivity
{

    /**
     * Chosen in onCreate from layoutType: a grid with columnCount columns for 1, a vertical list
     * otherwise.
     */
    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView  recyclerView;
    PhotoAdapter adapter;

    /**
     * Request code passed to requestPermissions; onContextItemSelected sets it to 2, the only
     * value onRequestPermissionsResult handles itself.
     */
    int storageRequestCode;

    /**
     * -1 means not yet set; onCreate then reads it from PreferenceHelper.
     */
    int galleryId = -1;

    private int selectedIndex = -1;

    /**
     * Read once per instance; when false, no wallpaper menu item is added and setWallpaper does
     * nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled     = true;

    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared again on failure;
     * WallpaperChangeReceiver shows the success toast only while it is true, then clears it.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels of each square thumbnail, computed in onCreate before the adapter
     * exists and read by each PhotoViewHolder constructor.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and the spacing decoration; 0 or any other value gives a linear
     * list.
     */
    private int layoutType = 1;

    /**
     * Adapter position saved when a wallpaper is requested, so setWallpaper can run with it after
     * the permission result arrives.
     */
    private int pendingItemId;


    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    public Gallery128335()
    {
    }

    /**
     * Binds thumbnail asset names to grid cells; a position indexes both the thumbnail array read
     * here and the full-size array read by getPhotoPath, so the two arrays must line up entry for
     * entry.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {

        private Context context;
        private final LayoutInflater inflater;

        private ThumbnailLoader imageLoader = null;

        int       photoFilesId = R.array.Gallery128335_photo_index_files;
        Resources resources    = getResources();
        /**
         * Thumbnail file names, read when the adapter is constructed; the array length is the item
         * count.
         */
        String[]  photoFiles   = resources.getStringArray(photoFilesId);

        public PhotoAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);

            imageLoader = ThumbnailLoader.getInstance(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null && vh.thumbnail != null)
            {
                // Asset-relative path: an entry a.jpg gives
                // Gallery128335/gallery_745274_578290_128335/a.jpg.
                String imageFile = "Gallery128335/gallery_745274_578290_128335/" + (photoFiles[position]);
                ThumbnailTask task = new ThumbnailTask(vh.thumbnail, imageFile);
                // The tag is set before the loader call and cleared only when a drawable comes
                // back at once, so a non-null tag marks a view whose image was not supplied during
                // this bind.
                vh.thumbnail.setTag(imageFile);
                // On a null result the view is left to the task created above, which holds both
                // the view and the path.
                BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(imageFile, task);
                if (bitmapDrawable != null)
                {
                    vh.thumbnail.setImageDrawable(bitmapDrawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType)
        {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the view itself when it lays the
            // holder out.
            View view = inflater.inflate(R.layout.index_grid_entry, parent,  false);
            return new PhotoViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            return photoFiles.length;
        }
	

        /**
         * One grid cell; it handles its own taps and long-press menu and reads its position
         * through getAdapterPosition when the event happens, not when it was bound.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            public PhotoViewHolder(View view)
            {
                super(view);
                view.setOnClickListener( this);
                // With both actions off no menu listener is set, so a long press builds no menu.
                if ( wallpaperEnabled || shareEnabled )
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Square cell sized from thumbnailSize, so the columns computed in onCreate
                    // fill the display width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public void onClick(View view)
            {
                // Can be RecyclerView.NO_POSITION while the holder is being removed; the value is
                // passed on as the extra unchanged.
                int position = getAdapterPosition();

                try
                {
                    // Looked up by name; if the class is missing, the empty catch below swallows
                    // the error and the tap does nothing.
                    Class<?> cls = Class.forName("com.melveria.wallpapers.uut.Gallery128335_Content");

                    Intent detailIntent = new Intent( Gallery128335.this, cls);
                    // CLEAR_TOP brings back an existing instance in the task, finishing activities
                    // above it, instead of stacking another copy.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("index_position", position);
                    DetailLauncher.launch(Gallery128335.this, detailIntent);
                }
                catch (ClassNotFoundException e) {}
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each item's id and the group id encodes the action, 1 for
                // wallpaper and 3 for share, which onContextItemSelected decodes.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if ( wallpaperEnabled )
                {
                    // Add a menu item to set this image as the background, identified by the string resource id.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if ( shareEnabled )
                {
                    // Add a menu item to share the content of this photo, using any apps that support this feature,
                    // identified by the string resource id.
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }


    }



    /**
     * Dispatches long-press choices by group id, with the item id carrying the adapter position.
     * Returns true for groups 1, 2 and 3 even when nothing happens, and the superclass result for
     * any other group or a NO_POSITION id.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = true;

        int idx = item.getItemId();
        // An id of NO_POSITION means the holder had no adapter position, so the item is passed to
        // the superclass.
        if ( idx != RecyclerView.NO_POSITION )
        {
            switch (item.getGroupId())
            {
                // Share: sends the asset as a content URI under the FileAssetProvider authority,
                // wrapped in a chooser titled by share_using.
                case 3:
                    if ( shareEnabled )
                    {
                        Intent shareIntent = null;
                        if ( shareEnabled )
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // An empty path means this position has no full-size file, so no share
                            // intent is started.
                            String photoPath = getPhotoPath( idx );
                            if ( photoPath != "" )
                            {
                                Uri photoPathUri = Uri.parse("content://com.melveria.wallpapers.uut.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoPathUri);
                                shareIntent = Intent.createChooser(shareIntent,getString(R.string.share_using) );
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // Group 2 is consumed with no action.
                case 2:
                    break;
                // Wallpaper: the copy written into public Pictures needs WRITE_EXTERNAL_STORAGE,
                // so the permission is checked before setWallpaper runs.
                case 1:
                    if ( wallpaperEnabled )
                    {
                        storageRequestCode = 2;  // wallpaper
                        // Saved before any request so onRequestPermissionsResult knows which photo
                        // to use.
                        pendingItemId = idx;
                        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED )
                        {
                            // After an earlier denial, a dialog explains the need first; only its
                            // OK button requests the permission, and Cancel ends the flow.
                            if ( ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) )
                            {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery128335.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},storageRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage( message)
                                        .setPositiveButton( android.R.string.ok, dialogListener)
                                        .setNegativeButton( android.R.string.cancel, dialogListener)
                                        .create().show();
                            }
                            else
                            {
                                // The answer to the system dialog arrives in
                                // onRequestPermissionsResult with request code 2.
                                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},storageRequestCode);
                            }
                        }
                        else
                        {
                            // Already granted, so no callback will come and setWallpaper runs now.
                            setWallpaper(pendingItemId);
                        }
                    }
                    break;
                // Unknown group ids go to the superclass.
                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Streams the asset into dst in 8192-byte chunks until read returns -1, creating or truncating
     * dst. Both streams are closed in finally, and an IOException from copying or closing is
     * printed and rethrown, so callers always see the failure.
     */
    private static void copyAsset( AssetFileDescriptor src, File dst) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream( src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int numBytesRead = 0;
            while ((numBytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, numBytesRead);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;

        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Return the path to the gallery file, relative to assets.
    // Caller must create a full Uri from this path.
    private String getPhotoPath( int idx )
    {
        String photoPath = "";
        // Full-size file names; idx must be a valid index into this array, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery128335_photo_files);
        // An empty entry keeps the "" result, which callers treat as no photo for that position.
        if ( !"".equals(photoFiles[idx]) )
        {
            String pkgpath   = "Gallery128335";
            String dirpath   = "gallery_745274_578290_128335";

            // Same folder as the thumbnails: entry b.jpg gives
            // Gallery128335/gallery_745274_578290_128335/b.jpg.
            photoPath = pkgpath + "/" + dirpath + "/" + photoFiles[idx];
        }

        return photoPath;
    }

    private static String uniqueFileUri(String path,String fname,String ext)
    {
        String suffix;

        int qual = 0;
        suffix = fname + ext;
        File file = new File(path, suffix);
        while (file.exists())
        {
            qual++;
            suffix = fname + qual + ext;
            file = new File(path, suffix);
        }
        return "file://" + path + File.separator + suffix;
    }

    /**
     * This copies the asset for idx into the public Pictures subfolder under a name no existing
     * file uses, and returns the file URI. It returns null when the path for idx is empty or the
     * copy fails.
     */
    private Uri copyPhotoToPictures( int idx, boolean wallpaper )
    {
        // An empty path means nothing to copy, so null is returned.
        String photoPath = getPhotoPath( idx );

        Uri uri = null;
        if ( photoPath != "" )
        {
            uri = Uri.parse( photoPath );
            if ( uri != null )
            {
                File file = null;

                String ext = null;

                // Last segment of the asset path, such as sunset.png; asset names are expected to
                // carry an extension, because without a dot lastIndexOf gives -1 and substring
                // throws StringIndexOutOfBoundsException.
                String fname = uri.getLastPathSegment();
                ext = fname.substring(fname.lastIndexOf("."));
                // For wallpapers only the extension is kept: sunset.png becomes wallpaper.png,
                // which uniqueFileUri may turn into wallpaper1.png; other copies keep their own
                // name.
                if ( wallpaper )
                {
                    if ( fname == null || "".equals(fname) )
                    {
                        fname = "wallpaper";
                        ext = ".jpg";
                    }
                    else
                    {
                        ext = fname.substring(fname.lastIndexOf("."));
                        fname = "wallpaper";
                    }
                }
                else
                {
                    if ( fname == null || "".equals(fname) ) {
                        fname = "image";
                        ext = ".jpg";
                    }
                }

                // Both branches name the same subfolder of the public Pictures directory;
                // getExternalStoragePublicDirectory exists only from FROYO on, so older releases
                // build the path by hand.
                File imgDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imgDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Teen Girl Wallpapers");
                } else {
                    imgDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Teen Girl Wallpapers");
                }
                if (!imgDir.exists())
                {
                    // If the folder cannot be made, the FileOutputStream in copyAsset throws
                    // FileNotFoundException, an IOException, and this method returns null.
                    imgDir.mkdirs();
                }

                String imgPath = imgDir.getAbsolutePath();
                if ( imgPath != null )
                {
                    imgPath = uniqueFileUri(imgPath,fname,ext);
                }
                if ( imgPath != null )
                {
                    uri = Uri.parse(imgPath);
                    if ( uri != null )
                    {
                        file = new File(uri.getPath());
                    }
                    else
                    {
                        uri = null;
                    }
                }
                else
                {
                   uri = null;
                }

                if ( file != null )
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException and the method returns null.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAsset(afd, file);

                        // Asks the media scanner to index the new file so gallery apps, and the
                        // MediaStore query in setWallpaper, can find it.
                        Intent scanFileIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanFileIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A failed copy leaves no usable file, so no URI is returned for it.
                        file.delete();
                        uri = null;
                    }
                }

            }
        }
        return uri;
    }


    /**
     * Sets photo idx as wallpaper by one of two paths: below GINGERBREAD, unless
     * DeviceQuirks.prefersChooser returns true, it writes the asset straight to WallpaperManager;
     * otherwise it copies the photo into Pictures and lets the user pick an app through an
     * ACTION_ATTACH_DATA chooser. Nothing happens when wallpapers are disabled or the path for idx
     * is empty.
     */
    private void setWallpaper(int idx )
    {
        if ( wallpaperEnabled )
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceQuirks.prefersChooser())
            {
                String photoPath = getPhotoPath(idx);

                if (photoPath != "")
                {
                    try
                    {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // finds the flag and shows the success toast; the catch clears it on
                        // failure.
                        wallpaperPending = true;
                        InputStream bmpStream = getResources().getAssets().open(photoPath);

                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try
                        {
                            wpManager.setStream(bmpStream);
                        }
                        finally
                        {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            bmpStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if ( wallpaperEnabled )
                {
                    String photoPath = getPhotoPath( idx );
                    if ( photoPath != "" )
                    {
                        // Make a copy of the wallpaper in the Pictures directory
                        Uri uri = null;
                        String media[] = { MediaStore.Images.Media._ID };

                        // Copy into public storage so the image can get a MediaStore entry to hand
                        // to another app; null means the copy failed and a failure toast is shown.
                        Uri photoPathUri = copyPhotoToPictures( idx, wallpaperEnabled );
                        if (photoPathUri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File imgFile = new File(photoPathUri.getPath());
                        String imgPath = imgFile.getAbsolutePath();

                        // Looks up the copy by its file path in the _data column so an existing
                        // MediaStore row is reused.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media, "_data=? ", new String[] { imgPath }, null);

                        if (imageCursor != null && imageCursor.moveToFirst())
                        {
                            int imgIdx = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imgIdx));
                        }
                        else
                        {
                            // No row yet, for example because the media scan started by
                            // copyPhotoToPictures has not finished, so a row is inserted holding
                            // just the file path.
                            if (imgFile != null && imgFile.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imgPath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (imageCursor != null) imageCursor.close();
                        // A null uri, from a failed insert, ends the method with no chooser and no
                        // toast.
                        if (uri != null)
                        {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the MediaStore
                            // content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser as a task of its own.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // When no app handles ACTION_ATTACH_DATA, DeviceQuirks may supply
                                // a workaround; otherwise the asset is streamed straight to
                                // WallpaperManager as in the first branch.
                                if (DeviceQuirks.hasChooserWorkaround())
                                {
                                    DeviceQuirks.applyChooserWorkaround(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (photoPath != "")
                                        {
                                            try
                                            {
                                                // As in the first branch, the flag lets
                                                // WallpaperChangeReceiver confirm success; the
                                                // chooser path itself never sets it.
                                                wallpaperPending = true;
                                                InputStream bmpStream = getResources().getAssets().open(photoPath);

                                                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                                try
                                                {
                                                    wpManager.setStream(bmpStream);
                                                }
                                                finally
                                                {
                                                    bmpStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException ex)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Class names read from a string array resource and handed to the superclass.
        return getResources().getStringArray( R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static checker with the key material.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        // This is the index screen, from which the detail activity is launched on a tap.
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery128335_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        // Layout for this screen; onCreate finds the recycler and ad container views by id after
        // super.onCreate returns.
        setContentView( R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Keeps an id that is already set; -1 means none yet.
        if ( galleryId == -1 ) galleryId = PreferenceHelper.getGalleryId(this);

        setToolbarTitle( R.string.Gallery128335_activity_title);

        recyclerView  = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int thumbnailsSquare = 3;
            // Three thumbnails fit across the shorter side: a 1080 by 1920 display gives min(360,
            // 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / thumbnailsSquare, display.getHeight() / thumbnailsSquare);
// Round the column count up when the width is not an exact multiple of the thumbnail size.
            columnCount = display.getWidth() / thumbnailSize;
            // For width 1000 and height 1800, thumbnailSize is min(333, 600) = 333 and 1000 / 333
            // = 3; since 3 < 3.003 the count becomes 4, while an exact fit such as 1080 / 360
            // stays at 3.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount++;

// adjust thumbnail size so that the columns fill the display width
            thumbnailSize = display.getWidth() / columnCount;
            // Continuing the example, the final size is 1000 / 4 = 250, so four cells fill the
            // width exactly; fixed size tells RecyclerView that item changes do not resize the
            // list itself.
            recyclerView.setHasFixedSize(true);


            switch ( layoutType )
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is final, since each view holder sizes its cell from it.
            adapter = new PhotoAdapter( this );

            if (layoutType == 1)
            {
                final float spacing = 4.0F; // Spacing between pictures
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter( adapter );
        }

        final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // The ad loads into the contentAdLayout container whether or not the recycler view was
        // found.
        AdLoader.loadAd(this,contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; without it the registered receiver would
        // outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Hears ACTION_WALLPAPER_CHANGED from any source; the success toast shows only while
     * wallpaperPending is set, so changes made while it is false, such as ones through the
     * chooser, pass silently.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override public void onReceive(Context context,Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode) {
            case 2:
                if ( grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper( pendingItemId );
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
