/*
 * Wraps the base portal request so Antwork API responses are cached per endpoint and parameters,
 * and adds typed getters on top. CreateAntworkAPIRequest can hand a cached response to onComplete
 * at once and then, unless that copy is fresh enough, refresh it in the background.
 * CreateCachedAndLiveDataAPIRequest always refreshes and also passes the live response to a second
 * callback. Each successful response is stored with its added date under the key from getCacheKey,
 * which reads, writes and deletes all share. The getters build logged-in parameters, send the
 * request and convert successful data before calling back.
 */
package com.BELNORIX.antwork.Helpers;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.GetUserCreditBalancesDTO;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//container of API calls of Antwork
public class AntworkApiHelper extends APIHelper {

    //region base method
    public static void CreateAntworkAPIRequest(String controllerName, JSONObject params, final Object controller, final boolean showAlert, boolean showLoader, final boolean useCache, final int maxSavedSeconds, final CustomCallable<Void, APIResponseDTO> onComplete, final CustomCallable<Void, APIResponseDTO> apiDataChangedCallback) {

        final Context context = getContextByController(controller);
        // The key is computed once here and reused both for the lookup and for the write in the
        // response callback, so both reach the same entry.
        final String finalCacheKey = getCacheKey(context, controllerName, params);

        if(useCache){
            final APIResponseDTO cachedDTO;
            // A cached response is handed to onComplete right away, before any network call.
            cachedDTO = (APIResponseDTO) CacheHelper.getObjectForKey(context, finalCacheKey);
            if(cachedDTO != null){
                onComplete.call(cachedDTO);

                //if must be silent, return, otherwise don't return anything and send background API
                if(apiDataChangedCallback == null && !AppHelper.isStringNullOrEmpty(cachedDTO.getAddedDate()) && maxSavedSeconds > 0){
                    DateTime currentDate = AntworkAppHelper.getCurrentDateTime();
                    DateTime apiSavedTime = AntworkAppHelper.getDateTimeWithDefaultUserZone(cachedDTO.getAddedDate());
                    long timeDifferenceSeconds = currentDate.toDate().getTime() - apiSavedTime.toDate().getTime();

                    // The difference is in milliseconds, hence the division by 1000. For example,
                    // a copy saved 90 s ago with maxSavedSeconds 120 gives 90000 / 1000 = 90 ≤
                    // 120, so the method returns without a request. A zero or negative difference
                    // never counts as fresh.
                    if(timeDifferenceSeconds > 0 && (timeDifferenceSeconds / 1000) <= maxSavedSeconds){
                        return;
                    }
                }

                //cached data already shown, so no loader for the background call
                showLoader = false;
            }

            // The small drawer loader replaces the full loader only when stale cached data is on
            // screen and a change callback is waiting for the refresh.
            if(cachedDTO != null && apiDataChangedCallback != null && controller instanceof AntworkMainLeftDrawerActivity){
                AntworkMainLeftDrawerActivity.showHideSmallLoader((FragmentActivity)controller, true);
            }

            CreatePortalAPIRequest(controllerName, params, controller, showAlert, showLoader, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO resp) {
                    // On success the response is stamped with the current time and replaces the
                    // cache entry; a failure leaves the old entry in place.
                    if(AppHelper.isResponseSuccessful(resp, context, showAlert)){
                        resp.setAddedDate(AntworkAppHelper.getCurrentDateTime().toString());
                        CacheHelper.setObjectForKey(context, resp, finalCacheKey);

                        //activate apiCallback if not null
                        if(apiDataChangedCallback != null){
                            if(cachedDTO != null){
                                // The change callback fires only when a cached copy was shown and
                                // its string form differs from the fresh response.
                                if(!cachedDTO.toString().equals(resp.toString())){
                                    apiDataChangedCallback.call(resp);
                                }
                            }
                        }
                    }//end of isResponseSuccessful

                    // The loader is hidden whenever a change callback is set, whether or not it
                    // was shown above.
                    if(apiDataChangedCallback != null && controller instanceof AntworkMainLeftDrawerActivity){
                        AntworkMainLeftDrawerActivity.showHideSmallLoader((FragmentActivity)controller, false);
                    }

                    //if cachedData is null, then no ui update before so send anyway
                    if(cachedDTO == null){
                        //activate onCompleted
                        onComplete.call(resp);
                    }

                    // At this point onComplete has run once per request: either with the cached
                    // copy earlier or with this response, whether or not it failed.
                    return null;
                }
            });
        }else{
            // Without caching, the network is always used, but successful responses are still
            // stored so a later cached call can reuse them; onComplete gets every response, failed
            // or not.
            CreatePortalAPIRequest(controllerName, params, controller, showAlert, showLoader, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO resp) {
                    if(AppHelper.isResponseSuccessful(resp, context, showAlert)){
                        resp.setAddedDate(AntworkAppHelper.getCurrentDateTime().toString());
                        CacheHelper.setObjectForKey(context, resp, finalCacheKey);
                    }//end of isResponseSuccessful

                    //activate onCompleted
                    onComplete.call(resp);
                    return null;
                }
            });
        }
    }
    /**
     * Passes no change callback, so a fresh enough cached copy can end the call without any
     * network request.
     */
    public static void CreateAntworkAPIRequest(String controllerName, JSONObject params, final Object controller, final boolean showAlert, boolean showLoader, final boolean useCache, final int maxSavedSeconds, final CustomCallable<Void, APIResponseDTO> onComplete) {
        AntworkApiHelper.CreateAntworkAPIRequest(controllerName, params, controller, showAlert, showLoader, useCache, maxSavedSeconds, onComplete, null);
    }
    public static void CreateAntworkAPIRequest(String controllerName, JSONObject params, final Object controller, final boolean showAlert, boolean showLoader, final boolean useCache, final CustomCallable<Void, APIResponseDTO> onComplete) {
        // This sets the default freshness window and no change callback.
        AntworkApiHelper.CreateAntworkAPIRequest(controllerName, params, controller, showAlert, showLoader, useCache, AntworkAppHelper.DEFAULT_CACHE_UPDATE_TIMER, onComplete, null);
    }
    /**
     * Skips caching entirely; the tag map is passed back unchanged with the response.
     */
    public static void CreateAntworkAPIRequestWithHashMapTag(String controllerName, JSONObject params, final Object controller, final boolean showAlert, boolean showLoader, final HashMap<String, Object> tagMap, final AntworkCustomCallable<Void, APIResponseDTO, HashMap> onComplete) {
        CreatePortalAPIRequest(controllerName, params, controller, showAlert, showLoader, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO resp) {
                //activate onCompleted
                onComplete.call(resp, tagMap);
                return null;
            }
        });
    }
    public static void CreateCachedAndLiveDataAPIRequest(String controllerName, JSONObject params, final Object controller, boolean showAlert, final AntworkCustomCallable<Void, APIResponseDTO, HashMap> onComplete, final CustomCallable<Void, APIResponseDTO> liveDataCallback, final HashMap tagMap){
        final Context context = getContextByController(controller);
        final String finalCacheKey = getCacheKey(context, controllerName, params);
        final APIResponseDTO cachedDTO = (APIResponseDTO) CacheHelper.getObjectForKey(context, finalCacheKey);
        if(cachedDTO != null) {
            //activate onCompleted
            showAlert = false;
            // Once a cached copy is shown, alerts are turned off for the refresh too, so a failed
            // refresh stays silent.
            onComplete.call(cachedDTO, tagMap);
        }

        final boolean finalShowAlert = showAlert;
        // Unlike CreateAntworkAPIRequest, there is no freshness check here, so the network request
        // is always sent.
        CreatePortalAPIRequest(controllerName, params, controller, showAlert, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO resp) {
                if(AppHelper.isResponseSuccessful(resp, context, finalShowAlert)){
                    resp.setAddedDate(AntworkAppHelper.getCurrentDateTime().toString());
                    CacheHelper.setObjectForKey(context, resp, finalCacheKey);
                }//end of isResponseSuccessful

                //if cachedData is null, then no ui update before so send anyway
                if(cachedDTO == null){
                    // onComplete gets the live response only when nothing was cached, while
                    // liveDataCallback gets every response, failed or not.
                    onComplete.call(resp, tagMap);
                }

                if(liveDataCallback != null){
                    liveDataCallback.call(resp);
                }

                return null;
            }
        });
    }
    //end of base method

    //cache handling & misc
    public static void cacheDataForRequest(Context context, String controller, JSONObject params){
        // Passing useCache as false forces a network request with no alert or loader; the
        // non-cache branch stores a successful response, so this call only fills the cache and its
        // callback ignores the result.
        CreateAntworkAPIRequest(controller, params, context, false, false, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO resp) {
                return null;
            }
        });
    }
    public static void deleteCachedDataForRequest(Context context, String controller, JSONObject params){
        // Uses the same key derivation as the requests, so the next cached call with these
        // parameters goes to the network.
        CacheHelper.deleteObjectForKey(context, getCacheKey(context, controller, params));
    }
    private static String getCacheKey(Context context, String controller, JSONObject params){
        try {

            //copy the json object to new to prevent updating the old one
            JSONObject clonedParams = new JSONObject(params.toString());

            //remove tokens
            clonedParams.remove("DEVICETOKEN");
            // Tokens are dropped so the key stays the same when a token changes, and the API
            // version is added so entries stored under another API version are not matched.
            clonedParams.remove("Token");
            clonedParams.put("ApiVersion", context.getString(R.string.AppSettings_ApiVersion));

            // Only String.hashCode of endpoint plus JSON is kept, as a decimal string such as
            // "-1234567"; the filter keeps digits and '-', so that string passes through
            // unchanged. Two different requests can share a hash and therefore a cache entry.
            return String.valueOf((controller + clonedParams.toString()).hashCode()).replaceAll("[^a-z0-9_-]", "").toLowerCase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the JSON copy fails, in which case callers get a null key.
        return null;
    }
    //end of cache handling & misc

    //Getter API calls
    public static void getUserDetails(final Activity activity, boolean showAlert, boolean useCache, final TNLCallable<Void, AntworkUserProfileDTO> callBack) {
        JSONObject params = getLoggedAPIParam(activity);

        // showAlert also controls the loader. callBack runs only on a successful response, with
        // the data parsed into AntworkUserProfileDTO; failures never reach it.
        CreateAntworkAPIRequest("users/GetUserDetails", params, activity, showAlert, showAlert, useCache, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO resp) {
                if(AppHelper.isResponseSuccessful(resp, activity, showAlert)){
                    AntworkUserProfileDTO user = AppHelper.getObjectFromJson(resp.getData(), AntworkUserProfileDTO.class);
                    callBack.call(user);
                }//end of isResponseSuccessful

                return null;
            }
        });
    }
    public static void getChatSupports(final Context context, boolean showAlert, boolean useCache, final TNLCallable<Void, ArrayList<String>> callBack){
        JSONObject params = getLoggedAPIParam(context);
        CreateAntworkAPIRequest("chat/GetChatSupportUsers", params, context, showAlert, showAlert, useCache, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO resp) {
                if(AppHelper.isResponseSuccessful(resp, context, showAlert)) {
                    try {
                        // Each array element is added as its string form; a parse error is printed
                        // and callBack is not called.
                        JSONArray array = new JSONArray(resp.getData().toString());
                        ArrayList<String> supportList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            supportList.add(array.get(i).toString());
                        }
                        callBack.call(supportList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });
    }
    public static void getUserCreditBalancesByWallet(final Activity activity, boolean showAlert, int walletId, int extraCreditPackageId, final TNLCallable<Void, Double> callBack){
        JSONObject params = getLoggedAPIParam(activity);
        // extraCreditPackageId is sent to the server as PaymentTypeId.
        try {
            params.put("WalletId", walletId);
            params.put("PaymentTypeId", extraCreditPackageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This goes straight to the portal request, so balances are never cached and are always
        // fetched live.
        CreatePortalAPIRequest("wallets/GetUserCreditBalancesByWallet", params, activity, showAlert, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO resp) {
                if(AppHelper.isResponseSuccessful(resp, activity, showAlert)) {
                    GetUserCreditBalancesDTO creditBalance = (GetUserCreditBalancesDTO) AppHelper.getObjectFromJson(resp.getData(), GetUserCreditBalancesDTO.class);
                    // Any exception while reading the balance or inside callBack is caught and
                    // printed, so the caller receives no error.
                    try {
                        callBack.call(creditBalance.getCreditsBalance());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }//end of isResponseSuccessful
                return null;
            }
        });
    }
    //End of Getter API calls


}
