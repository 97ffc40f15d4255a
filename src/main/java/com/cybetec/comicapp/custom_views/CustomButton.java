package com.cybetec.comicapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * An episode's action button, in one of three states besides buying: in the cart, to download,
 * or to read. The states are drawable states, so a background selector can tell them apart.
 */
public class CustomButton extends AppCompatButton {
    private static final int[] STATE_IN_CART = {com.cybetec.comicapp.R.attr.state_in_cart};
    private static final int[] STATE_DOWNLOAD = {com.cybetec.comicapp.R.attr.state_download};
    private static final int[] STATE_READ = {com.cybetec.comicapp.R.attr.state_read};

    private boolean inCart, download, read;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
        refreshDrawableState();
    }

    public void setDownload(boolean download) {
        this.download = download;
        refreshDrawableState();
    }

    public void setRead(boolean read) {
        this.read = read;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 3);
        if (inCart) mergeDrawableStates(state, STATE_IN_CART);
        if (download) mergeDrawableStates(state, STATE_DOWNLOAD);
        if (read) mergeDrawableStates(state, STATE_READ);
        return state;
    }
}
