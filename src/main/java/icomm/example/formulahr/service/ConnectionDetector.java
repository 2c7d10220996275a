/*
 * Reports on demand whether the device has an active network that is connected or connecting, and
 * whether the GPS location provider is switched on. Each method fetches its system service afresh,
 * so the answer reflects the moment of the call.
 */
package icomm.example.formulahr.service;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;

    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the method answers false.
        if (info != null)
            if (info.isConnectedOrConnecting()) {
                return true;
            }
        return false;
    }

    public boolean isGPSenable() {
        LocationManager service = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


}
