/*
 * Wraps FingerprintManager's callback for one scan: startAuth registers this object as the
 * callback. The system's error, failure and success calls then go to the listener, with errors and
 * unrecognized fingers both reported through authenticationFailed as a message string.
 */
package com.BELNORIX.base.Helpers;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Runs one fingerprint authentication and reports its outcome to the listener.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    public interface FingerprintHelperListener {
        void authenticationFailed(String errorMessage);

        void authenticationSucceeded(FingerprintManager.AuthenticationResult result);
    }

    private final FingerprintHelperListener listener;

    public FingerprintHelper(FingerprintHelperListener listener) {
        this.listener = listener;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The CancellationSignal is created here and not kept. Flags must be 0, and a null handler
        // delivers the callbacks on the main thread's looper.
        manager.authenticate(cryptoObject, new CancellationSignal(), 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // String.valueOf turns a null errString into the text "null" rather than throwing.
        listener.authenticationFailed(String.valueOf(errString));
    }

    @Override
    public void onAuthenticationFailed() {
        // The system gives no text for an unrecognized finger, so a fixed message stands in; the
        // sensor keeps listening after this call.
        listener.authenticationFailed("Fingerprint not recognized");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.authenticationSucceeded(result);
    }
}
