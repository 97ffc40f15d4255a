/*
 * Checkout screen: onCreate injects the service, builds the order from the saved cart and the
 * session, sends it with checkPay on an IO thread and handles the answer on the main thread. A
 * true status with a non-empty page address loads that address in the web view; a false status, an
 * empty address or any error shows a message instead, and each outcome hides the progress view.
 * The subscription is kept in order and disposed in onDestroy, so an answer arriving later no
 * longer touches the views.
 */
package com.cybetec.comicapp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.utils.HttpActivity;

import javax.inject.Inject;
import javax.inject.Named;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Checkout: orders the cart for the signed-in user (intouch/command), then shows the payment
 * page that the answer names, or the refusal.
 */
public class Paiement extends HttpActivity {
    @Inject
    @Named("secure")
    ArtefactsService artefactsService;

    private Disposable order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request below, which reads artefactsService; the field is unset
        // until then.
        getHttpComponent().inject(this);
        setContentView(R.layout.activity_paiement);
        Toolbar toolbar = findViewById(R.id.paiement_toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        WebView page = findViewById(R.id.paiement_page);
        TextView message = findViewById(R.id.paiement_message);
        View progress = findViewById(R.id.paiement_progress);

        SessionPreference session = new SessionPreference(this);
        order = ApplicationController.Companion.getMInstance()
                .checkPay(session.getTokenSession(), artefactsService,
                        CartActivity.loadData(new CustomSharedPreference(this), session))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pay -> {
                    progress.setVisibility(View.GONE);
                    // Status is checked first, so the address is only examined on a true status.
                    if (pay.getStatus() && !pay.getFile().isEmpty()) {
                        page.setVisibility(View.VISIBLE);
                        page.loadUrl(pay.getFile());
                    } else {
                        message.setText(R.string.payment_refused);
                    }
                }, error -> {
                    progress.setVisibility(View.GONE);
                    message.setText(R.string.unknown_error);
                });
    }

    @Override
    protected void onDestroy() {
        order.dispose();
        super.onDestroy();
    }
}
