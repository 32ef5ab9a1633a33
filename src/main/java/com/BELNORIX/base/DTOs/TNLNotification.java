/*
 * Holds a push notification's details: two flags telling whether it woke the app or arrived while
 * the app was running, the notification, type and sender ids, and a payload of any shape.
 */
package com.BELNORIX.base.DTOs;

public class TNLNotification {

    /**
     * Both flags default to false and the int ids to 0 until their setters run.
     */
    private boolean IsNotification_WakesTheAppUp;
    private boolean IsNotification_ReceivedAtAppRunTime;
    private int NotificationId;
    private int NotificationTypeId;
    private int SenderUserId;
    /**
     * Typed as Object so any payload fits; readers must cast or convert it to the type they
     * expect, and it is null until set.
     */
    private Object CustomPayload;

    public TNLNotification() {
    }

    public Object getCustomPayload() {
        return CustomPayload;
    }

    public void setCustomPayload(Object customPayload) {
        this.CustomPayload = customPayload;
    }

    public boolean isNotification_WakesTheAppUp() {
        return IsNotification_WakesTheAppUp;
    }

    public void setNotification_WakesTheAppUp(boolean notification_WakesTheAppUp) {
        IsNotification_WakesTheAppUp = notification_WakesTheAppUp;
    }

    public boolean isNotification_ReceivedAtAppRunTime() {
        return IsNotification_ReceivedAtAppRunTime;
    }

    public void setNotification_ReceivedAtAppRunTime(boolean notification_ReceivedAtAppRunTime) {
        IsNotification_ReceivedAtAppRunTime = notification_ReceivedAtAppRunTime;
    }

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int notificationId) {
        NotificationId = notificationId;
    }

    public int getNotificationTypeId() {
        return NotificationTypeId;
    }

    public void setNotificationTypeId(int notificationTypeId) {
        NotificationTypeId = notificationTypeId;
    }

    public int getSenderUserId() {
        return SenderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.SenderUserId = senderUserId;
    }
}
