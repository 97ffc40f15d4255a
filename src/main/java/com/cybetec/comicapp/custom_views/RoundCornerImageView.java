package com.cybetec.comicapp.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.cybetec.comicapp.R;

public class RoundCornerImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Context ctx;
    private int dpRoundCorner;

    public RoundCornerImageView(Context context) {
        super(context);
        ctx = context;
        init(context,null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        init(context, attrs);
    }

    /**
     * Reads the corner radius in dp from styleable index 0. It falls back to 0 when the attribute
     * or the whole attrs set is absent.
     */
    private void init(Context context, AttributeSet attrs){
        TypedArray a=context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RoundCornerImageView,
                0,0
        );
        try{
            dpRoundCorner=a.getInteger(0,0);
        }finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        Drawable drawable = getDrawable();
        // Converts dp to px. For example, 8 dp at density 2.0 gives 16 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpRoundCorner, ctx.getResources().getDisplayMetrics());
        if(drawable!=null){
            // The drawable must be a BitmapDrawable. A new mutable ARGB_8888 copy is made on every
            // draw.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888,true);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // All four corners are rounded. The output is sized to the source bitmap, which the
            // image matrix then places in the view.
            Bitmap roundBitmap = getRoundedCornerBitmap(getContext(),bitmap,pixels,w,h,false,false,false,false);
            // Drawing through the image matrix keeps the configured scaleType in effect for the
            // rounded bitmap.
            canvas.drawBitmap(roundBitmap,getImageMatrix(),null);
        }else{
            super.onDraw(canvas);
        }
    }

    /**
     * Returns a w by h bitmap with the input clipped to a rounded rectangle. Each square flag
     * fills that quadrant so its corner stays sharp. w and h must be positive, because
     * Bitmap.createBitmap rejects a zero size.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels, int w, int h, boolean squareBottomLeft, boolean squareBottomRight,
                                                boolean squareTopLeft, boolean squareTopRight){

        Bitmap output = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);


        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0,0,w,h);
        final RectF rectF = new RectF(rect);
        // The radius is already in pixels.
        final float roundPx = pixels;

        //Make sure that our entire canvas is set to transparent
        paint.setAntiAlias(true);
        canvas.drawARGB(0,0,0,0);
        // Only the full alpha of this colour matters: SRC_IN keeps source pixels wherever this
        // mask is opaque, so the RGB part never shows.
        paint.setColor(color);
        canvas.drawRoundRect(rectF,roundPx,roundPx,paint);

        //Draw rectangles behind parts of the canvas we do not want rounded
        if(squareBottomLeft){
            // For w=200 and h=100, this covers (0,50) to (100,100), the bottom-left quadrant.
            canvas.drawRect(0,h/2,w/2,h,paint);
        }
        if(squareBottomRight){
            canvas.drawRect(w/2,h/2,w,h,paint);
        }
        if(squareTopLeft){
            canvas.drawRect(0,0,w/2,h/2,paint);
        }
        if(squareTopRight){
            canvas.drawRect(w/2,0,w,h/2,paint);
        }

        //Now we can set the xfermode to SRC_IN which will sample the pixels froom both the src and the dst and discard out of bound pixels
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The input is drawn unscaled at the origin; onDraw passes its own size as w by h.
        canvas.drawBitmap(input,0,0,paint);

        return output;

    }
}
