package com.mivorio.dev623845.app664830;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that adjusts the builder before Glide is created.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public final void a(GlideBuilder builder) {
        // PREFER_ARGB_8888 asks for 32-bit bitmaps, four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
