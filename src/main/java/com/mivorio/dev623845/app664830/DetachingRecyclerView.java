package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler view that removes its adapter when it gets detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    /**
     * @param context Context
     */
    public DetachingRecyclerView(Context context) {
        // All three constructors pass straight through, so inflation and styling behave as in a
        // plain RecyclerView. Only detaching differs: swapAdapter(null, true) recycles the
        // existing views and releases the adapter. A reattached view stays empty until an adapter
        // is set again.
        super(context);
    }

    /**
     * @param context Context.
     * @param attrs   Attributes parsed from a XML tag using the Android device definition and the app's XML definition.
     */
    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context      Context.
     * @param attrs        Attributes parsed from a XML tag using the Android device definition and the app's XML definition.
     * @param defaultStyle Style relative to current theme or 0x0.
     */
    public DetachingRecyclerView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Detach the old adapter.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Call inherited.
        super.onDetachedFromWindow();

        // Remove adapter.
        swapAdapter(null, true);
    }
}
