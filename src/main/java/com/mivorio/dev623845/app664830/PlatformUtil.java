/*
 * Builds the app's share chooser and tells whether the wallpaper can be set.
 * isWallpaperUnsupported uses the Application from MivorioApplication, so that application's
 * onCreate must have run first.
 */
package com.mivorio.dev623845.app664830;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers the app.
 */
public final class PlatformUtil {
    private PlatformUtil() {
    }

    /**
     * @param context Context.
     * @return A chooser that shares the app's name and its store page as text.
     */
    public static Intent createShareIntent(Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app name, a space, then the store page address ending in the package
        // name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * @return True when the device has no wallpaper or doesn't let apps set it.
     */
    public static boolean isWallpaperUnsupported() {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isSetWallpaperAllowed exists from API 24 and isWallpaperSupported from API 23; below 23
        // the answer is always false.
        if (Build.VERSION.SDK_INT >= 24)
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        return Build.VERSION.SDK_INT >= 23 && !manager.isWallpaperSupported();
    }
}
