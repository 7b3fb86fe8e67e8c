/*
 * Loads one thumbnail. The constructor captures the asset, the view's width as cell size and a
 * weak reference to the view. doInBackground decodes twice: first only the bounds, to pick a
 * power-of-two sample size, then the pixels, and it puts the result in the cache it is given.
 * onPostExecute sets the drawable only when the view's tag still equals this asset path.
 */
package com.mivorio.dev623845.app664830;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a thumbnail from the assets off the main thread, scaled down to its grid cell, caches it
 * and shows it while the view still waits for that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<ThumbnailCache, Void, BitmapDrawable> {
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;
    private final AssetManager assets;
    private final Resources resources;
    /**
     * Zero or negative when the view has no layout params or a MATCH_PARENT or WRAP_CONTENT width;
     * the decode then stays at full size.
     */
    private final int cellSize;

    /**
     * @param imageView The view that shows the thumbnail; its width is the grid cell's.
     * @param assetPath The asset to decode.
     */
    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.assetPath = assetPath;
        this.assets = imageView.getContext().getAssets();
        this.resources = imageView.getResources();
        this.cellSize = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(ThumbnailCache... caches) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);

            // Halve the size while the image stays at least as large as the cell.
            options.inSampleSize = 1;
            // For a 1280 by 960 image and a 300-pixel cell: 640 and 480 both reach 300, so the
            // size becomes 2; then 320 passes but 240 fails, so the result is 640 by 480.
            while (cellSize > 0 && options.outWidth / (options.inSampleSize * 2) >= cellSize
                    && options.outHeight / (options.inSampleSize * 2) >= cellSize)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;

            final Bitmap bitmap = decode(options);
            if (bitmap == null)
                return null;
            final BitmapDrawable thumbnail = new BitmapDrawable(resources, bitmap);
            // The cache is the one getThumbnail passes to executeOnExecutor, as the only argument.
            caches[0].put(assetPath, thumbnail);
            return thumbnail;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, and onPostExecute then leaves the view as
            // it was.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream, since the bounds pass has already consumed the first.
        try (InputStream stream = assets.open(assetPath)) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable thumbnail) {
        final ImageView imageView = imageViewRef.get();
        // A recycled view now waits for another asset: leave it alone.
        if (thumbnail != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(thumbnail);
            // Clearing the tag marks the view as served.
            imageView.setTag(null);
        }
    }
}
