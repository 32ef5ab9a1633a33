/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): where the home
 * server is. The stand-in's home server (MXHomeServer) lives in the process, so the address only
 * names it.
 */
package org.matrix.androidsdk;

import android.net.Uri;

/**
 * The home server's address.
 */
public class HomeServerConnectionConfig {

    private final Uri mHomeServerUri;

    public HomeServerConnectionConfig(Uri homeServerUri) {
        mHomeServerUri = homeServerUri;
    }

    public Uri getHomeserverUri() {
        return mHomeServerUri;
    }
}
