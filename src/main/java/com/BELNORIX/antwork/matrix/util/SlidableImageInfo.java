package com.BELNORIX.antwork.matrix.util;

import java.io.Serializable;

/**
 * One image of a room, as the image slider shows it: its media URL, rotation, EXIF orientation,
 * MIME type and the id of its event.
 */
public class SlidableImageInfo implements Serializable {

    public String mImageUrl;
    public int mRotationAngle;
    public int mOrientation;
    public String mMimeType;
    public String midentifier;
}
