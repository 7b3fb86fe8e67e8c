/*
 * Holds static helpers that screens call from their menu and theme code. handleOptionsItem answers
 * the Up item by returning to the manifest's parent screen, or by closing the current one.
 * getThemeId reads the screen's theme from its manifest entry.
 */
package com.mivorio.dev623845.app664830;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * Menu actions and settings shared by the app's screens.
 */
public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * Handles the action bar's Up item by going back to the parent screen.
     *
     * @param activity The screen whose menu was used.
     * @param item     Selected item.
     * @return True when the item was handled; false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return false;

        // Null when the manifest names no parent for this screen; the screen then just finishes,
        // which returns to whatever started it.
        final Intent parent = NavUtils.getParentActivityIntent(activity);
        if (parent != null)
            NavUtils.navigateUpTo(activity, parent);
        else
            activity.finish();
        return true;
    }

    /**
     * @param context A screen, or any other context for the application's theme.
     * @return The theme the manifest assigns to the screen (the application's when it names none).
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            // Works only for an Activity, whose component name identifies its manifest entry; a
            // missing entry falls through to the application theme, which is 0 when none is set.
            try {
                return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
