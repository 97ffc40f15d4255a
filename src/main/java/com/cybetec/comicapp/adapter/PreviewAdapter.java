/*
 * Shows up to four preview image URIs as thumbnails and opens a full-screen popup viewer when one
 * is tapped. All view holders share one PopupWindow and one ImageSwitcher, which are set up in
 * onCreateViewHolder. onBindViewHolder attaches a click listener that fills the switcher with the
 * tapped image and dims the screen behind the popup. Inside the popup, a gesture detector turns
 * horizontal flings into next or previous image, tracked in imagePosition, and a single tap closes
 * it. Full images are read from Fresco's disk cache by getFrescoBitmap, not downloaded again.
 */
package com.cybetec.comicapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.viewer.helpers.ItemClickListener;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
    /**
     * A fling counts as a swipe only when the finger travels more than this many pixels
     * horizontally between the down and up events; VELOCITY_THRESHOLD is the minimum absolute x
     * speed in pixels per second.
     */
    public static final int SWIPE_THRESHOLD = 120;
    public static final int VELOCITY_THRESHOLD = 200;
    /**
     * One popup serves the whole adapter; each time a view holder is created, its content view and
     * the imageSwitcher field are replaced.
     */
    public PopupWindow popup = new PopupWindow();
    Context context;
    ArrayList<String> previews;
    /**
     * Index of the image shown in the popup; it is set on tap and moved by flings.
     */
    int imagePosition;
    ImageSwitcher imageSwitcher;
    Dialog myDialog;

    public PreviewAdapter(Context context, ArrayList<String> previews) {
        this.context = context;
        this.previews = previews;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_item_detail, parent, false);
        // Each call inflates a fresh popup layout and installs it as the shared popup's content,
        // so every click listener uses the switcher from the most recently created holder.
        View popupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview, null);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Measures the popup layout with no size limits so it has a measured size before the popup
        // shows it.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(width, height);
        imageSwitcher = popupView.findViewById(R.id.switcher);
        // The popup window fills the screen, and setFocusable lets it take touches and the back
        // key.
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setContentView(popupView);
        popup.setFocusable(true);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The thumbnail loads through Fresco; the full image later comes from the cache entry for
        // the same URI.
        holder.imgView.setImageURI(Uri.parse(previews.get(position)));
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Uses the position the holder passes at click time rather than the bound
                // position, so the index matches the row's current place.
                imagePosition = position;
                if (isLongClick) {
                    Toast.makeText(context, "#" + position + " - " + previews.get(position) + " (Long click)", Toast.LENGTH_SHORT).show();
                } else {
                    // If the image is not in Fresco's disk cache, getFrescoBitmap returns null and
                    // the drawable shows nothing.
                    imageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), getFrescoBitmap(Uri.parse(previews.get(position)))));
                    popup.showAtLocation(view, Gravity.CENTER, 0, 0);
                    // Dimming must come after showAtLocation, because only an attached popup has a
                    // container carrying WindowManager layout params to update.
                    dimBehind(popup);
                    GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // The animations are cleared before the switcher is emptied, so the
                            // next opening shows its first image without a slide.
                            popup.dismiss();
                            imageSwitcher.setInAnimation(null);
                            imageSwitcher.setOutAnimation(null);
                            imageSwitcher.setImageDrawable(null);
                            return true;
                        }
                        @Override
                        public boolean onDown(MotionEvent e) {
                            // onDown must return true, or the detector stops reporting taps and
                            // flings for this gesture.
                            return true;
                        }
                        @Override
                        public boolean onFling(MotionEvent event1, MotionEvent event2,float velocityX, float velocityY) {
                            boolean result = false;
                            // A leftward swipe of more than 120 px, fast enough, advances. Example
                            // with four items at index 3: the test 3 < 3 fails, so the index is
                            // pinned at 3 and the image stays.
                            if (event1.getX() - event2.getX() > SWIPE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                                result = true;
                                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.switcher_in));
                                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.switcher_left_out));
                                if (imagePosition >= 0 && imagePosition < getItemCount() - 1 ) {
                                    imagePosition = imagePosition + 1;
                                    imageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), getFrescoBitmap(Uri.parse(previews.get(imagePosition)))));
                                } else {
                                    imagePosition = getItemCount() - 1;
                                }
                            } else if (event2.getX() - event1.getX() > SWIPE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                                result = true;
                                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.switcher_left_in));
                                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.switcher_out));
                                // A rightward swipe goes back; at index 0 the test fails, so the
                                // index stays 0 and the image does not change.
                                if (imagePosition > 0 && imagePosition <= getItemCount() ) {
                                    imagePosition = imagePosition - 1;
                                    imageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), getFrescoBitmap(Uri.parse(previews.get(imagePosition)))));
                                } else {
                                    imagePosition = 0;
                                }
                            }
                            return result;
                        }
                    };
                    final GestureDetector gestureDetector = new GestureDetector(context, simpleGestureListener);
                    // The touch listener consumes every event so the popup handles the gesture
                    // itself; each tap installs a new detector that replaces the previous one.
                    imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            gestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the count at four: with six URIs only indices 0 to 3 show, and flings in the popup
        // also stop at index 3.
        return previews.size()<4 ? previews.size() : 4;
    }

    /**
     * Forwards both plain and long clicks to the listener set during binding, passing the holder's
     * current position and a flag for a long click.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public SimpleDraweeView imgView;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgCover1);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }

    /**
     * Adds a 0.7 dim behind a showing popup by updating the layout params of its window-level
     * view. Which ancestor that view is depends on two things: whether the popup has a background,
     * which adds a wrapper layer, and the API level, since from Android M the content sits one
     * level deeper.
     */
    public static void dimBehind(PopupWindow popupWindow) {
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        wm.updateViewLayout(container, p);
    }

    /**
     * Looks up this URI's encoded image in Fresco's main disk cache, using the default cache key,
     * and decodes the cached file into a full bitmap; returns null when the cache holds no entry
     * for the key.
     */
    private Bitmap getFrescoBitmap(Uri uri){
        final ImageRequest imageRequest = ImageRequest.fromUri(uri);
        final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);

        if(ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)){
            File result = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
            return BitmapFactory.decodeFile(result.getAbsolutePath());
        }
        return null;
    }



}
