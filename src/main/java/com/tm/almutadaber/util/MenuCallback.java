/*
 * Backs the text selection action mode: the long-press menu is inflated when the mode starts, and
 * each tapped item goes to the activity's own option handler. The activity therefore handles these
 * items in the same place as its options menu.
 */
package com.tm.almutadaber.util;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tm.almutadaber.R;

/**
 * Selection action mode of a page: it shows the long-press menu and hands a tap to the activity.
 */
public class MenuCallback implements ActionMode.Callback {
    Activity activity;
    MyTextView textView;

    public MenuCallback(Activity activity, MyTextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.long_press_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The returned value tells the action mode whether the item was handled.
        return activity.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
