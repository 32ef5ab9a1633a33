package com.BELNORIX.antwork.matrix.util;

import android.content.Context;
import android.net.Uri;

import com.BELNORIX.base.Helpers.AppHelper;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.db.MXMediasCache;
import org.matrix.androidsdk.rest.model.Credentials;

/**
 * Holds the member's chat session for the whole app. The session's credentials are kept in the
 * shared preferences, so that after a restart the session is rebuilt from them.
 */
public class Matrix {

    private static final String CHAT_USER_ID = "CHAT_USER_ID";
    private static final String CHAT_ACCESS_TOKEN = "CHAT_ACCESS_TOKEN";
    private static final String CHAT_HOME_SERVER = "CHAT_HOME_SERVER";

    private static Matrix instance;

    private final Context appContext;
    private MXSession defaultSession;

    private Matrix(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The instance of the running application.
     */
    public static synchronized Matrix getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new Matrix(context);
        }
        return instance;
    }

    /**
     * The session of the member, rebuilt from the stored credentials when needed; null when no
     * member is signed in to the chat.
     */
    public MXSession getDefaultSession() {
        if (defaultSession == null) {
            String accessToken = AppHelper.getSharedPreferences(appContext, CHAT_ACCESS_TOKEN);
            if (!AppHelper.isStringNullOrEmpty(accessToken)) {
                Credentials credentials = new Credentials(AppHelper.getSharedPreferences(appContext, CHAT_USER_ID), accessToken);
                Uri homeServerUri = Uri.parse(AppHelper.getSharedPreferences(appContext, CHAT_HOME_SERVER));
                defaultSession = new MXSession(new HomeServerConnectionConfig(homeServerUri), credentials, appContext);
            }
        }
        return defaultSession;
    }

    /**
     * The session of this chat user id; the default session when the id is null.
     */
    public static MXSession getMXSession(Context context, String matrixId) {
        MXSession session = getInstance(context).getDefaultSession();
        if (session != null && matrixId != null && !matrixId.equals(session.getMyUserId())) {
            return null;
        }
        return session;
    }

    /**
     * The media cache of the default session, or null without one.
     */
    public MXMediasCache getMediasCache() {
        MXSession session = getDefaultSession();
        return (session != null) ? session.getMediasCache() : null;
    }

    /**
     * Stores the credentials of a chat sign-in and makes its session the default one.
     */
    public MXSession createSession(HomeServerConnectionConfig hsConfig, Credentials credentials) {
        clearSession();
        AppHelper.setSharedPreferences(appContext, CHAT_USER_ID, credentials.userId);
        AppHelper.setSharedPreferences(appContext, CHAT_ACCESS_TOKEN, credentials.accessToken);
        AppHelper.setSharedPreferences(appContext, CHAT_HOME_SERVER, hsConfig.getHomeserverUri().toString());
        defaultSession = new MXSession(hsConfig, credentials, appContext);
        return defaultSession;
    }

    /**
     * Stops the session and forgets its credentials.
     */
    public void clearSession() {
        if (defaultSession != null) {
            defaultSession.stopEventStream();
            defaultSession = null;
        }
        AppHelper.setSharedPreferences(appContext, CHAT_USER_ID, null);
        AppHelper.setSharedPreferences(appContext, CHAT_ACCESS_TOKEN, null);
        AppHelper.setSharedPreferences(appContext, CHAT_HOME_SERVER, null);
    }

    /**
     * Whether chat credentials are stored.
     */
    public boolean hasCredentials() {
        return !AppHelper.isStringNullOrEmpty(AppHelper.getSharedPreferences(appContext, CHAT_ACCESS_TOKEN));
    }
}
