// Stand-in for the Estimote SDK 0.x (com.estimote.sdk, not served here; beacons are a device):
// the set of beacons a manager ranges for.
package com.estimote.sdk;

import java.util.UUID;

/**
 * Beacons matching a proximity UUID and, where not null, a major and a minor; a null field
 * matches any value.
 */
public class Region {

    private final String identifier;

    private final UUID proximityUUID;

    private final Integer major;

    private final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    /**
     * True when the beacon falls in this region.
     */
    boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }

    @Override
    public String toString() {
        return "Region{" + identifier + ", " + proximityUUID + ", " + major + ", " + minor + "}";
    }
}
