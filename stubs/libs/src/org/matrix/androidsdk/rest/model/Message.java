/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the content of an
 * m.room.message event.
 */
package org.matrix.androidsdk.rest.model;

/**
 * A message content: its type (m.text, m.emote, m.notice, m.image, m.file, m.video) and body.
 */
public class Message {

    public static final String MSGTYPE_TEXT = "m.text";
    public static final String MSGTYPE_EMOTE = "m.emote";
    public static final String MSGTYPE_NOTICE = "m.notice";
    public static final String MSGTYPE_IMAGE = "m.image";
    public static final String MSGTYPE_FILE = "m.file";
    public static final String MSGTYPE_VIDEO = "m.video";

    public String msgtype;
    public String body;
}
