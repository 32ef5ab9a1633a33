/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): an m.video
 * message content.
 */
package org.matrix.androidsdk.rest.model;

/**
 * A video message: its media URL (mxc://) and the video info with its thumbnail.
 */
public class VideoMessage extends Message {

    public String url;
    public VideoInfo info;

    public VideoMessage() {
        msgtype = MSGTYPE_VIDEO;
    }

    public String getVideoMimeType() {
        return (info != null) ? info.mimetype : null;
    }

    /**
     * An empty thumbnail URL counts as none.
     */
    public void checkMediaUrls() {
        if (info != null && info.thumbnail_url != null && info.thumbnail_url.isEmpty()) {
            info.thumbnail_url = null;
        }
    }
}
