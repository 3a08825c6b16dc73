package com.obvevex.hearingaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Tells whether location (GPS) is on; when it is off, opens the location settings so that the
 * answer comes back to the activity's onActivityResult with GPS_REQUEST.
 */
public class GpsUtils {
    public static final int GPS_REQUEST = 1001;

    private final Activity activity;
    private final LocationManager locationManager;

    public GpsUtils(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void turnGPSOn(onGpsListener listener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (listener != null) {
                listener.gpsStatus(true);
            }
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
