/*
 * Draws the comic page zoomed onto one panel. The three-argument constructor reads the saved panel
 * index, looks up that panel's rectangle in page pixels and caches its bounds. On each draw,
 * panelMatrix builds a transform that centres and fits that rectangle to the screen, and showPanel
 * masks the page so only pixels inside the rectangle remain before it is drawn through that
 * transform.
 */
package com.cybetec.comicapp.viewer.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.cybetec.comicapp.viewer.PanelView;
import com.cybetec.comicapp.viewer.R;
import com.cybetec.comicapp.viewer.helpers.SharedParameters;

public class ArtefactsView extends TouchImageView {

    public boolean isPanelMode;
    private Matrix matrix = new Matrix();
    private Context mContext;
    private PanelView panel;
    private SharedParameters readPosition;
    /**
     * Panel rectangle in page bitmap pixels; only the three-argument constructor fills these,
     * otherwise they stay zero until the setters run.
     */
    private float rectLeft, rectTop, rectWidth, rectHeight;
    private RectF rect;

    public ArtefactsView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArtefactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    public ArtefactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        panel = new PanelView(mContext,"");
        readPosition = new SharedParameters(mContext);

        // The saved panel index is stored as a string and reads as "0" when nothing is saved, so
        // with no saved state panel 0 is used.
        rect = panel.getPanelView(Integer
                .valueOf(readPosition.getCurrentPanel().get(SharedParameters.KEY_SECTION)));

        this.rectLeft = rect.left;
        this.rectTop = rect.top;
        this.rectWidth = rect.width();
        this.rectHeight = rect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Whatever the parent view draws comes first; the masked panel is then painted over it
        // with the panel matrix.
        super.onDraw(canvas);
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Bitmap bitmap = drawable == null ? null : drawable.getBitmap();

        panelMatrix();
        if (bitmap != null) {
            bitmap = showPanel(bitmap);
            canvas.drawBitmap(bitmap, matrix, null);
        }

    }

    @Override
    public Bitmap showPanel(Bitmap bm) {
        //set in panel's coordinates
        RectF rect = new RectF(getRectLeft(), getRectTop(), getRectLeft() + getRectWidth(), getRectTop()
                + getRectHeight());
        Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.yellow));
        canvas.drawRect(rect, paint);

        // SRC_IN keeps page pixels only where the yellow rectangle was painted, so the output
        // holds the panel at its original position and is transparent elsewhere; the yellow itself
        // never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, 0, 0, paint);
        return output;
    }

    private void panelMatrix() {

        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        matrix.reset();

        // Together the two translations move the panel centre (left + width/2, top + height/2) to
        // the origin, so the scale below grows the panel around its centre.
        matrix.postTranslate(-getRectWidth() / 2, -getRectHeight() / 2);
        matrix.postTranslate(-getRectLeft(), -getRectTop());


        float scaleX, scaleY;
        // Fits the whole panel: a panel wider in ratio than the screen scales by width, otherwise
        // by height. Example: a 200x100 panel at (50,40) on a 1080x1920 screen has ratio 2 against
        // 0.5625, so the scale is 1080/200 = 5.4 and its centre (150,90) lands at (540,960).
        if (getRectWidth() / getRectHeight() < (float) screenWidth / screenHeight) {
            scaleY = scaleX = screenHeight / getRectHeight();
        } else {
            scaleY = scaleX = screenWidth / getRectWidth();
        }

        matrix.postScale(scaleX, scaleY);
        matrix.postScale(1f, 1f);
        matrix.postTranslate(screenWidth / 2f, screenHeight / 2f);

    }

    @Override
    public float getRectLeft() {
        return rectLeft;
    }

    @Override
    public void setRectLeft(float f) {
        rectLeft = f;
    }

    @Override
    public float getRectTop() {
        return rectTop;
    }

    @Override
    public void setRectTop(float f) {
        rectTop = f;
    }

    @Override
    public float getRectWidth() {
        return rectWidth;
    }

    @Override
    public void setRectWidth(float f) {
        rectWidth = f;
    }

    @Override
    public float getRectHeight() {
        return rectHeight;
    }

    @Override
    public void setRectHeight(float f) {
        rectHeight = f;
    }
}
