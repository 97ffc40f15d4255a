/*
 * Pager adapter over the slides list: each page is inflated fresh from slide_item, given its
 * slide's picture address and title, added to the container and returned as its own key, which
 * isViewFromObject compares by identity; destroyItem removes it again. getItemPosition always
 * returns POSITION_NONE, so after notifyDataSetChanged the pager rebuilds every page from the
 * current list.
 */
package com.cybetec.comicapp.adapter.custom_slider;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cybetec.comicapp.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import kotlin.Triple;

/**
 * The library's banner: one page per slide, its picture and its title (first: picture, second:
 * title, third: link).
 */
public class CustomSliderAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Public and read on every call, so changes to it show once notifyDataSetChanged is called.
     */
    public ArrayList<Triple<String, String, String>> slides;

    public CustomSliderAdapter(Context context, ArrayList<Triple<String, String, String>> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.slide_item, container, false);
        Triple<String, String, String> slide = slides.get(position);
        // A null picture address leaves the image unset; the third element is not read here.
        if (slide.getFirst() != null) ((SimpleDraweeView) page.findViewById(R.id.slide_image)).setImageURI(Uri.parse(slide.getFirst()));
        ((TextView) page.findViewById(R.id.slide_title)).setText(slide.getSecond());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
