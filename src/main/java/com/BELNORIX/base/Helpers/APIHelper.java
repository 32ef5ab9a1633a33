package com.BELNORIX.base.Helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.TNL_SocketRequestDTO;
import com.BELNORIX.base.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.WebSocket;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to call APIs
 */
public class APIHelper {
    /**
     * Logging Tag
     */
    public static final String LOGGING_TAG = "APIHelper";

/* ******************************
 *          NETWORK API's       *
 * ******************************/
    /**
     * Get Base JsonObject required for API requests. <br/>
     * (PORTALAPPID, PORTALAPPSECRET, PORTALID, DEVICETOKEN, DEVICEPLATFORM)
     *
     * @param context context
     * @return base json object
     */
    public static JSONObject getBaseAPIParam(Context context) {
        // Returns null if any put fails, so callers must check before adding fields.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PORTALAPPID", context.getResources().getString(R.string.AppSettings_PORTALAPPID));
            jsonObject.put("PORTALAPPSECRET", context.getResources().getString(R.string.AppSettings_PORTALAPPSECRET));
            jsonObject.put("PORTALID", context.getResources().getString(R.string.AppSettings_PORTALID));
            jsonObject.put("DEVICETOKEN", AppHelper.getDeviceToken(context));
            jsonObject.put("DEVICEPLATFORM", "Android");
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get Base JsonObject required for logged in API requests. <br/>
     * (DEVICETOKEN, Token)
     *
     * @param context context
     * @return base json object
     */
    public static JSONObject getLoggedAPIParam(Context context) {
        // A failed put still returns the object, possibly missing keys. JSONObject.put with a null
        // value removes the name, so "Token" is absent when no user is logged in.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DEVICETOKEN", AppHelper.getDeviceToken(context));
            jsonObject.put("Token", AppHelper.getTokenUserLoggedIn(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Build the web socket connect url carrying the user token and device token.
     *
     * @param context context
     * @return web socket url if enabled and a user is logged in, otherwise null
     */
    public static String getWebSocketConnectUrl(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Returns non-null only when a socket URL is configured and a user token exists.
            // Callers treat a non-null result as the signal to route requests through the socket.
            if (context.getResources().getString(R.string.AppSettings_SocketUrl).isEmpty() || AppHelper.getTokenUserLoggedIn(context) == null) {
                jsonObject.put("DEVICETOKEN", AppHelper.getDeviceToken(context));
                jsonObject.put("Token", AppHelper.getTokenUserLoggedIn(context));
            } else {
                // The token JSON is built by string concatenation and URL-encoded as the value of
                // the cookie-name query parameter. The value starts "%7B%22TOKEN%22%3A%22".
                String url = "{\"TOKEN\":\"" + AppHelper.getTokenUserLoggedIn(context)
                        + "\", \"DEVICETOKEN\":\"" + AppHelper.getDeviceToken(context) + "\"}";
                String encodedUrl = URLEncoder.encode(url, "utf-8");
                return getSocketUrl(context) + "?" + getSocketCookieName(context) + "=" + encodedUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get the API base url
     *
     * @param context context
     * @return base url
     */
    public static String getBaseUrl(Context context) {
        // A stored preference overrides the resource default. A missing or empty one falls back to
        // the default and writes it back, so it is stored from then on.
        String baseUrl = AppHelper.getSharedPreferences(context, "BaseUrl");
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = context.getString(R.string.AppSettings_BaseUrl);
            setBaseUrl(baseUrl, context);
        }
        return baseUrl;
    }

    /**
     * To set Base url api
     *
     * @param url     base url
     * @param context context
     */
    public static void setBaseUrl(String url, Context context) {
        AppHelper.setSharedPreferences(context, "BaseUrl", url);
    }

    /**
     * Get web Socket url
     *
     * @param context context
     * @return a url
     */
    public static String getSocketUrl(Context context) {
        // An empty resource default stays empty, and getWebSocketConnectUrl then disables socket
        // routing.
        String baseUrl = AppHelper.getSharedPreferences(context, "SocketUrl");
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = context.getString(R.string.AppSettings_SocketUrl);
            setSocketUrl(baseUrl, context);
        }
        return baseUrl;
    }

    /**
     * To set in shared preference Socket Url.
     *
     * @param url     url
     * @param context context
     */
    public static void setSocketUrl(String url, Context context) {
        AppHelper.setSharedPreferences(context, "SocketUrl", url);
    }

    /**
     * Get Web Socket Cookie Name.
     *
     * @param context context
     * @return cookie name
     */
    public static String getSocketCookieName(Context context) {
        // Same fallback rule as getBaseUrl: an empty preference is replaced by the resource value
        // and stored.
        String cookieName = AppHelper.getSharedPreferences(context, "SocketCookieName");
        if (cookieName == null || cookieName.isEmpty()) {
            cookieName = context.getString(R.string.AppSettings_SocketCookieName);
            setSocketCookieName(cookieName, context);
        }
        return cookieName;
    }

    /**
     * To set in shared preference Socket Cookie Name.
     *
     * @param cookieName cookie name
     * @param context    context
     */
    public static void setSocketCookieName(String cookieName, Context context) {
        AppHelper.setSharedPreferences(context, "SocketCookieName", cookieName);
    }

    /**
     * Send an API request over the web socket if it is open, otherwise over http
     *
     * @param url               URL to call
     * @param RequestType       Get or Post
     * @param connectToSocket   connected to socket
     * @param readTimeOut       io timeout time
     * @param jsonObject        parameter to post
     * @param controller        view controller
     * @param showAlert         show alert
     * @param displayLoadingBar show loader
     * @param headers           Http headers
     * @param onComplete        callback
     * @throws IOException   exception
     * @throws JSONException exception
     */
    private static void CreateAPIRequest(String url, String RequestType, boolean connectToSocket,
                                         final Integer readTimeOut, final JSONObject jsonObject,
                                         final Object controller, final boolean showAlert, final boolean displayLoadingBar,
                                         final HashMap<String, String> headers, final CustomCallable<Void, APIResponseDTO> onComplete)
            throws IOException, JSONException {
        final Context context = getContextByController(controller);
        if (connectToSocket)
            Log.d("******* API Socket Request Url", url);
        else
            Log.d("******* API Request Url", url);
        Log.d("******* API Request Params", jsonObject.toString());
        // app is null for a detached Fragment. The connectivity check below runs only when
        // showAlert is true; on failure the callback receives null and no request is made.
        final TNLBaseApplication app = getApplicationByController(controller);
        // check internet connection
        if (showAlert && !AppHelper.isNetworkAvailable(context)) {
            // no internet connection handle interface
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("activity", controller);
            // notify the application if it is available
            if (app != null) {
                app.OnTNL_NoConnectionError(params);
            }
            onComplete.call(null);
            return;
        }
        if (connectToSocket) {
            // Only an already open socket is used. Otherwise a connection is started and this
            // request falls through to HTTP, so it still goes out.
            if (app.mWebSocketClient != null && app.mWebSocketClient.getReadyState() == WebSocket.READYSTATE.OPEN) {
                int requestId = getRequestId(controller);
                String stringUrl = url;
                Uri uri = Uri.parse(stringUrl);
                String request = uri.getLastPathSegment();
                JSONObject jsonParam = new JSONObject();
                try {
                    // Socket message shape is {"Method": last URL path segment, "Requestid": id,
                    // "Data": caller parameters}. For a URL ending in "/v2/Login" the method is
                    // "Login".
                    jsonParam.put("Method", request);
                    jsonParam.put("Requestid", requestId);
                    jsonParam.put("Data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                app.socket_SendMessage(jsonParam.toString(), controller);
                final TNL_SocketRequestDTO dto = new TNL_SocketRequestDTO();
                dto.setApiUrl(url);
                // The socket path shows no loader, yet the reply is processed with this one flag
                // as both showAlert and showLoader.
                dto.setDialogShow(showAlert);
                dto.setController(controller);
                dto.setCallback(onComplete);
                dto.setRequestTimeout(readTimeOut);
                dto.setRequestId(requestId);
                // The entry is keyed by the string form of the id, which is the key
                // parseSocketResponse and checkWebSockerRequest look up.
                app.requestsCallbacks.put(String.valueOf(requestId), dto);
                // add side check in order to cancel request if not response sent back in time out period
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkWebSockerRequest(dto);
                    }
                }, readTimeOut * 1000);
                return;
            } else
                app.socket_OpenConnection(controller);
        }
        BackgroundTaskAPIRequest request = new BackgroundTaskAPIRequest(controller);
        request.APIUrl = url;
        request.JsonData = jsonObject;
        request.RequestType = RequestType;
        request.OnComplete = onComplete;
        request.controller = controller;
        request.showAlert = showAlert;
        request.showLoader = displayLoadingBar;
        request.readTimeOut = readTimeOut;
        request.headers = headers;
        // to run asynchronously
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Send a portal API request with an overridden read timeout
     *
     * @param _apiUrl               URL to call
     * @param _JsonObjectParameters parameter to post
     * @param requestTimeout        io timeout time
     * @param _ViewController       view controller
     * @param showAlert             show alert
     * @param _OnComplete           callback
     */
    public static void CreatePortalAPIRequestWithReadTimeout(String _apiUrl, JSONObject _JsonObjectParameters,
                                                             Integer requestTimeout, Object _ViewController,
                                                             boolean showAlert, final CustomCallable<Void, APIResponseDTO> _OnComplete) {
        // get Base URL
        Context context = getContextByController(_ViewController);
        String Url = getBaseUrl(context);
        // add API version for URL
        String version = context.getString(R.string.AppSettings_ApiVersion);
        if (AppHelper.isStringNullOrEmpty(version))
            Url = Url + _apiUrl;
        else
            Url = Url + version + "/" + _apiUrl;
        boolean connectToSocket = getWebSocketConnectUrl(context) != null;
        try {
            // In this variant showAlert also controls the loader.
            CreateAPIRequest(Url, "POST", connectToSocket, requestTimeout,
                    _JsonObjectParameters, _ViewController, showAlert, showAlert, null, _OnComplete);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send a portal API request
     *
     * @param _apiUrl               URL to call
     * @param _JsonObjectParameters parameter to post
     * @param _ViewController       view controller
     * @param showAlert             show alert
     * @param _OnComplete           callback
     */
    public static void CreatePortalAPIRequest(String _apiUrl, JSONObject _JsonObjectParameters,
                                              Object _ViewController, boolean showAlert, final CustomCallable<Void, APIResponseDTO> _OnComplete) {
        CreatePortalAPIRequest(_apiUrl, _JsonObjectParameters, _ViewController, showAlert, showAlert, null, _OnComplete);
    }

    /**
     * Send a portal API request with optional loader
     *
     * @param _apiUrl               URL to call
     * @param _JsonObjectParameters parameter to post
     * @param _ViewController       view controller
     * @param showAlert             show alert
     * @param showLoader            show loader
     * @param _OnComplete           callback
     */
    public static void CreatePortalAPIRequest(String _apiUrl, JSONObject _JsonObjectParameters,
                                              Object _ViewController, boolean showAlert, boolean showLoader, final CustomCallable<Void, APIResponseDTO> _OnComplete) {
        CreatePortalAPIRequest(_apiUrl, _JsonObjectParameters, _ViewController, showAlert, showLoader, null, _OnComplete);
    }

    /**
     * Send a portal API request with optional loader and optional custom http headers
     *
     * @param _apiUrl               URL to call
     * @param _JsonObjectParameters parameter to post
     * @param _ViewController       view controller
     * @param showAlert             show alert
     * @param showLoader            show loader
     * @param heads                 Http headers
     * @param _OnComplete           callback
     */
    public static void CreatePortalAPIRequest(String _apiUrl, JSONObject _JsonObjectParameters,
                                              Object _ViewController, boolean showAlert, boolean showLoader, HashMap<String, String> heads,
                                              final CustomCallable<Void, APIResponseDTO> _OnComplete) {
        // get request read timeout
        Context context = getContextByController(_ViewController);
        // Default read timeout in seconds, used both as the HTTP read timeout and as the wait for
        // a socket reply.
        final int readTimeOut = context.getResources().getInteger(R.integer.AppSettings_DEFAULT_TIME_OUT_READ_REQUEST);
        // get Base URL
        String Url = getBaseUrl(context);
        // add API version for URL
        String version = context.getString(R.string.AppSettings_ApiVersion);
        // Only the version separator is added, so the base URL must end with "/". With version
        // "v2" and api "Login" the result is the base followed by "v2/Login".
        if (AppHelper.isStringNullOrEmpty(version))
            Url = Url + _apiUrl;
        else
            Url = Url + version + "/" + _apiUrl;
        // Socket routing is decided per call from the current token and socket settings.
        boolean connectToSocket = getWebSocketConnectUrl(context) != null;
        try {
            CreateAPIRequest(Url, "POST", connectToSocket, readTimeOut,
                    _JsonObjectParameters, _ViewController, showAlert, showLoader, heads, _OnComplete);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process API Response
     *
     * @param url           url to call
     * @param Response      parsed response
     * @param StatusCode    status code from response
     * @param _Controller   view controller
     * @param showAlert     show alert
     * @param showLoader    show loader
     * @param _OnComplete   callback
     */
    public static void processResponse(String url, final APIResponseDTO Response, final Integer StatusCode,
                                       final Object _Controller, final boolean showAlert, final boolean showLoader,
                                       final CustomCallable<Void, APIResponseDTO> _OnComplete) {
        String stringUrl = url;
        Uri uri = Uri.parse(stringUrl);
        String RequestedMethod = uri.getLastPathSegment();
        final TNLBaseApplication application = getApplicationByController(_Controller);
        final Context context = getContextByController(_Controller);
        // Without a context the callback is never invoked.
        if (context == null)
            return;
        Activity activity = null;
        if (_Controller instanceof Activity)
            activity = (Activity) _Controller;
        else if (_Controller instanceof Fragment) {
            Fragment f = (Fragment) _Controller;
            if (f.getActivity() != null)
                activity = f.getActivity();
        }
        if (Response == null) //null error
            Log.d("Result", "(" + RequestedMethod + ") (null)");
        else
            Log.d("Result", "(" + RequestedMethod + ") " + new Gson().toJson(Response));
        // With an activity, handling runs on the UI thread and the callback always gets the parsed
        // response, even for error codes. Without one, only status 200 passes the response and
        // every other status passes null.
        if (activity != null) {
            final Activity finalActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StatusCode == 408) {
                        if (showAlert) {
                            // This string resource holds the name of another string resource,
                            // which getIdentifier resolves to the message id.
                            Toast.makeText(context, context.getResources().getIdentifier(context.getResources().getString(
                                    R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_check_connection), "string", context.getPackageName()), Toast.LENGTH_LONG).show();
                        }
                    } else if (StatusCode == 500) {
                        // The toast shows the first message of the first model-state entry.
                        if (Response != null && Response.getModelState() != null && !Response.getModelState().isEmpty()) {
                            Iterator<Map.Entry<String, ArrayList<String>>> iter =
                                    Response.getModelState().entrySet().iterator();

                            Map.Entry<String, ArrayList<String>> entry = iter.next();
                            Toast.makeText(context, entry.getValue().get(0), Toast.LENGTH_LONG).show();
                        } else if (showAlert) {
                            Toast.makeText(context, AppHelper.getStringFromKeyValue(finalActivity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), Toast.LENGTH_LONG).show();
                        }
                    } else if (StatusCode == 401) {
                        // Handled only while a user token is stored. Confirming the alert logs out
                        // and restarts at the package's launch activity.
                        if (AppHelper.getTokenUserLoggedIn(context) != null) {
                            AppHelper.showFailureAlert(finalActivity, "Session expired, please login again", "Info", new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    AppHelper.logOut(_Controller, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                                    return null;
                                }
                            });
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("errorCode", "408");
                            params.put("activity", _Controller);
                            // add delegate if current application is not null
                            if (application != null) {
                                application.OnTNL_AccessTokenExpired(params);
                            }
                        }
                    } else if (StatusCode == 404) {
                        if (showAlert) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("errorCode", "404");
                            params.put("activity", _Controller);
                            params.put("showLoader", showLoader);
                            // add delegate if current application is not null
                            if (application != null) {
                                application.OnTNL_APIResponseError(params);
                            }
                        }
                    }
                    // A null response also raises OnTNL_APIResponseError with code "408" when
                    // showAlert is set. This is in addition to the status handling above, so a 404
                    // without a body reports twice.
                    if (Response == null) {
                        if (showAlert) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("errorCode", "408");
                            params.put("activity", _Controller);
                            params.put("showLoader", showLoader);
                            // add delegate if current application is not null
                            if (application != null) {
                                application.OnTNL_APIResponseError(params);
                            }
                        }
                    }
                    if (showLoader) {
                        LoaderHelper.HideLoader();
                    }
                    _OnComplete.call(Response);
                }
            });
        } else {
            if (StatusCode == 200)
                _OnComplete.call(Response);
            else _OnComplete.call(null);
        }
    }

    /**
     * Delegate method that receive data after socket calling.
     *
     * @param txt         raw string reponse
     * @param application current application
     */
    public static void parseSocketResponse(String txt, TNLBaseApplication application) {
        String requestid = null;
        TNL_SocketRequestDTO dto = null;
        try {
            JSONObject jsonObject = new JSONObject(txt);
            requestid = jsonObject.getString("Requestid");

            Log.d(LOGGING_TAG, "RequestId: " + requestid);
            dto = application.requestsCallbacks.get(requestid);
            // A reply whose id has no pending entry, for example one that already timed out, is
            // ignored.
            if (dto != null) {

                Gson gson = new Gson();
                JsonElement jsonElement = gson.fromJson(txt, JsonElement.class);
                JsonObject txtJson = jsonElement.getAsJsonObject();

                // Expected reply shape is {"Requestid": id, "Response": {"StatusCode": n,
                // "Content": {"Value": {...}}}}. Only Value is mapped to APIResponseDTO.
                JsonObject response = txtJson.getAsJsonObject("Response").getAsJsonObject();

                int statusCode = response.getAsJsonPrimitive("StatusCode").getAsInt();
                Log.d(LOGGING_TAG, "StatusCode: " + statusCode);

                JsonElement content = gson.fromJson(response.getAsJsonObject("Content"), JsonElement.class);
                JsonObject contentJson = content.getAsJsonObject();
                // The pending entry is removed before processResponse, so the timeout check posted
                // in CreateAPIRequest finds nothing and does not report a second result.
                application.requestsCallbacks.remove(requestid);

                String valueStr = gson.toJson(contentJson.getAsJsonObject("Value"));
                APIResponseDTO result = AppHelper.getObjectFromJson(valueStr, APIResponseDTO.class);
                processResponse(dto.getApiUrl(), result, statusCode, dto.getController(),
                        dto.isDialogShow(), dto.isDialogShow(), dto.getCallback());
            }
        } catch (JSONException e) {
            // Reached when the text is not valid JSON or has no Requestid. A matched request is
            // removed and answered with status -1 and a null response.
            e.printStackTrace();
            try {
                application.requestsCallbacks.remove(requestid);
            } catch (Exception ignored) {
            }
            // no pending request to answer when the message could not be matched
            if (dto != null) {
                processResponse(dto.getApiUrl(), null/*Response*/, -1, dto.getController(),
                        dto.isDialogShow(), dto.isDialogShow(), dto.getCallback());
            }
        }
    }

    /**
     * Method for handle request timeout.
     *
     * @param dto contains a request info
     */
    private static void checkWebSockerRequest(TNL_SocketRequestDTO dto) {
        TNLBaseApplication application = getApplicationByController(dto.getController());
        TNL_SocketRequestDTO nectDto = application.requestsCallbacks.get(dto.getRequestId().toString());
        // An entry still pending after the timeout means no reply arrived. The caller gets status
        // 408 with a null response, and only then is the entry dropped.
        if (nectDto != null) {
            processResponse(nectDto.getApiUrl(), null/*Response*/, 408, nectDto.getController(),
                    nectDto.isDialogShow(), nectDto.isDialogShow(), nectDto.getCallback());
            application.requestsCallbacks.remove(nectDto.getRequestId().toString());
        }
    }

    /**
     * Generate random request id.
     *
     * @param controller view controller
     * @return request id
     */
    private static int getRequestId(Object controller) {
        TNLBaseApplication application = getApplicationByController(controller);
        // nextInt(1000) yields 0..999, so ids run from 1 to 1000. A new id is drawn while the
        // current one matches a pending socket request, which keeps ids unique among requests
        // still awaiting a reply.
        int id = new Random().nextInt(1000) + 1;
        TNL_SocketRequestDTO currentObj = application.requestsCallbacks.get(String.valueOf(id));
        if (currentObj != null)
            return getRequestId(controller);
        return id;
    }

    /**
     * to get context by view controller
     *
     * @param controller view controller
     * @return context
     */
    public static Context getContextByController(Object controller) {
        // An Activity yields the application context rather than the activity itself. A detached
        // Fragment yields null, and so does any unrecognised controller.
        if (controller instanceof Activity)
            return ((Activity) controller).getApplicationContext();
        if (controller instanceof Fragment) {
            Fragment fragment = (Fragment) controller;
            return fragment.getContext();
        }
        if (controller instanceof Context)
            return (Context) controller;
        return null;
    }

    /**
     * To get application By controller
     *
     * @param controller view controller
     * @return Base application
     */
    public static TNLBaseApplication getApplicationByController(Object controller) {
        // The application object must be a TNLBaseApplication or the cast throws. A detached
        // Fragment or an unrecognised controller gives null.
        if (controller instanceof Activity)
            return (TNLBaseApplication) ((Activity) controller).getApplication();
        if (controller instanceof Fragment) {
            Fragment fragment = (Fragment) controller;
            if (fragment.getActivity() != null)
                return (TNLBaseApplication) fragment.getActivity().getApplication();
            return null;
        }
        if (controller instanceof Context)
            return (TNLBaseApplication) ((Context) controller).getApplicationContext();
        return null;
    }

    /**
     * Build the HMAC-SHA256 signed Authorization header value for a request.
     *
     * @param context context
     * @param apiUrl  requested url
     * @return authorization value
     */
    public static String getHashedApiRequest(Context context, String apiUrl) {
        // Without a context there is no app id or secret to sign with, so an empty header value is
        // returned.
        if (context == null) {
            return "";
        }
        String appKey = context.getString(R.string.AppSettings_PORTALAPPID);
        String appSecret = context.getString(R.string.AppSettings_PORTALAPPSECRET);
        DateTime myDate = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC);
        // Seconds since the Unix epoch. The epoch DateTime is 0 ms, so subtracting it changes
        // nothing; for example 1700000000123 ms becomes "1700000000".
        String unixtime = Long.toString(DateTime.now(DateTimeZone.UTC).getMillis() / 1000 - myDate.getMillis() / 1000);

        String base64Encrypted;
        String randomHex = UUID.randomUUID().toString();

        // The signature covers the URL with every "gateway" replaced by "server", while the HTTP
        // request itself still goes to the unmodified URL.
        apiUrl = apiUrl.replaceAll("gateway", "server");

        // The signed string is the app id, the literal POST, the URL-encoded and lower-cased URL,
        // the seconds timestamp and the UUID, joined with no separators. The verb is always POST,
        // whatever request type the caller used.
        String signatureRawData = String.format("%s%s%s%s%s",
                appKey,
                "POST",
                Uri.encode(apiUrl).toLowerCase(),
                unixtime,
                randomHex);

        String SECRET_KEY = appSecret;
        String ALGORITHM = "HmacSHA256";
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            SecretKeySpec secret = new SecretKeySpec(SECRET_KEY.getBytes(), ALGORITHM);
            mac.init(secret);
            byte[] digest = mac.doFinal(signatureRawData.getBytes());
            // Base64.DEFAULT ends its output with a newline, which is stripped below. A 32-byte
            // SHA-256 digest encodes to 44 characters plus that newline.
            base64Encrypted = Base64.encodeToString(digest, Base64.DEFAULT);
        } catch (Exception ee)
        {
            System.out.println("Error");
            // On any HMAC failure the header is still built, with an empty signature part.
            base64Encrypted = "";
        }
        String authSchema = "aw-";
        String authParamSeparator = ":";
        // Header value shape is "aw- <appId>:<signature>:<uuid>:<seconds>". The UUID and timestamp
        // appear both here and inside the signed string, so both must use the same values.
        String authString = String.format("%s %s%s%s%s%s%s%s",
                authSchema,
                appKey,
                authParamSeparator,
                base64Encrypted.replaceAll("\n", ""),
                authParamSeparator,
                randomHex,
                authParamSeparator,
                unixtime);

        return authString.replaceAll("\n", "");
    }
}
