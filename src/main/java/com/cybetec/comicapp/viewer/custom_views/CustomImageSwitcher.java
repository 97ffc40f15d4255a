/*
 * Shows comic pages in TouchImageView children and records where the reader is. Each load method
 * closes the previous comic and saves the new page and panel to shared preferences. It then puts
 * the page bitmap into the current view in panel mode, or uses the switcher's own image swap in
 * page mode. Touches go to a GestureDetector that must be set with setGestureDetector before any
 * touch arrives, and shared preferences exist only when the two-argument constructor was used.
 */
package com.cybetec.comicapp.viewer.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;

import com.cybetec.comicapp.viewer.IComic;
import com.cybetec.comicapp.viewer.helpers.SharedParameters;

public class CustomImageSwitcher extends ImageSwitcher {

    private SharedParameters readPosition;
    private int currentPage;
    private IComic mComic;
    private GestureDetector gestureDetector;

    public CustomImageSwitcher(Context context) {
        super(context);
    }

    public CustomImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        readPosition = new SharedParameters(context);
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
        // Only single-finger moves that the detector reports as handled are taken from the child
        // view; taps, pinches and other actions still reach it.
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

    /**
     * Closes the previous comic before replacing it. page is stored as the current page.
     */
    public void setComic(IComic comic, int page, int currentPanel) {
        if (mComic != null)
            mComic.close();

        mComic = comic;
        currentPage = page;
        TouchImageView view = (TouchImageView) getCurrentView();
        view.setCurrentPanel(currentPanel);

        readPosition.saveCurrentPage(currentPage);
        // The panel is read back from the view rather than taken from the argument, so whatever
        // setCurrentPanel stored is what gets saved.
        readPosition.saveCurrentPanel(view.getCurrentPanel());

        // In page mode ImageSwitcher.setImageDrawable loads the next child and switches to it; in
        // panel mode the current view gets the bitmap directly.
        if (view.isPanelMode())
            view.setImageBitmap(mComic.getPage(currentPage));
        else
            setImageDrawable(new BitmapDrawable(getResources(), mComic.getPage(currentPage)));
    }

    public void nextPanel() {
        TouchImageView view = (TouchImageView) getCurrentView();
        // The full page is reloaded only after a page change or once the last panel was shown, and
        // the last-image flag is then reset.
        if (view.isNewPage() || view.isLastImage()) {
            view.setImageBitmap(mComic.getPage(currentPage));
            view.setLastImage(false);
        }
    }

    public void nextPageInPanelMode(IComic comic, int page, int currentPanel) {
        // Clearing comes first because clearShare removes every saved key; the saves below then
        // write the new page and panel.
        readPosition.clearShare();

        if (mComic != null)
            mComic.close();

        mComic = comic;
        currentPage = page;
        TouchImageView view = (TouchImageView) getCurrentView();
        view.setCurrentPanel(currentPanel);

        readPosition.saveCurrentPage(currentPage);
        readPosition.saveCurrentPanel(view.getCurrentPanel());
        // mark the view as showing a new page
        view.setNewPage(true);

        // The view gets the result of finalPanel rather than the raw page; the new-page flag set
        // above makes a later nextPanel call reload the full page.
        Bitmap panelBitmap = view.finalPanel(mComic.getPage(currentPage));
        view.setImageBitmap(panelBitmap);
    }

    public void nextPageInPageMode(IComic comic, int page, int currentPanel) {
        readPosition.clearShare();

        if (mComic != null)
            mComic.close();

        mComic = comic;
        currentPage = page;
        TouchImageView view = (TouchImageView) getCurrentView();
        view.setCurrentPanel(currentPanel);

        readPosition.saveCurrentPage(currentPage);
        readPosition.saveCurrentPanel(view.getCurrentPanel());

        setImageDrawable(new BitmapDrawable(getResources(), mComic.getPage(currentPage)));
    }
}
