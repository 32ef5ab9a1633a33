/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): one signed-in
 * user's session on the home server (the stand-in's in-memory MXHomeServer).
 */
package org.matrix.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.matrix.androidsdk.data.MXMemoryStore;
import org.matrix.androidsdk.db.MXMediasCache;
import org.matrix.androidsdk.rest.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.Credentials;

/**
 * A user's session: his credentials, the data handler with the store of his rooms, and the media
 * cache. Syncing copies the new events of his rooms from the server into the store; while the
 * event stream runs, the session syncs whenever the server changes. Requests run against the
 * server and answer on the main thread, after a sync, so that the store already holds what they
 * made.
 */
public class MXSession {

    /**
     * One request to the server, made with the session's access token.
     */
    public interface ServerRequest<T> {
        T run(String accessToken) throws MXHomeServer.ServerException;
    }

    private final HomeServerConnectionConfig mHsConfig;
    private final Credentials mCredentials;
    private final MXDataHandler mDataHandler;
    private final MXMediasCache mMediasCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mSince;
    private boolean mIsStreamRunning;
    private boolean mSyncPosted;

    private final MXHomeServer.Listener mServerListener = new MXHomeServer.Listener() {
        @Override
        public void onServerChanged() {
            if (!mSyncPosted) {
                mSyncPosted = true;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSyncPosted = false;
                        sync();
                    }
                });
            }
        }
    };

    public MXSession(HomeServerConnectionConfig hsConfig, Credentials credentials, Context context) {
        mHsConfig = hsConfig;
        mCredentials = credentials;
        mDataHandler = new MXDataHandler(this, new MXMemoryStore(credentials.userId));
        mMediasCache = new MXMediasCache(context.getApplicationContext());
    }

    public Credentials getCredentials() {
        return mCredentials;
    }

    public String getMyUserId() {
        return mCredentials.userId;
    }

    public HomeServerConnectionConfig getHomeserverConfig() {
        return mHsConfig;
    }

    public MXDataHandler getDataHandler() {
        return mDataHandler;
    }

    public MXMediasCache getMediasCache() {
        return mMediasCache;
    }

    /**
     * Syncs, then keeps the session in step with the server and marks the user online. The
     * callback (may be null) hears of the first sync; an unknown access token fails it.
     */
    public void startEventStream(ApiCallback<Void> callback) {
        if (mIsStreamRunning) {
            execute(null, callback);
            return;
        }
        execute(new ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) throws MXHomeServer.ServerException {
                MXHomeServer.getInstance().setOnline(accessToken, true);
                MXHomeServer.getInstance().addListener(mServerListener);
                mIsStreamRunning = true;
                return null;
            }
        }, callback);
    }

    /**
     * Stops following the server and marks this stream offline.
     */
    public void stopEventStream() {
        if (mIsStreamRunning) {
            mIsStreamRunning = false;
            MXHomeServer.getInstance().removeListener(mServerListener);
            try {
                MXHomeServer.getInstance().setOnline(mCredentials.accessToken, false);
            } catch (MXHomeServer.ServerException e) {
                // the token is gone already: nothing is online for it
            }
        }
    }

    /**
     * Signs out: the stream stops and the access token is dropped by the server.
     */
    public void logout(ApiCallback<Void> callback) {
        stopEventStream();
        execute(new ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) {
                MXHomeServer.getInstance().logout(accessToken);
                return null;
            }
        }, callback);
    }

    /**
     * Creates a room with the user as its member and gives its id. The server keeps no room
     * directory, so every room is private and the alias is not kept.
     */
    public void createRoom(final String name, final String topic, String visibility, String alias, ApiCallback<String> callback) {
        execute(new ServerRequest<String>() {
            @Override
            public String run(String accessToken) throws MXHomeServer.ServerException {
                return MXHomeServer.getInstance().createRoom(accessToken, name, topic);
            }
        }, callback);
    }

    /**
     * Uploads a file to the server's media store and gives its mxc:// URL.
     */
    public void uploadContent(final byte[] data, ApiCallback<String> callback) {
        execute(new ServerRequest<String>() {
            @Override
            public String run(String accessToken) throws MXHomeServer.ServerException {
                return MXHomeServer.getInstance().upload(accessToken, data);
            }
        }, callback);
    }

    /**
     * Runs a request (none: only the sync), syncs, and gives the result to the callback (may be
     * null) on the main thread; a server error goes to onMatrixError.
     */
    public <T> void execute(ServerRequest<T> request, final ApiCallback<T> callback) {
        try {
            final T result = (request != null) ? request.run(mCredentials.accessToken) : null;
            syncOrThrow();
            if (callback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        } catch (final MXHomeServer.ServerException e) {
            if (callback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMatrixError(e.error);
                    }
                });
            }
        }
    }

    /**
     * Copies what is new on the server into the store; does nothing when the server refuses.
     */
    public void sync() {
        try {
            syncOrThrow();
        } catch (MXHomeServer.ServerException e) {
            // an unknown token: the session is over, the next sign-in starts a new one
        }
    }

    private void syncOrThrow() throws MXHomeServer.ServerException {
        MXHomeServer.SyncResult result = MXHomeServer.getInstance().sync(mCredentials.accessToken, mSince);
        mSince = result.nextBatch;
        mDataHandler.handleSyncEvents(result.events);
    }
}
