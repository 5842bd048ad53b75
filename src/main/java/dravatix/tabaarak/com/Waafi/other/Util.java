/*
 * Reports whether the device has a connected network, asking ConnectivityManager through the
 * Context given at construction.
 */
package dravatix.tabaarak.com.Waafi.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
    private final Context context;

    public Util(Context context) {
        this.context = context;
    }

    /**
     * True when a network is connected.
     */
    public boolean hasNetworkAccess() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no network is active. That case, and a network that is still
        // connecting, both give false.
        return network != null && network.isConnected();
    }
}
