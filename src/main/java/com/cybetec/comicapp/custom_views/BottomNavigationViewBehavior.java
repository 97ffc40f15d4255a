/*
 * Hides and reveals a bottom bar by moving its translation in step with the vertical nested
 * scrolls that a CoordinatorLayout reports, keeping the offset between zero and the bar's height.
 */
package com.cybetec.comicapp.custom_views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides a bottom bar out of sight while the content scrolls down, and back on scrolling up.
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only a purely vertical scroll is tracked, so a scroll on any other axis returns false.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Adds dy without consuming any of it, clamped to [0, height]. With a 150px bar at 100, dy
        // 80 gives 150 (fully hidden), and dy -120 from 150 gives 30.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }
}
