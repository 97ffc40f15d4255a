/*
 * Part of the connectivity checker stand-in (see InternetAvailabilityChecker.java).
 */
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
