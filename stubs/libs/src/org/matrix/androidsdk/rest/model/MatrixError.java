/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): an error answered
 * by the home server.
 */
package org.matrix.androidsdk.rest.model;

import java.util.Arrays;
import java.util.List;

/**
 * An error code (M_FORBIDDEN, M_UNKNOWN_TOKEN...) and its message.
 */
public class MatrixError {

    public static final String FORBIDDEN = "M_FORBIDDEN";
    public static final String UNKNOWN_TOKEN = "M_UNKNOWN_TOKEN";
    public static final String NOT_FOUND = "M_NOT_FOUND";
    public static final String BAD_JSON = "M_BAD_JSON";

    private static final List<String> SUPPORTED_CODES = Arrays.asList(FORBIDDEN, UNKNOWN_TOKEN, NOT_FOUND, BAD_JSON);

    public String errcode;
    public String error;

    public MatrixError() {
    }

    public MatrixError(String errcode, String error) {
        this.errcode = errcode;
        this.error = error;
    }

    /**
     * True for the error codes this SDK knows how to tell the user about.
     */
    public boolean isSupportedErrorCode() {
        return SUPPORTED_CODES.contains(errcode);
    }

    public String getLocalizedMessage() {
        return (error != null) ? error : errcode;
    }
}
