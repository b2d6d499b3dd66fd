// Stand-in for the AMap location SDK 1.x's LocationManagerProxy: answers with Android's last known location.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A request answers once, on the main thread, with the newest last known location of any of the
 * system's providers (GPS only while enabled); with none, with an AMapLocation whose error code is
 * non-zero.
 */
public class LocationManagerProxy {

    /** Error code when no provider knows a location. */
    public static final int ERROR_NO_LOCATION = 12;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(lastKnown(provider));
                }
            }
        });
    }

    private AMapLocation lastKnown(String provider) {
        Location newest = null;
        if (locationManager != null) {
            for (String name : locationManager.getAllProviders()) {
                if (!gpsEnabled && LocationManager.GPS_PROVIDER.equals(name)) {
                    continue;
                }
                try {
                    Location location = locationManager.getLastKnownLocation(name);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission for, or no such, provider
                }
            }
        }
        if (newest == null) {
            return new AMapLocation(provider, new AMapLocException(ERROR_NO_LOCATION, "no location"));
        }
        return new AMapLocation(newest);
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
    }
}
