// Stand-in for the Estimote SDK 0.x (com.estimote.sdk, not served here): checks what beacon
// ranging needs on this device (location permission, Bluetooth on, location on) and reports
// what is missing.
package com.estimote.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.EnumSet;

/**
 * Checks the device for beacon ranging.
 */
public class SystemRequirementsChecker {

    /**
     * What ranging can lack.
     */
    public enum Requirement {
        LOCATION_PERMISSION,
        BLUETOOTH_DISABLED,
        LOCATION_DISABLED
    }

    /**
     * Told what is missing, when something is.
     */
    public interface Callback {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    private static final int REQUEST_LOCATION_PERMISSION = 0x5C;

    /**
     * Returns true when nothing is missing; otherwise tells the callback what is and returns
     * false.
     */
    public static boolean check(Activity activity, Callback callback) {
        EnumSet<Requirement> missing = findMissing(activity);
        if (missing.isEmpty()) {
            return true;
        }
        callback.onRequirementsMissing(missing);
        return false;
    }

    /**
     * As {@link #check}, but asks the user to fix what is missing: the system's permission
     * request, the system's request to turn Bluetooth on, and a dialog that opens the location
     * settings.
     */
    public static boolean checkWithDefaultDialogs(final Activity activity) {
        EnumSet<Requirement> missing = findMissing(activity);
        if (missing.contains(Requirement.LOCATION_PERMISSION)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
        if (missing.contains(Requirement.BLUETOOTH_DISABLED) && BluetoothAdapter.getDefaultAdapter() != null) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        if (missing.contains(Requirement.LOCATION_DISABLED)) {
            new AlertDialog.Builder(activity)
                    .setMessage("Turn on location to find beacons nearby.")
                    .setPositiveButton("Settings", (dialog, which) ->
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton("Cancel", null)
                    .show();
        }
        return missing.isEmpty();
    }

    private static EnumSet<Requirement> findMissing(Context context) {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Requirement.LOCATION_PERMISSION);
        }
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null || !bluetooth.isEnabled()) {
            missing.add(Requirement.BLUETOOTH_DISABLED);
        }
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (location == null || !(location.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || location.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            missing.add(Requirement.LOCATION_DISABLED);
        }
        return missing;
    }
}
