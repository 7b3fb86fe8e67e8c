package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout that dynamically calculates the number of columns based on the target column width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Sets up listening to recycler view.
     */
    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Recycler view reference.
         */
        private RecyclerView recyclerView;

        /**
         * Captures the recycler view.
         *
         * @param recyclerView View.
         */
        public SpanCountListener(RecyclerView recyclerView) {
            // Capture for later.
            this.recyclerView = recyclerView;
        }

        /**
         * Removes this listener and recomputes the column count once the recycler view is laid out.
         */
        @Override
        public final void onGlobalLayout() {
            // Remove observer via the correct method based on api level.
            if (Build.VERSION.SDK_INT < 16) {
                // Before API 16 only removeGlobalOnLayoutListener exists. Removing the listener on
                // its first call means each registration recomputes the span count once.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Set the span count on the layout manager.
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }

    /**
     * Weak reference to the recycler view.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    /**
     * Requested number of columns.
     */
    protected int spanCount;

    /**
     * @param context   Context.
     * @param spanCount Default number of columns. In portrait mode, this'll be the actual number of columns.
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        // Keep the requested count: the applied one changes with the orientation.
        this.spanCount = spanCount;
    }

    /**
     * Using the target column width, calculates an updated number of columns to fill the screen.
     *
     * @param spanCount Requested number of columns.
     * @return Adjusted number of columns based on the target column width. If not in landscape, the default is returned.
     */
    protected final int computeSpanCount(final int spanCount) {
        // Use the reference to the recycler view as we follow the changes properly.
        final RecyclerView recyclerView = this.recyclerViewRef.get();

        // The recycler view might be gone.
        if (recyclerView == null)
            // Nothing to do but use the requested span count.
            return spanCount;

        // Ensure the recycler view is already laid out properly.
        if (recyclerView.getWidth() == 0) {
            // Wait until the recycler view is laid out.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));

            // Nothing to do but use the requested span count.
            return spanCount;
        }

        // Fetch row context.
        final Context context = recyclerView.getContext();
        // We're in landscape mode.
        if (ScreenUtils.isLandscape(context)) {
            // Dimensions from requested span count.
            final int actualWidth = recyclerView.getWidth();
            // Each column is meant to be as wide as a portrait column. For example, a portrait
            // width of 1080 with spanCount 2 gives 540. A spanCount of zero would divide by zero
            // here.
            final int targetWidth = ScreenUtils.getPortraitWidth(context) / spanCount;
            // We're converging on the correct value.
            int bestDelta = Integer.MAX_VALUE;
            // Difference found in the previous iteration.
            int previousDelta = Integer.MAX_VALUE;
            // Expected number of columns.
            int expectedSpanCount = spanCount;

            // Check a few number of columns.
            for (int i = 0; i < 9; ++i) {
                // Number of columns for this iteration.
                final int count = spanCount + i;
                // Compute the relative difference.
                final int delta = Math.abs(actualWidth / count - targetWidth);
                // We got better.
                if (delta < bestDelta) {
                    // Update to the latest number of columns.
                    expectedSpanCount = count;

                    // Try counts from spanCount to spanCount + 8. With an actual width of 1920 and
                    // a target of 540, counts 2, 3, 4 and 5 give deltas 420, 100, 60 and 156. The
                    // loop stops at 5 and returns 4.
                    bestDelta = delta;
                }
                // We got worse than the previous step.
                else if (delta > previousDelta)
                    // No number of columns will give a better fit.
                    break;

                // The early stop compares against the previous count, not the best one, so a
                // single flat step does not end the search.
                previousDelta = delta;
            }

            // Return the computed number of columns.
            return expectedSpanCount;
        }

        // Return the default number of columns.
        return spanCount;
    }

    /**
     * The reference must be stored before computeSpanCount, because that method reads it and
     * otherwise falls back to the requested count.
     */
    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        // Update weak reference.
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // Set span count based on target column width on the recycler view.
        setSpanCount(computeSpanCount(spanCount));
    }

    /**
     * Clearing the reference makes later computeSpanCount calls return the requested count instead
     * of touching a detached view.
     */
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        // Reset weak reference.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }
}
