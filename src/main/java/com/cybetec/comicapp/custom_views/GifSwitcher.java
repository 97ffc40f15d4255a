/*
 * Routes touches to a GestureDetector given through setGestureDetector, which must be set before
 * the first touch because both touch handlers call it directly.
 */
package com.cybetec.comicapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;

public class GifSwitcher extends ImageSwitcher {

    private GestureDetector gestureDetector;

    public GifSwitcher(Context context){
        super(context);
    }

    public GifSwitcher(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(gestureDetector.onTouchEvent(event)) return true;
        else return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        int action = ev.getActionMasked();
        TouchGifimageView gifImageView = (TouchGifimageView) getCurrentView();
        // The detector is called first, so it sees every event. The switcher then intercepts only
        // a one-finger move that the detector claims, and only while the current child, which must
        // be a TouchGifimageView, is not zoomed.
        return gestureDetector.onTouchEvent(ev) && action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !gifImageView.isZoomed();
    }
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setGestureDetector(GestureDetector detector){
        this.gestureDetector=detector;
    }
}
