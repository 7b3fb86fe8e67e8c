package com.mivorio.dev623845.app664830;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Subclasses decide whether the action bar is hidden and whether ads are shown. Screen identity is
 * resolved against getMenuClassNames().
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means no match. The index is only resolved when the action bar is not hidden.
     */
    int currentIndex = -1;

    /**
     * Checks the action bar preference from the activity
     *
     * @return True, should hide the action bar; false, otherwise.
     */
    protected abstract boolean shouldHideActionBar();

    /**
     * Checks the advertisement preference from the activity
     *
     * @return True, should show ads; false, otherwise.
     */
    protected abstract boolean shouldShowAds();

    private ImageView headerImage;

    /**
     * Called when the activity is first created. This is where you
     * should do all of your normal static set up: create views, bind data to
     * lists, and so on. This method is passed a Bundle object containing the
     * activity's previous state, if that state was captured. Otherwise it is
     * null. Always followed by onStart().
     *
     * @param savedInstanceState object containing the activity's previous state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Call inherited behavior.
        super.onCreate(savedInstanceState);

        // Adjust the action bar if requested.
        if (shouldHideActionBar()) {
            // Fetch action bar instance.
            final ActionBar actionBar = getSupportActionBar();

            // getSupportActionBar returns null when the theme provides no action bar.
            if (actionBar != null)
                actionBar.hide();
        }
        // Compute the active index.
        else if (currentIndex == -1) {
            // Fetch list of dashboard screens.
            final String[] screens = getMenuClassNames();
            // Fetch class name.
            final String className = this.getClass().getName();
            // Fetch package name.
            final String prefix = this.getPackageName() + ".";

            // Compute the index.
            int index = -1;
            // An entry matches when getPackageName() + "." + entry equals this class's fully
            // qualified name. The first match wins, and the index stays -1 when none match.
            for (int i = 0, cnt = screens.length; i < cnt; ++i)
                // Matched!
                if (className.equals(prefix + screens[i])) {
                    // Capture the index.
                    index = i;
                    // Stop here.
                    break;
                }

            // Capture the index.
            currentIndex = index;
        }

        // The content ad needs contentAdLayout in this activity's layout, or it receives null.
        if (shouldShowAds()) {
            // Fetch parent layout for the content ad and initializes the view.
            AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
        }

        // The update runs whether or not ads are shown here.
        AdHelper.updateAds();

    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     *
     * @param menu Menu
     * @return True if the menu is to be displayed; false, otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Try to access the inflater.
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
            // Inflate the menu.
            inflater.inflate(R.menu.dashboard_options_menu, menu);

        // Add the share icon programmatically.
        final MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        // The share item is added after inflation, so it follows any items from
        // dashboard_options_menu.
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The share icon is set in code because the item is created in code, not in the menu
            // resource.
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A menu item was selected.
     *
     * @param item Selected item
     * @return True, if this onOptionsItemSelected method handles the menu click event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Check for the share menu click.
        if (item.getItemId() == R.id.share) {
            // Start the share intent.
            startActivity(PlatformUtil.createShareIntent(this));

            // Share is consumed here and never reaches MenuActionHandler or the superclass.
            return true;
        }
        // Handle regular clicks.
        else {
            // MenuActionHandler gets the first chance. The superclass is asked only when it
            // declines, and false is returned only when neither handles the item.
            if (!MenuActionHandler.handleOptionsItem(this, item)) {
                if (!super.onOptionsItemSelected(item))
                    return false;
            }
        }

        return true;
    }

    /**
     * Called when you are no longer visible to the user.  You will next
     * receive either {@link #onStart}, {@link #onDestroy}, or nothing,
     * depending on later user activity.
     * <p/>
     * <p>Note that this method may never be called, in low memory situations
     * where the system does not have enough memory to keep your activity's
     * process running after its {@link #onPause} method is called.
     * <p/>
     * <p>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</p>
     *
     * @see #onRestart
     * @see #onResume
     * @see #onSaveInstanceState
     * @see #onDestroy
     */
    @Override
    protected void onStop() {
        // Call inherited.
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Called when the activity is becoming visible to the user.
     * Followed by onResume() if the activity invoked by the user, or
     * onStop() if the activity is being stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity starts interacting with the user.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called when the activity is going into the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Called when the component is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        // Call inherited.
        super.onDestroy();

        // Remove reference to all bitmaps.
        if (headerImage != null) {
            // Dropping the foreground and background drawables releases their bitmaps along with
            // the activity.
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }
}
