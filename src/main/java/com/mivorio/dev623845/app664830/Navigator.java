/*
 * Starts screens through one static call on the current activity; an intent that no activity can
 * take makes startActivity throw.
 */
package com.mivorio.dev623845.app664830;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    /**
     * @param activity The screen the user is on.
     * @param intent   The screen to open.
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
