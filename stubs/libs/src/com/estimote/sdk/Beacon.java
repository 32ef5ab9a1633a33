// Stand-in for the Estimote SDK 0.x (com.estimote.sdk, not served here; beacons are a device):
// one beacon in range, as handed to BeaconManager.deliverBeacons.
package com.estimote.sdk;

import java.util.UUID;

/**
 * A beacon's identity (proximity UUID, major, minor) and the signal strength it was received at.
 */
public class Beacon {

    private final UUID proximityUUID;

    private final int major;

    private final int minor;

    private final int rssi;

    /**
     * @param rssi received signal strength in dBm, e.g. -60 (nearer) or -90 (farther)
     */
    public Beacon(UUID proximityUUID, int major, int minor, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }
}
