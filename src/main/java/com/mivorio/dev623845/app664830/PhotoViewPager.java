/*
 * Subclasses ViewPager with only the XML constructor, so the photo viewer's layout can inflate it.
 */
package com.mivorio.dev623845.app664830;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
