package com.cybetec.comicapp.utils;

import android.view.View;

/**
 * Interface for click listener in recycle view
 */
public interface RecyclerItemClickListener {
    /**
     * isLongClick separates a long press from a plain tap on the same callback.
     */
    void onClick(View view, int position, boolean isLongClick);
}
