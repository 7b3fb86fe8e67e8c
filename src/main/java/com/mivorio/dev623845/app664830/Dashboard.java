/*
 * Configures the launcher screen by answering the base class hooks: action bar shown, no Up
 * button, ads on, tiles from the activity_000_classes array, and the app name as title.
 */
package com.mivorio.dev623845.app664830;

/**
 * The launcher: the dashboard of the app's screens.
 */
public class Dashboard extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    public String[] getMenuClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdEnabled() {
        // Ads follow shouldShowAds, so a subclass that turns that hook off also loses the ads
        // here.
        return shouldShowAds();
    }
}
