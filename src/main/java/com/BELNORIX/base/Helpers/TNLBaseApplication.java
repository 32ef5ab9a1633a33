/*
 * Application base that owns one WebSocket connection and a map of pending socket requests keyed
 * by string. It also has empty hooks for connection, API and token errors that subclasses can
 * override. Incoming messages are passed, with this application, to APIHelper.parseSocketResponse.
 * On a socket error it asks the portal whether the access token is still valid. A failed check or
 * a valid token schedules a reconnect after five seconds, and an invalid token logs the user out
 * if a token was stored.
 */
package com.BELNORIX.base.Helpers;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.TNL_SocketRequestDTO;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class TNLBaseApplication extends Application {

    /**
     * Empty default hooks; subclasses override the ones they want to react to.
     */
    public void OnTNL_NoConnectionError(Map<String,Object> additionalData){

    }

    public void OnTNL_RetryConnection(Map<String,Object> additionalData){

    }

    public void OnTNL_APIResponseError(Map<String,Object> additionalData){

    }

    public void OnTNL_AccessTokenExpired(Map<String,Object> additionalData){

    }

    public WebSocketClient mWebSocketClient;
    /**
     * This map is created in onCreate, so it is null before the application has started.
     */
    protected HashMap<String, TNL_SocketRequestDTO> requestsCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        requestsCallbacks = new HashMap<>();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void socket_OpenConnection(final Object controller) {
        final Context context = APIHelper.getContextByController(controller);
        URI uri;
        try {
            uri = new URI(APIHelper.getWebSocketConnectUrl(context));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            uri = null;
        }

        final TNLBaseApplication application = this;
        // Each call builds a new client and stores it here, so later send and close calls act on
        // the newest one.
        mWebSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.i("Websocketsss", "Opened");
            }

            @Override
            public void onMessage(String s) {
                APIHelper.parseSocketResponse(s,application);
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                Log.i("Websocketsss", "Closed " + s);
            }

            @Override
            public void onError(Exception e) {
                Log.i("Websocketsss", "Error " + e.getMessage());

                // check Token is still valid
                APIHelper.CreatePortalAPIRequest("auth/IsAccessTokenValid", APIHelper.getLoggedAPIParam(context), controller, false, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO response) {
                        if (!AppHelper.isResponseSuccessful(response, context)) {
                            System.out.println("SOCKET RECONNECT TRY");
                            // try again and again
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    application.socket_OpenConnection(controller);
                                }
                            }, 5000);
                        } else {
                            try {
                                // is token valid
                                JSONObject data = new JSONObject(response.getData());
                                // The response data must hold a boolean named Valid; on false, a
                                // logged-in user is logged out and sent to the app's launch
                                // activity, with no reconnect.
                                if (!Boolean.valueOf(data.getBoolean("Valid"))) {
                                    //Redirect user to login page if user already logged in before
                                    if (AppHelper.getTokenUserLoggedIn(context) != null)
                                        AppHelper.logOut(controller,context.getPackageManager()
                                                .getLaunchIntentForPackage(context.getPackageName())
                                                .getComponent().getClassName());
                                } else {
                                    System.out.println("SOCKET RECONNECT TRY");
                                    // try again and again
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            application.socket_OpenConnection(controller);
                                        }
                                    }, 5000);
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        return null;
                    }
                });
            }
        };
        mWebSocketClient.connect();
    }

    public void socket_SendMessage(String message, Object _class) {
        // socket_OpenConnection must run first, because this uses the stored client directly.
        mWebSocketClient.send(message);
    }

    public void socket_CloseConnection(Object _class) {
        // The null check makes a close before any open do nothing.
        if(mWebSocketClient != null)
            mWebSocketClient.close();
    }

}
