// Stand-in for the Estimote SDK 0.x (com.estimote.sdk, not served here): beacons are a device,
// so nothing is scanned; a manager keeps the listeners and regions the app gives it, and the
// beacons in range are handed in through deliverBeacons (by a test or the start).
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ranges beacons for the app: once connected, each region passed to startRanging gets the
 * beacons in range that match it, strongest signal first, through the ranging listener on the
 * main thread.
 */
public class BeaconManager {

    /**
     * Told when the manager is ready for ranging.
     */
    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    /**
     * Told the beacons of a ranged region in range.
     */
    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> list);
    }

    /**
     * Told when scanning starts and stops.
     */
    public interface ScanStatusListener {
        void onScanStart();

        void onScanStop();
    }

    /**
     * Managers alive in the process; one dropped by the app goes when it is collected.
     */
    private static final Map<BeaconManager, Boolean> MANAGERS = new WeakHashMap<>();

    private final List<Region> rangedRegions = new ArrayList<>();

    private RangingListener rangingListener;

    private ScanStatusListener scanStatusListener;

    private long foregroundScanPeriodMillis;

    private long foregroundWaitTimeMillis;

    private long backgroundScanPeriodMillis;

    private long backgroundWaitTimeMillis;

    private boolean connected;

    public BeaconManager(Context context) {
        synchronized (MANAGERS) {
            MANAGERS.put(this, Boolean.TRUE);
        }
    }

    public void setScanStatusListener(ScanStatusListener listener) {
        scanStatusListener = listener;
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    /**
     * Sets how long a scan lasts and the pause after it while the app is in the foreground; the
     * stand-in keeps the values, as it does no scanning.
     */
    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        foregroundScanPeriodMillis = scanPeriodMillis;
        foregroundWaitTimeMillis = waitTimeMillis;
    }

    /**
     * As {@link #setForegroundScanPeriod}, for the app in the background.
     */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        backgroundScanPeriodMillis = scanPeriodMillis;
        backgroundWaitTimeMillis = waitTimeMillis;
    }

    /**
     * Connects the manager; the callback is told on the main thread.
     */
    public void connect(final ServiceReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            callback.onServiceReady();
        });
    }

    /**
     * Ranges the region from now on and reports the start of scanning.
     */
    public void startRanging(Region region) {
        if (!connected) {
            throw new IllegalStateException("startRanging before the manager is connected");
        }
        synchronized (rangedRegions) {
            rangedRegions.add(region);
        }
        if (scanStatusListener != null) {
            scanStatusListener.onScanStart();
        }
    }

    /**
     * Stops ranging and lets the manager go: it gets no more beacons.
     */
    public void disconnect() {
        synchronized (rangedRegions) {
            rangedRegions.clear();
        }
        synchronized (MANAGERS) {
            MANAGERS.remove(this);
        }
        connected = false;
    }

    /**
     * Drops every manager, as the end of the process that held them does (a test's fresh start).
     */
    public static void disconnectAll() {
        List<BeaconManager> managers;
        synchronized (MANAGERS) {
            managers = new ArrayList<>(MANAGERS.keySet());
        }
        for (BeaconManager manager : managers) {
            manager.disconnect();
        }
    }

    /**
     * Hands in the beacons now in range. Every manager ranging a region gets, on the main thread,
     * the beacons that match that region, strongest signal (highest RSSI) first.
     */
    public static void deliverBeacons(List<Beacon> beaconsInRange) {
        List<Beacon> sorted = new ArrayList<>(beaconsInRange);
        Collections.sort(sorted, (a, b) -> Integer.compare(b.getRssi(), a.getRssi()));
        List<BeaconManager> managers;
        synchronized (MANAGERS) {
            managers = new ArrayList<>(MANAGERS.keySet());
        }
        for (BeaconManager manager : managers) {
            List<Region> regions;
            synchronized (manager.rangedRegions) {
                regions = new ArrayList<>(manager.rangedRegions);
            }
            for (Region region : regions) {
                List<Beacon> matching = new ArrayList<>();
                for (Beacon beacon : sorted) {
                    if (region.matches(beacon)) {
                        matching.add(beacon);
                    }
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (manager.rangingListener != null) {
                        manager.rangingListener.onBeaconsDiscovered(region, matching);
                    }
                });
            }
        }
    }
}
