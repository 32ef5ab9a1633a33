/*
 * Runs one JSON POST to the portal API on a background thread and passes the parsed result to
 * APIHelper.processResponse once it finishes. onPreExecute may show the loader. doInBackground
 * builds an OkHttp client whose interceptor retries failed attempts, signs the request, and fills
 * Result and connStatus. onPostExecute hides the loader and forwards both values. Every public
 * field must be set before execution, as APIHelper.CreateAPIRequest does, because doInBackground
 * and the callbacks read them.
 */
package com.BELNORIX.base.Helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BackgroundTaskAPIRequest extends AsyncTask<Void, Void, Void> {
    public APIResponseDTO Result;

    /**
     * Holds the HTTP code of the last network attempt, or -1 when doInBackground throws. It stays
     * 0 when APIUrl is null, and onPostExecute logs that as a failure.
     */
    public int connStatus;

    public String APIUrl;
    public String RequestType;

    public JSONObject JsonData;

    public CustomCallable<Void, APIResponseDTO> OnComplete;

    public Object controller;

    public boolean showAlert;

    public boolean showLoader;

    public int readTimeOut;

    /**
     * Counts the retries made by this task's interceptor, starting from 0 in the constructor.
     */
    public int tryCount;
    public HashMap<String, String> headers;
    private Context context;
    private static final String LOGGING_TAG = "BackgroundTaskAPIRequest";
    /**
     * These counters are shared by every task, so their updates are synchronized on the class.
     */
    public static int loaderRequestCount, retryRequestCount;

    public BackgroundTaskAPIRequest(Object view) {
        // add references
        controller = view;
        // Resolved once from the controller. The interceptor reads the retry limit from it, and it
        // feeds the Authorization signature.
        context = APIHelper.getContextByController(controller);
        tryCount = 0;
    }

    @Override
    protected void onPreExecute() {
        Log.v(LOGGING_TAG, toString());
        if (showLoader) {
            Activity activity = null;
            if (controller instanceof Activity)
                activity = (Activity) controller;
            else if (controller instanceof Fragment) {
                activity = ((Fragment) controller).getActivity();
            }

            if (activity != null) {
                LoaderHelper.ShowLoader(activity);
            } else {
                Log.v(LOGGING_TAG, "Activity is null");
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (showLoader) {
            LoaderHelper.HideLoader();
        }

        // Pairs with the increment on the first retry. Both require showLoader, and tryCount >= 1
        // means that increment happened, so the counter returns to its earlier value.
        if (tryCount >= 1 && showLoader) {
            synchronized (BackgroundTaskAPIRequest.class) {
                retryRequestCount--;
            }
        }

        // Any code outside 200 to 299 counts as failure here, including -1 and 0.
        if (connStatus >= 300 || connStatus < 200) {
            Log.v(LOGGING_TAG, String.format("%s FAILED (response code: %d)", APIUrl, connStatus));
        } else {
            Log.v(LOGGING_TAG, String.format("%s was SUCCESSFUL (response code: %d)", APIUrl, connStatus));
        }
        APIHelper.processResponse(APIUrl, Result, connStatus, controller,
                showAlert, showLoader, OnComplete);
        return;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            TNLBaseApplication application = APIHelper.getApplicationByController(controller);
            AppHelper.getPermissionPolicy();
            OkHttpClient networkClient = new OkHttpClient.Builder()
                    .connectTimeout(7, TimeUnit.SECONDS)
                    .writeTimeout(7, TimeUnit.SECONDS)
                    .readTimeout(readTimeOut, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = doRequest(chain, request);
                            // retry on no response, 503 or 408 up to the configured retry count
                            while ((response == null || response.code() == 503 || response.code() == 408) &&
                                    !(tryCount > context.getResources().getInteger(R.integer.AppSettings_Default_Request_Retry_Count))) {
                                // The loop allows the configured retry count plus one retries.
                                // With a setting of 2, tryCount goes 1, 2, 3 and the loop stops
                                // once 3 > 2, so up to four attempts are made.
                                String requestUrl = APIUrl;
                                Request customized = request.newBuilder()
                                        .url(requestUrl)
                                        .build();
                                tryCount++;
                                // Only the first retry of a loader-showing request notifies the
                                // application, so one request triggers the retry callback at most
                                // once.
                                if (tryCount == 1 && showLoader) {
                                    // show retry
                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    params.put("tryCount", tryCount);
                                    params.put("controller", controller);
                                    synchronized (BackgroundTaskAPIRequest.class) {
                                        retryRequestCount++;
                                    }
                                    application.OnTNL_RetryConnection(params);
                                }
                                // The discarded response is closed before the next attempt. A null
                                // here means the attempt threw.
                                if (response != null) {
                                    response.close();
                                }
                                response = doRequest(chain, customized);
                            }
                            // When retries are exhausted without any response, this exception
                            // makes execute fail, and the catch in doInBackground sets connStatus
                            // to -1.
                            if (response == null) {
                                throw new IOException();
                            }
                            return response;
                        }
                    })
                    .build();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonData.toString());

            Response response;
            if (APIUrl != null) {
                // The signature is built from the request URL. Custom headers are added first, so
                // they sit alongside the Authorization header.
                String authHash = APIHelper.getHashedApiRequest(context, APIUrl);
                Request.Builder builder = new Request.Builder();
                if (headers != null) {
                    for (String headerName : headers.keySet()) {
                        builder.addHeader(headerName, headers.get(headerName));
                    }
                }
                Request request = builder.url(APIUrl).addHeader("Authorization", authHash).post(body).build();
                response = networkClient.newCall(request).execute();
                String resultText = response.body().string();
                Log.d(LOGGING_TAG, "response.code() == " + String.valueOf(response.code()));
                AppHelper.getPermissionPolicy();
                APIResponseDTO resultDTO = AppHelper.getObjectFromJson(resultText, APIResponseDTO.class);
                Result = resultDTO;
                // This is the code of the last attempt the interceptor returned, so after retries
                // it reflects the final try, not the first.
                connStatus = response.networkResponse().code();
                Log.d(LOGGING_TAG, "response.networkResponse().code(): " + String.valueOf(connStatus));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            connStatus = -1;
        }
        return null;
    }

    /**
     * Turns any exception from chain.proceed into null, so the retry loop treats a thrown attempt
     * like a 503 or 408 response.
     */
    private Response doRequest(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public String toString() {
        return "loaderRequestCount= "+loaderRequestCount+"\n retryRequestCount= "+retryRequestCount
                +"\n APIUrl= "+APIUrl+"\n showAlert= "+showAlert+"\n showLoader= "+showLoader
                +"\n tryCount= "+tryCount+"\n";
    }
}
