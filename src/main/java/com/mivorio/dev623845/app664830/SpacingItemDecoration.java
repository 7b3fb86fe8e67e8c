/*
 * Converts a dp spacing to pixels once and adds it on all four sides of every item.
 */
package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same spacing around each cell of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    /**
     * @param context Context.
     * @param dp      The spacing in density-independent pixels.
     */
    public SpacingItemDecoration(Context context, float dp) {
        // The cast truncates: 4 dp at density 2.625 is 10.5 pixels, stored as 10.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add their own offset, so the gap between two cells is twice the gap at
        // the list's edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
