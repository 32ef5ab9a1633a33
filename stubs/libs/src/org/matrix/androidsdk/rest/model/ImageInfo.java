/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the "info" of an
 * image message, also used for a video's thumbnail.
 */
package org.matrix.androidsdk.rest.model;

/**
 * Size, type and orientation of an image. Missing values stay null.
 */
public class ImageInfo {

    public Integer w;
    public Integer h;
    public String mimetype;
    /** EXIF orientation of the image. */
    public Integer orientation;
    /** Rotation in degrees to apply when showing it. */
    public Integer rotation;
    public String thumbnail_url;
}
