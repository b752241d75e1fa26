package com.melmemex.arts.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melmemex.arts.AppContext;

/**
 * Device position from the system's last known location (GPS, else network). The callers ask
 * for the location permission first.
 */
public class GPSUtils {

    private static final GPSUtils INSTANCE = new GPSUtils();

    private GPSUtils() {
    }

    public static GPSUtils getInstance() {
        return INSTANCE;
    }

    /**
     * "latitude,longitude" for the geocoder's location= parameter; "" when no position is known.
     */
    public String getProvince() {
        Location location = getLocation();
        if (location == null) {
            return "";
        }
        // Double's default text, e.g. "31.2,121.5", with no fixed number of decimals.
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * Nothing here checks the permission; without it getLastKnownLocation throws
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    private Location getLocation() {
        LocationManager manager = (LocationManager) AppContext.context().getSystemService(Context.LOCATION_SERVICE);
        // No new fix is requested. The result may be old, and it is null when neither provider has
        // one.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
