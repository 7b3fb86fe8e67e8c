package com.mivorio.dev623845.app664830;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which isn't rebuilt here: a content ad is a plain "Ad" label in the
 * layout that the screen gives, and updating ads does nothing.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /**
     * Shows an ad in the layout.
     *
     * @param activity The screen.
     * @param layout   Where the ad goes; nothing is shown without it.
     * @param position Where on the screen the ad is.
     */
    public static void showAd(Activity activity, LinearLayout layout, MivorioActivity.AdConfig.Position position) {
        if (layout == null || layout.getChildCount() > 0)
            return;
        final TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(0, 16, 0, 16);
        layout.addView(ad);
    }

    /**
     * Asks the ad service for fresh ads.
     */
    public static void updateAds() {
    }
}
