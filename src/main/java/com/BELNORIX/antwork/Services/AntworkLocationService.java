package com.BELNORIX.antwork.Services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Keeps the device's last known location for the attendance check-in and check-out, which sends
 * it along. It asks the fused location provider for updates while it runs; the main activity
 * stops them through the static client and callback when it pauses and starts the service again
 * when it resumes. It needs the fine location
 * permission and stops itself without it.
 */
public class AntworkLocationService extends Service {

    /**
     * A location older than this is not sent.
     */
    private static final long MAX_LOCATION_AGE_MS = 10 * 60 * 1000;
    private static final long UPDATE_INTERVAL_MS = 60 * 1000;

    public static FusedLocationProviderClient mFusedLocationClient;
    public static LocationCallback mLocationCallback;

    private static Location lastLocation;

    /**
     * Returns the last location the service got, or null when there is none or it is older than
     * ten minutes.
     */
    public static Location getValidLocation(Context context) {
        Location location = lastLocation;
        if (location == null || System.currentTimeMillis() - location.getTime() > MAX_LOCATION_AGE_MS) {
            return null;
        }
        return location;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start asks again for the last location and for updates, replacing the earlier
     * request of the same callback.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult != null && locationResult.getLastLocation() != null) {
                        lastLocation = locationResult.getLastLocation();
                    }
                }
            };
        }

        // The device's own last fix serves until the fused provider, which needs Google Play
        // services, reports a newer one.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }

        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        });

        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MS)
                .setFastestInterval(UPDATE_INTERVAL_MS / 2);
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.getMainLooper());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }
}
