/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a read receipt.
 */
package org.matrix.androidsdk.rest.model;

/**
 * The last event a user has read in a room, and when.
 */
public class ReceiptData {

    public String userId;
    public String eventId;
    public long originServerTs;

    public ReceiptData(String userId, String eventId, long originServerTs) {
        this.userId = userId;
        this.eventId = eventId;
        this.originServerTs = originServerTs;
    }
}
