/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): signs a user in on
 * the home server (the stand-in's in-memory MXHomeServer).
 */
package org.matrix.androidsdk.rest.client;

import android.os.Handler;
import android.os.Looper;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.MXHomeServer;
import org.matrix.androidsdk.rest.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.Credentials;

/**
 * Password login; the answer comes on the main thread.
 */
public class LoginRestClient {

    /**
     * A client of the home server at this address; the stand-in's one server is in the process.
     */
    public LoginRestClient(HomeServerConnectionConfig hsConfig) {
    }

    /**
     * Signs in with a user id and password, and hands the credentials to the callback.
     */
    public void loginWithUser(final String user, final String password, final ApiCallback<Credentials> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            final Credentials credentials = MXHomeServer.getInstance().login(user, password);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(credentials);
                }
            });
        } catch (final MXHomeServer.ServerException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMatrixError(e.error);
                }
            });
        }
    }
}
