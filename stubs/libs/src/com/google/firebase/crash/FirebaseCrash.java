// Stand-in for Firebase Crash Reporting (firebase-crash, not served here): a service, so while
// collection is on, crashes are only recorded in the log before the usual handling goes on.
package com.google.firebase.crash;

import android.util.Log;

/**
 * Turns the recording of uncaught crashes on or off.
 */
public class FirebaseCrash {

    private static volatile boolean collectionEnabled;

    private static boolean handlerInstalled;

    /**
     * On the first call, puts a handler in front of the default one that records each uncaught
     * crash in the log while collection is enabled, then passes the crash on.
     */
    public static synchronized void setCrashCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                if (collectionEnabled) {
                    Log.e("FirebaseCrash", "Uncaught crash in " + thread.getName(), error);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
    }
}
