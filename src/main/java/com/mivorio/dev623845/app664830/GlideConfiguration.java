/*
 * Configures Glide through a GlideModule so image decoding prefers the 32-bit ARGB_8888 format,
 * four bytes per pixel; registerComponents adds nothing, leaving Glide's own loaders in place.
 */
package com.mivorio.dev623845.app664830;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
