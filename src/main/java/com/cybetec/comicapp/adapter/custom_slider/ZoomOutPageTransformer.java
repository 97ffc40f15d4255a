/*
 * Pages more than one page away are hidden; closer ones get a scale and an alpha from their
 * distance.
 */
package com.cybetec.comicapp.adapter.custom_slider;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade as they slide out of the banner.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha follows scale linearly, e.g. position 0.1 gives scale 0.9 and alpha 0.5 +
        // 0.05/0.15 × 0.5 ≈ 0.67; from 0.15 to 1 away, scale and alpha rest at 0.85 and 0.5.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
