/*
 * One shared instance answers the online check. getInstance must run before isOnline because it
 * stores the context, and each call swaps in the application context, so no activity is held.
 */
package ir.bridatix.photoeditor.HarkUtilis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class DeviceStatus {

    private static DeviceStatus instance;
    private Context context;

    public static DeviceStatus getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStatus();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
