/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the "info" of a
 * video message.
 */
package org.matrix.androidsdk.rest.model;

/**
 * Type of a video, and its thumbnail.
 */
public class VideoInfo {

    public String mimetype;
    public String thumbnail_url;
    public ImageInfo thumbnail_info;
}
