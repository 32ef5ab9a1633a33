/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): an m.image
 * message content.
 */
package org.matrix.androidsdk.rest.model;

import android.media.ExifInterface;

import com.google.gson.annotations.SerializedName;

/**
 * An image message: the media URL (mxc://), an optional thumbnail URL and the image info.
 */
public class ImageMessage extends Message {

    public String url;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    public ImageInfo info;

    public ImageMessage() {
        msgtype = MSGTYPE_IMAGE;
    }

    public String getMimeType() {
        return (info != null) ? info.mimetype : null;
    }

    /**
     * The rotation in degrees, 0 when the info gives none.
     */
    public int getRotation() {
        return (info != null && info.rotation != null) ? info.rotation : 0;
    }

    /**
     * The EXIF orientation, ORIENTATION_NORMAL when the info gives none.
     */
    public int getOrientation() {
        return (info != null && info.orientation != null) ? info.orientation : ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Takes the thumbnail URL from the info when the message itself names none; an empty URL
     * counts as none.
     */
    public void checkMediaUrls() {
        if ((thumbnailUrl == null || thumbnailUrl.isEmpty()) && info != null) {
            thumbnailUrl = info.thumbnail_url;
        }
        if (thumbnailUrl != null && thumbnailUrl.isEmpty()) {
            thumbnailUrl = null;
        }
    }
}
