/*
 * Reads orientation and display size from the context's resources.
 */
package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Facts about the screen.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * @param context Context.
     * @return True when the screen is held in landscape.
     */
    public static boolean isLandscape(Context context) {
        // Square or undefined orientations count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @param context Context.
     * @return The display's width in pixels when held upright.
     */
    public static int getPortraitWidth(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side is the upright width whatever the current rotation: 1920 by 1080 pixels
        // in landscape gives 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
