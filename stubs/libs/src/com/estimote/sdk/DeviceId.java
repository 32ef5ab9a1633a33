// Stand-in for the Estimote SDK 0.x (com.estimote.sdk, not served here): a beacon's device id
// as read from the payload of an NFC record.
package com.estimote.sdk;

/**
 * A device id made of raw bytes, written as lower-case hex in brackets, e.g. "[0a1b2c]".
 */
public class DeviceId {

    private final byte[] bytes;

    private DeviceId(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public static DeviceId fromBytes(byte[] bytes) {
        return new DeviceId(bytes);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.append(']').toString();
    }
}
