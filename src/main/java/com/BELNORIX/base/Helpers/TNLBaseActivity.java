/*
 * Base FragmentActivity that adds an app version check. It sends the version number to the portal
 * API. When the server flags an update, it shows a confirmation dialog whose confirm opens the
 * store listing and whose cancel calls an overridable hook. The caller's callback runs after every
 * response: with the parsed version data on success and with null otherwise. The class also
 * records when instance state has been saved.
 */
package com.BELNORIX.base.Helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.AppDeviceVersionDTO;
import com.BELNORIX.base.R;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class TNLBaseActivity extends FragmentActivity {

    private boolean isInstanceStateSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts the version to apps/CheckAppVersion. On success it shows an update dialog if one is
     * flagged, then passes the result to callback either way. On failure, callback gets null.
     */
    public void checkAppVersion(String versionNumber,boolean showProgressBar, boolean showErrorMessageIfExist,final TNLCallable<Void,AppDeviceVersionDTO> callback) {
        JSONObject param = APIHelper.getBaseAPIParam(this);

        try {
            // A JSONException is only printed, so the request is still sent, just without
            // VersionNumber.
            param.put("VersionNumber", versionNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIHelper.CreatePortalAPIRequest("apps/CheckAppVersion", param, this, showProgressBar, showErrorMessageIfExist, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                if (AppHelper.isResponseSuccessful(response, TNLBaseActivity.this)) {
                    AppDeviceVersionDTO device = (AppDeviceVersionDTO) AppHelper.getObjectFromJson(response.getData(), AppDeviceVersionDTO.class);
                    if (device.isUpdate()) {
                        String defaultMsg = AppHelper.getStringFromKeyValue(TNLBaseActivity.this, R.string.TNL_UIMessagesKeys_Constants_UIMessages_alert_app_version_update);
                        // A non-empty message from the server wins over the localized default
                        // text.
                        String msgToShow = (!AppHelper.isStringNullOrEmpty(device.getMessage())) ? device.getMessage() : defaultMsg;
                        // The final argument is true only for an optional update, so the dialog
                        // gets false when the update is mandatory.
                        AppHelper.showUpdateVerionConfirmationDialog(TNLBaseActivity.this,
                                AppHelper.getStringFromKeyValue(TNLBaseActivity.this, R.string.TNL_UIMessagesKeys_Constants_UIMessages_alert_app_version_update_title),
                                msgToShow,
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                        try {
                                            // The market: URI opens the store app; if no activity
                                            // handles it, the https listing is opened instead.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        return null;
                                    }
                                },
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        // The cancel button only calls this hook, which does
                                        // nothing unless a subclass overrides it.
                                        onCheckAppVersionCancelClick_TNL();
                                        return null;
                                    }
                                },!device.isMandatoryUpdate());

                    }
                    // The callback gets the same parsed object whether or not an update was
                    // flagged, and it runs right after the dialog call returns.
                    callback.call(device);
                } else {
                    // A failed response still reaches the callback, with null in place of version
                    // data.
                    callback.call(null);
                }

                return null;
            }
        });
    }

    public void onCheckAppVersionCancelClick_TNL(){
        //optionally overrideable method to be notified when user clicked in cancel button.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is set before delegating, and nothing in this class resets it.
        isInstanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
