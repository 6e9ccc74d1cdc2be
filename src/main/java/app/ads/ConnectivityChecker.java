/*
 * Tells whether the active network is both available and connected, so the ad loaders and show
 * tasks can skip work when offline. The one shared instance queries ConnectivityManager on each
 * call and caches the answer in lastOnline. If the query throws, it logs and returns that cached
 * answer, which is false before any successful check.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    public static ConnectivityChecker instance = new ConnectivityChecker();
    public ConnectivityManager connectivityManager;
    public boolean lastOnline = false;

    public boolean isOnline(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return lastOnline = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
            return lastOnline;
        }
    }
}
