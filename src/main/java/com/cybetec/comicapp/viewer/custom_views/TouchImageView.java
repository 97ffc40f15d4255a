/*
 * Image view for comic pages that zooms with a pinch in page mode and, in panel mode, paints only
 * black itself. The zoom is one matrix applied to the canvas around the ordinary image drawing,
 * and every new bitmap resets it to 1. The view also holds values set from outside: panel mode,
 * the current panel index, the new-page and last-image flags, and the four panel-rectangle floats.
 * showPanel and finalPanel return the page unchanged here.
 */
package com.cybetec.comicapp.viewer.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for comic pages: in page mode it shows the whole page and zooms with a pinch; in
 * panel mode it draws no page itself, and a subclass draws the current panel (the rect) from it.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * The pinch zoom is kept between 1x and this factor.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * This field always equals the scale held in zoomMatrix. It is protected, so subclasses can
     * read it.
     */
    protected float zoom = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private boolean panelMode, newPage, lastImage;
    private int currentPanel;
    private float rectLeft, rectTop, rectWidth, rectHeight;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, zoom 3.5 and a scale factor of 1.5 give 5.25, which is clamped to
                // 4. The matrix is then scaled by 4/3.5 about the pinch focus, so the matrix and
                // zoom stay equal.
                float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                zoomMatrix.postScale(next / zoom, next / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = next;
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only page mode feeds the detector. Returning true for every event keeps the whole
        // gesture coming to this view in either mode.
        if (!panelMode) scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each new bitmap starts unzoomed and uncentred by any earlier pinch.
        zoom = 1f;
        zoomMatrix.reset();
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (panelMode) {
            // The whole canvas is filled black and the image is not drawn.
            canvas.drawColor(Color.BLACK);
            return;
        }
        canvas.save();
        // save and restore keep the zoom matrix to this one drawing pass.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** The bitmap to draw for the current panel; the whole page here, cut out by subclasses. */
    public Bitmap showPanel(Bitmap bm) {
        return bm;
    }

    /** The bitmap to show for a page just turned to in panel mode. */
    public Bitmap finalPanel(Bitmap page) {
        // Clears the last-image flag and returns the page bitmap unchanged.
        setLastImage(false);
        return page;
    }

    public boolean isPanelMode() {
        return panelMode;
    }

    public void setPanelMode(boolean panelMode) {
        this.panelMode = panelMode;
        // Redraws at once, so switching between black and the page shows without waiting.
        invalidate();
    }

    public int getCurrentPanel() {
        return currentPanel;
    }

    public void setCurrentPanel(int currentPanel) {
        // This setter does not redraw; the viewer invalidates after its own changes.
        this.currentPanel = currentPanel;
    }

    public boolean isNewPage() {
        return newPage;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public boolean isLastImage() {
        return lastImage;
    }

    public void setLastImage(boolean lastImage) {
        this.lastImage = lastImage;
    }

    public float getRectLeft() {
        return rectLeft;
    }

    /**
     * The rectangle setters do not redraw; showPanelRect sets all four and then invalidates.
     */
    public void setRectLeft(float f) {
        rectLeft = f;
    }

    public float getRectTop() {
        return rectTop;
    }

    public void setRectTop(float f) {
        rectTop = f;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(float f) {
        rectWidth = f;
    }

    public float getRectHeight() {
        return rectHeight;
    }

    public void setRectHeight(float f) {
        rectHeight = f;
    }
}
