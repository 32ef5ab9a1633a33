/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): an m.file
 * message content.
 */
package org.matrix.androidsdk.rest.model;

/**
 * A file message: its media URL (mxc://); the body is the file name.
 */
public class FileMessage extends Message {

    public String url;
    public FileInfo info;

    public FileMessage() {
        msgtype = MSGTYPE_FILE;
    }

    public String getMimeType() {
        return (info != null) ? info.mimetype : null;
    }
}
