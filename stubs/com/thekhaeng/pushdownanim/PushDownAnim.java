/*
 * Stand-in for the push-down animation library, which no registry here serves: a pressed view
 * shrinks a little and springs back on release, and clicks go to the given listener.
 */
package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Each non-null view shrinks to 0.97 scale on press and returns on release or cancel; the touch
 * listener returns false, so clicks set through setOnClickListener still fire.
 */
public class PushDownAnim {
    private static final float PRESSED_SCALE = 0.97f;
    private static final long DURATION_MS = 50;

    private final View[] views;

    private PushDownAnim(View[] views) {
        this.views = views;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static PushDownAnim setPushDownAnimTo(View... views) {
        for (View view : views) {
            if (view == null) continue;
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
        return new PushDownAnim(views);
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) if (view != null) view.setOnClickListener(listener);
        return this;
    }
}
