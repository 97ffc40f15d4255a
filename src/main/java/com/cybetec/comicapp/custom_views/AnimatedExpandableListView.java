/*
 * Adds two calls to ExpandableListView: expandGroupWithAnimation expands at once and then fades
 * the group's on-screen children in, while collapseGroupWithAnimation fades them out and collapses
 * only after the fade ends. Both go through animateChildren, which finds child rows by flat
 * position.
 */
package com.cybetec.comicapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with their children fading in or out.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long DURATION_MS = 250;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        boolean expanded = expandGroup(groupPosition, true);
        animateChildren(groupPosition, 0f, 1f, null);
        return expanded;
    }

    public void collapseGroupWithAnimation(int groupPosition) {
        animateChildren(groupPosition, 1f, 0f, () -> collapseGroup(groupPosition));
    }

    /** Fades the group's visible child rows, then runs the end action (at once if none shows). */
    private void animateChildren(int groupPosition, float from, float to, Runnable end) {
        int flatGroup = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        int children = getExpandableListAdapter().getChildrenCount(groupPosition);
        boolean started = false;
        for (int i = 1; i <= children; i++) {
            // Child i sits at the group's flat position plus i; subtracting the first visible
            // position gives its index among the current child views, e.g. group at 4, first
            // visible 2, child 1 gives getChildAt(3). Rows off screen return null and are skipped.
            View row = getChildAt(flatGroup + i - getFirstVisiblePosition());
            if (row == null) continue;
            Animation fade = new AlphaAnimation(from, to);
            fade.setDuration(DURATION_MS);
            // Only the first fade gets the listener, so the end action runs once; all fades share
            // one duration.
            if (!started && end != null) {
                fade.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation a) {
                    }

                    public void onAnimationEnd(Animation a) {
                        // post defers the collapse until after the animation callback returns.
                        post(end);
                    }

                    public void onAnimationRepeat(Animation a) {
                    }
                });
            }
            row.startAnimation(fade);
            started = true;
        }
        if (!started && end != null) end.run();
    }
}
