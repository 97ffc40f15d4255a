/*
 * Stand-in for the pager indicator library, which no registry here serves: fills a LinearLayout
 * with one dot per page of a ViewPager and marks the current page (or, in progress style, every
 * page up to it) with the selected drawable.
 */
package com.avontell.pagerindicatorbinder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class IndicatorBinder {
    private ViewPager pager;
    private LinearLayout dots;
    private int selected, unselected;
    private boolean progressStyle;

    public IndicatorBinder bind(Context context, ViewPager pager, LinearLayout dots, int selected, int unselected) {
        this.pager = pager;
        this.dots = dots;
        this.selected = selected;
        this.unselected = unselected;
        dots.removeAllViews();
        int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < pages; i++) dots.addView(new ImageView(context));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        show(pager.getCurrentItem());
        return this;
    }

    public IndicatorBinder setProgressStyle(boolean progressStyle) {
        this.progressStyle = progressStyle;
        show(pager.getCurrentItem());
        return this;
    }

    private void show(int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            boolean on = progressStyle ? i <= current : i == current;
            ((ImageView) dots.getChildAt(i)).setImageResource(on ? selected : unselected);
        }
    }
}
