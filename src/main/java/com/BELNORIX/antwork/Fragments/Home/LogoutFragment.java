/*
 * Logs the user out as soon as the fragment's view is requested. The action-bar title found by tag
 * txtTitle is blanked and an auth/Logout request is sent with the logged-in parameters. On a
 * successful response the stored spaceId is reset to "-1", AntworkAppHelper.logOut runs,
 * GetStartedActivity is started and the current activity finishes. No view is returned.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkTNLBaseFragment;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

public class LogoutFragment  extends AntworkTNLBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final TextView txtViewTitle = (TextView) getActivity().getActionBar().getCustomView().findViewWithTag("txtTitle");
        txtViewTitle.setText("");

        final Activity activity = getActivity();

        // The request carries the logged-in parameters from APIHelper.getLoggedAPIParam for the
        // current context.
        APIHelper.CreatePortalAPIRequest("auth/Logout", APIHelper.getLoggedAPIParam(getContext()), getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {

                // activity is captured before the request so the callback acts on the same
                // Activity. On an unsuccessful response none of the steps below run. Otherwise the
                // preference and logout steps complete before the next activity starts and this
                // one finishes.
                if (AppHelper.isResponseSuccessful(apiResponseDTO, activity)) {

                    AntworkAppHelper.setSharedPreferences(activity, "spaceId", String.valueOf(-1));
                    AntworkAppHelper.logOut(activity, null);
                    activity.startActivity(new Intent(activity, GetStartedActivity.class));
                    activity.finish();
                }
                return null;
            }
        });

        return null;
    }
}
