/*
 * Reports connectivity from the system ConnectivityManager; StartActivity asks it before trying
 * the token login.
 */
package pl.quarirex.weles3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionState {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and the
        // short-circuit keeps isConnected from being called then.
        return networkInfo != null && networkInfo.isConnected();
    }
}
