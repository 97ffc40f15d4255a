/*
 * Sets spanned text in a font from assets/fonts. One static map, shared by every span and locked
 * on itself, caches each Typeface by file name, so an asset is loaded once per process. Measuring
 * and drawing apply the same font, so text is laid out at the width it is drawn.
 */
package com.cybetec.comicapp.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets text in a font of the app's assets/fonts folder, loaded once per name.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String fontFileName) {
        synchronized (CACHE) {
            Typeface cached = CACHE.get(fontFileName);
            if (cached == null) {
                cached = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontFileName);
                CACHE.put(fontFileName, cached);
            }
            typeface = cached;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // Adds subpixel positioning to the paint's existing flags instead of replacing them.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
