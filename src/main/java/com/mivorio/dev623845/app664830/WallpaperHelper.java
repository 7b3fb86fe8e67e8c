/*
 * Queries the package manager, through MivorioApplication's instance, for activities that take
 * image attach-data or set-wallpaper intents, and can start the latter.
 */
package com.mivorio.dev623845.app664830;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the activities that can set a wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * @return True when some activity takes ACTION_ATTACH_DATA for images.
     */
    public static boolean supportsAttachData() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * @return True when some activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasCustomSetter() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts the activity that takes ACTION_SET_WALLPAPER.
     *
     * @param activity The screen the user is on.
     */
    public static void launchCustomSetter(Activity activity) {
        // Throws if no activity takes the intent, so check hasCustomSetter first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // True as soon as one match exists; flags 0 omits MATCH_DEFAULT_ONLY, so activities
        // without the default category also count.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
