/*
 * Defers autocomplete filtering by queuing each request on a main-thread Handler, so each new
 * keystroke replaces the pending request and only the last text is filtered. The optional loading
 * indicator and placeholder are set from outside. They swap visibility when a request is queued
 * and swap back when the filter reports its result.
 */
package com.cybetec.comicapp.custom_views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A search field that filters once typing pauses, showing a progress indicator instead of its
 * placeholder icon while it filters.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private static final int FILTER = 1;
    private static final long DELAY_MS = 750;

    private ProgressBar loadingIndicator;
    private View placeHolder;

    /**
     * Runs the deferred filter on the main thread. arg1 carries the key code and obj carries the
     * text captured when the message was queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public void setPlaceHolderView(View placeHolder) {
        this.placeHolder = placeHolder;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        showLoading(true);
        // Removing the queued message first restarts the 750 ms wait: typing at 0, 400 and 900 ms
        // filters once, at 1650 ms.
        handler.removeMessages(FILTER);
        handler.sendMessageDelayed(handler.obtainMessage(FILTER, keyCode, 0, text), DELAY_MS);
    }

    @Override
    public void onFilterComplete(int count) {
        showLoading(false);
        super.onFilterComplete(count);
    }

    private void showLoading(boolean loading) {
        if (loadingIndicator != null) loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (placeHolder != null) placeHolder.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
