/*
 * A ViewSwitcher that passes touches to a GestureDetector supplied through setGestureDetector,
 * which must happen before the first touch. Gestures the detector handles are consumed here, and
 * during interception only single-finger moves it handles are taken from the child, so other
 * touches still reach the child view.
 */
package com.cybetec.comicapp.viewer.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

public class CustomViewSwitcher extends ViewSwitcher {
    private GestureDetector gestureDetector;

    public CustomViewSwitcher(Context context) {
        super(context);
    }

    public CustomViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean intercept = (gestureDetector.onTouchEvent(ev)
                && action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1);
        return intercept;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
