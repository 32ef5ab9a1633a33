/*
 * Holds counters and last-seen ids for new messages and notifications, parsed by Gson and
 * read-only. Implementing Serializable lets an instance be written with Java object serialization,
 * which the int fields support directly.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPortalBroadcastDTO implements Serializable{

    /**
     * Each int defaults to 0 when its key is absent, so a zero count and a missing count look the
     * same.
     */
    @SerializedName("NewMessagesTotalCount")
    private int newMessagesTotalCount;

    @SerializedName("LastMessageId")
    private int lastMessageId;

    @SerializedName("NewNotificationsTotalCount")
    private int newNotificationsTotalCount;

    @SerializedName("LastNotificationId")
    private int lastNotificationId;


    public int getNewMessagesTotalCount() {
        return newMessagesTotalCount;
    }

    public int getLastMessageId() {
        return lastMessageId;
    }

    public int getNewNotificationsTotalCount() {
        return newNotificationsTotalCount;
    }

    public int getLastNotificationId() {
        return lastNotificationId;
    }
}
