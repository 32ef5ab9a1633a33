/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the answer of a
 * request to the home server, delivered on the main thread.
 */
package org.matrix.androidsdk.rest.callback;

import org.matrix.androidsdk.rest.model.MatrixError;

/**
 * Told of the result of one request: success, a network error, an error answered by the server,
 * or an unexpected failure.
 */
public interface ApiCallback<T> {

    void onSuccess(T info);

    void onNetworkError(Exception e);

    void onMatrixError(MatrixError e);

    void onUnexpectedError(Exception e);
}
