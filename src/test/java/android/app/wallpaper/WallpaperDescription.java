/*
 * Supplies the WallpaperDescription class that Robolectric's wallpaper shadow refers to in tests;
 * getCropHints always returns null.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test stand-in: Robolectric 4.18.1's WallpaperManager shadow names this API-36 class, which the
 * SDK 35 framework it runs on lacks. It holds no description.
 */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
