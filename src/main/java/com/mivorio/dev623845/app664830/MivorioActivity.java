/*
 * Fixes the order every screen goes through. onCreate applies the theme before the window exists,
 * and the subclass then calls setupActivity. setupActivity runs setupLayout, titles the action
 * bar, sets its Up button from isHomeEnabled and calls loadAds only when isAdEnabled is true.
 */
package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme, then lets each screen name its layout,
 * title, Up button and ads through the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Decides whether a screen shows ads from the screen's ad setting.
     */
    public static class AdConfig {
        /**
         * Where an ad goes on a screen.
         */
        public enum Position {
            CONTENT
        }

        /**
         * @param context Context.
         * @param key     The screen's ad setting; "none" means no ads.
         * @return True when the screen shows ads.
         */
        public boolean isEnabled(Context context, String key) {
            // Null and "none" both mean no ads; any other value turns them on.
            return key != null && !"none".equals(key);
        }
    }

    /**
     * @return True when the action bar shows the Up button.
     */
    protected abstract boolean isHomeEnabled();

    /**
     * @return The app's screens, each a class name relative to the package.
     */
    public abstract String[] getMenuClassNames();

    /**
     * @return What kind of screen this is.
     */
    protected abstract String getActivityType();

    /**
     * @return The action bar's title.
     */
    protected abstract String getActivityTitle();

    /**
     * @return True when the screen loads ads.
     */
    protected abstract boolean isAdEnabled();

    /**
     * Sets the screen's content view.
     */
    protected abstract void setupLayout();

    /**
     * @return The style applied as the theme before any layout: the one the manifest assigns.
     */
    protected int getThemeStyle() {
        return MenuActionHandler.getThemeId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because AppCompat builds the window and its
        // action bar from the theme in effect at that point.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout, the action bar's title and Up button, and loads ads where the screen has
     * them. Screens call it after super.onCreate and before looking up their views.
     */
    protected void setupActivity() {
        setupLayout();

        // Null when the theme has no action bar; the title and Up button are then skipped.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
        }

        // Ads load last, once the layout is set.
        if (isAdEnabled())
            loadAds();
    }

    /**
     * Loads the screen's ads; screens that show ads override it.
     */
    public void loadAds() {
    }
}
