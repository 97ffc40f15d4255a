package com.cybetec.comicapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import com.cybetec.comicapp.viewer.custom_views.TouchImageView;

/**
 * An animated page (a GIF is shown by its drawable) that zooms with a pinch like other pages.
 */
public class TouchGifimageView extends TouchImageView {
    public TouchGifimageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }
}
