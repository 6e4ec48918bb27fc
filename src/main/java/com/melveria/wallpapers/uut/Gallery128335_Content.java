/*
 * Builds the asset path of one photo from the intent's index and shows it. The drawable comes from
 * the shared ThumbnailLoader at once when it is cached, or later through a ThumbnailTask when it
 * is not.
 */
package com.melveria.wallpapers.uut;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** The detail screen: the photo at the intent's index_position, below the toolbar. */
public class Gallery128335_Content extends AndromoActivity
{
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has installed the toolbar as the action bar; called before
        // that, setToolbarTitle would find no action bar and do nothing.
        setToolbarTitle(R.string.Gallery128335_activity_title);

        // A missing extra means position 0. A value outside the photo array throws
        // ArrayIndexOutOfBoundsException on the lookup below.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoFile = "Gallery128335/gallery_745274_578290_128335/"
                + getResources().getStringArray(R.array.Gallery128335_photo_files)[position];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag must equal the path given to ThumbnailTask, which sets the image only while the
        // tag still names that file.
        photo.setTag(photoFile);
        BitmapDrawable drawable = ThumbnailLoader.getInstance(this).loadDrawable(photoFile, new ThumbnailTask(photo, photoFile));
        // Null means a background load was queued, and the task fills the view later on the main
        // thread.
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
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
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Detail";
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_detail);
    }
}
