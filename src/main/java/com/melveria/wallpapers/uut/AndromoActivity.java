/*
 * Base for screens whose subclasses supply the layout, whether a toolbar is used, and an ordered
 * list of candidate parent class names. onCreate sets the layout, installs the toolbar as the
 * action bar, and turns on Up only when ParentChecker finds a loadable parent other than the
 * screen's own class. Pressing Up then starts that parent with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.melveria.wallpapers.uut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base of the app's screens: it sets the content view and the toolbar, and shows Up when the
 * screen's parent can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * findParent tries these names in order and the first that loads wins, so the order decides
     * where Up leads.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the toolbar lookup below, because findViewById searches the layout set
        // here. Subclasses that set a title after super.onCreate rely on the action bar installed
        // in this method.
        setContentView();

        if (isToolbarEnabled())
        {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable())
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleId)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            // isParentReachable has just confirmed that findParent returns a loaded class other
            // than this one, so the Intent has a real target. CLEAR_TOP closes any activities
            // above an existing instance of that parent in the task.
            startActivity(new Intent(this, ParentChecker.findParent(this)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ParentChecker
    {
        /** True when the activity's parent class exists and is not the activity's own class. */
        public boolean isReachable(AndromoActivity activity, String theme)
        {
            Class<?> parent = findParent(activity);
            return parent != null && parent != activity.getClass();
        }

        /** The first class named by getParentClassNamesArray() that loads, or null. */
        static Class<?> findParent(AndromoActivity activity)
        {
            // An empty array skips the loop and yields null, which makes isReachable false. A name
            // that fails to load is skipped and the next one is tried.
            for (String name : activity.getParentClassNamesArray())
            {
                try
                {
                    return Class.forName(name);
                }
                catch (ClassNotFoundException e) {}
            }
            return null;
        }
    }
}
