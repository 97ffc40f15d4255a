/*
 * Broadcast receiver that turns connectivity broadcasts into a boolean passed to one static
 * listener, plus static helpers for checking connectivity. The listener field is shared by all
 * receiver instances, so setting it replaces any earlier listener.
 */
package com.cybetec.comicapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * When this is null, broadcasts are still received but nobody is notified.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network (null), and also when the active one is neither
        // connected nor connecting.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();


        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public static boolean isConnected(){
        return false;
    }

    public static boolean isInternet() {

        boolean connected;
        // Any failure of the host name lookup, such as an unknown host, is caught and reported as
        // false.
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            if (ipAddr.equals("")) {
                connected = false;
            } else {
                connected = true;
            }

        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }


    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

}
