/*
 * Tests the dashboard under Robolectric: its tiles and what a tap starts, the hooks that hide the
 * action bar and ads, the share and Up menu items, and the column count in both orientations,
 * including after the recycler is detached and attached again.
 */
package com.mivorio.dev623845.app664830;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /** A dashboard whose settings hide the action bar and ads. */
    public static class BareDashboard extends Dashboard {
        @Override
        protected boolean shouldHideActionBar() {
            return true;
        }

        @Override
        protected boolean shouldShowAds() {
            return false;
        }
    }

    private static Dashboard start() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @Test
    public void startShowsATilePerScreenAndATapOpensIt() {
        final Dashboard dashboard = start();
        final DetachingRecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // Every screen name must yield one laid-out tile, so the whole list must fit on the
        // default test screen.
        assertEquals(dashboard.getResources().getStringArray(R.array.activity_000_classes).length, recycler.getChildCount());
        final TextView tile = (TextView) recycler.getChildAt(0);
        // The first tile shows the manifest label of Gallery219635, not its class name.
        assertEquals(dashboard.getString(R.string.Gallery219635_activity_title), tile.getText().toString());
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // With ads on, the ad container holds exactly one child.
        assertEquals(1, ((LinearLayout) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());

        tile.performClick();
        // The tap starts the explicit intent built from the tile's class name.
        assertEquals(Gallery219635.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsHideTheActionBarAndAds() {
        final Dashboard dashboard = Robolectric.buildActivity(BareDashboard.class).setup().get();
        // BareDashboard turns both hooks around, so the action bar is hidden and no ad is added.
        assertFalse(dashboard.getSupportActionBar().isShowing());
        assertEquals(0, ((LinearLayout) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void shareSharesTheApp() {
        final Dashboard dashboard = start();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the tail of the shared text is checked: it must end with the package name as the
        // store page's id parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + dashboard.getPackageName()));
    }

    @Test
    public void upGoesBackAndOtherItemsFallToTheSuperclass() {
        final Dashboard dashboard = start();
        // The captions item is not the dashboard's, so the call returns false and the screen stays
        // open.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Up is consumed and the screen ends up finishing.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void landscapeColumnsAreAsWideAsPortraitOnesAfterAReattachToo() {
        final Dashboard dashboard = start();
        final DetachingRecyclerView recycler = dashboard.findViewById(R.id.recycler);
        final ColumnGridLayoutManager layout = (ColumnGridLayoutManager) recycler.getLayoutManager();
        // The qualifier puts the test screen in landscape at 1920 by 1080 dp, where the two
        // portrait columns become four.
        assertEquals(4, layout.getSpanCount());

        final ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        // Detaching drops the adapter, and the span count must still be four once the view is
        // added back.
        assertEquals(null, recycler.getAdapter());
        parent.addView(recycler, 0);
        assertEquals(4, layout.getSpanCount());
    }

    @Test
    public void portraitKeepsTheRequestedColumns() {
        // Portrait keeps the two columns that MivorioRecyclerActivity asks for.
        assertEquals(2, ((ColumnGridLayoutManager) ((DetachingRecyclerView) start().findViewById(R.id.recycler)).getLayoutManager()).getSpanCount());
    }
}
