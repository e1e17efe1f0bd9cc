/*
 * Answers whether the device has a connected network by asking ConnectivityManager for the active
 * network on every call to isOnline; nothing is cached.
 */
package org.prinedor.movie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false rather than an error; the tests reach this by setting the
        // active network info to null.
        return info != null && info.isConnected();
    }
}
