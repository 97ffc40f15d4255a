/*
 * Stand-in for the connectivity checker library, which no registry here serves. It asks Android's
 * ConnectivityManager for the state and tells each listener, on the main thread: a new listener
 * at once, and all of them when a connectivity change is broadcast. Listeners are held weakly.
 */
package com.treebo.internetavailabilitychecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternetAvailabilityChecker {
    private static InternetAvailabilityChecker instance;

    private final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<WeakReference<InternetConnectivityListener>> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    private InternetAvailabilityChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        instance = new InternetAvailabilityChecker(context);
    }

    public static synchronized InternetAvailabilityChecker getInstance() {
        if (instance == null) throw new IllegalStateException("Call InternetAvailabilityChecker.init(Context) first");
        return instance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        listeners.add(new WeakReference<>(listener));
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    publish();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        mainThread.post(() -> listener.onInternetConnectivityChanged(isConnected()));
    }

    public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        listeners.removeIf(ref -> ref.get() == null || ref.get() == listener);
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void publish() {
        boolean connected = isConnected();
        for (WeakReference<InternetConnectivityListener> ref : listeners) {
            InternetConnectivityListener l = ref.get();
            if (l == null) listeners.remove(ref);
            else mainThread.post(() -> l.onInternetConnectivityChanged(connected));
        }
    }
}
