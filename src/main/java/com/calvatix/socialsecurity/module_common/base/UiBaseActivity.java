/*
 * Sets the activity title and the action bar's home arrow, and finishes the activity when that
 * arrow is tapped; the other title methods are aliases that end in initTitle or setTitle.
 */
package com.calvatix.socialsecurity.module_common.base;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * A screen whose title bar is the AppCompat action bar: a title and a home arrow that closes the
 * screen.
 */
public class UiBaseActivity extends AppCompatActivity {

    protected void initTitle(String title) {
        // Shows the home arrow by default.
        initTitle(title, true, false);
    }

    /**
     * showMenu: these screens have no menu of their own, so it adds nothing.
     */
    protected void initTitle(String title, boolean showHome, boolean showMenu) {
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar keeps only the window title.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHome);
        }
    }

    protected void initToolbar(String title, boolean showHome, boolean showMenu) {
        initTitle(title, showHome, showMenu);
    }

    protected void setTitleBar(String title) {
        initTitle(title);
    }

    /**
     * Changes only the title and leaves the home arrow as it was.
     */
    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is reported as a menu item with this id; every other item goes on to
        // AppCompatActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
