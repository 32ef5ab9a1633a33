/*
 * Holds one notification entry as Gson reads it from a JSON object, with each field bound to a
 * capitalized key by @SerializedName. Callers then read and write the values through plain
 * accessors, and the class has no logic of its own.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class NotificationCenterDTO {

    /**
     * Each annotation names the exact JSON key for the field below it. The key must match the
     * server's casing, or the field keeps its default value (0, false or null).
     */
    @SerializedName("SenderUserId")
    private int senderUserId;
    @SerializedName("MessageText")
    private String messageText;
    @SerializedName("AddedDate")
    private String addedDate;
    @SerializedName("ImageUrl")
    private String ImageUrl;

    public int getDeliveryStatusId() {
        return deliveryStatusId;
    }

    public void setDeliveryStatusId(int deliveryStatusId) {
        this.deliveryStatusId = deliveryStatusId;
    }

    /**
     * Declared after its accessors, which changes nothing at runtime.
     */
    @SerializedName("DeliveryStatusId")
    private int deliveryStatusId;

    @SerializedName("NotificationId")
    private int notificationId;

    /**
     * Has a getter but no setter, so inside this class only deserialization fills it.
     */
    @SerializedName("CustomPayload")
    private String customPayload;

    @SerializedName("NotificationTypeId")
    private int notificationTypeId;
    @SerializedName("UserId")
    private int userId;

    /**
     * Gson can build the object through this no-argument constructor before it sets the fields.
     */
    public NotificationCenterDTO() {
    }


    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationTypeId() {
        return notificationTypeId;
    }

    public void setNotificationTypeId(int notificationTypeId) {
        this.notificationTypeId = notificationTypeId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getCustomPayload() {
        return customPayload;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
