/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): an ApiCallback
 * that tells the user of errors.
 */
package org.matrix.androidsdk.rest.callback;

import android.app.Activity;
import android.widget.Toast;

import org.matrix.androidsdk.rest.model.MatrixError;

/**
 * Callback whose error handlers show the error in a toast on the given activity (none when it is
 * null); subclasses override onSuccess and may add to the error handlers.
 */
public class SimpleApiCallback<T> implements ApiCallback<T> {

    private final Activity mActivity;

    public SimpleApiCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onSuccess(T info) {
    }

    @Override
    public void onNetworkError(Exception e) {
        showError(e.getLocalizedMessage());
    }

    @Override
    public void onMatrixError(MatrixError e) {
        showError(e.getLocalizedMessage());
    }

    @Override
    public void onUnexpectedError(Exception e) {
        showError(e.getLocalizedMessage());
    }

    private void showError(String message) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }
}
