/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat.lbs): between startMonitor and stopMonitor it
 * asks the LocationManager for GPS updates with the option's minTime and minDistance, and keeps
 * the last location received.
 */
package com.tencent.stat.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.tencent.stat.StatService;

/**
 * Updates arrive on the main looper; without location permission startMonitor only logs a warning,
 * and a default option leaves minTime and minDistance at zero.
 */
public class StatGpsMonitor {
    private static final StatGpsMonitor instance = new StatGpsMonitor();

    private StatGpsOption option = new StatGpsOption();
    private volatile Location lastLocation;
    private final LocationListener listener = location -> lastLocation = location;

    public static StatGpsMonitor getInstance() {
        return instance;
    }

    public void init(StatGpsOption gpsOption) {
        option = gpsOption;
    }

    private LocationManager locationManager() {
        return (LocationManager) StatService.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void startMonitor() {
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, option.minTime,
                    option.minDistance, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(StatService.TAG, "no location permission: " + e.getMessage());
        }
    }

    public void stopMonitor() {
        locationManager().removeUpdates(listener);
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
