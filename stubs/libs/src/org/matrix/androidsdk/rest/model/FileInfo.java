/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the "info" of a
 * file message.
 */
package org.matrix.androidsdk.rest.model;

/**
 * The type of a file.
 */
public class FileInfo {

    public String mimetype;
}
