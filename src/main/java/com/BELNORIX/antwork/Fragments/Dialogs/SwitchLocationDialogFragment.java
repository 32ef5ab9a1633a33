/*
 * Shows a dialog that describes a space and asks the user to make it their preferred one.
 * Submitting posts spaceId to users/UpdateUserPreferredSpace. On success, the cached subscription
 * check is deleted, the id is saved to shared preferences, beacon discovery is started, and the
 * dialog closes before callbackOnOk runs. Cancelling closes the dialog and runs either
 * callbackOnOk or callbackOnCancel, depending on submitCallbackOnDismiss.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchLocationDialogFragment extends AntworkBaseDialogFragment {
    /**
     * The caller sets these before showing the dialog. description is read once in onCreateView;
     * spaceId is read each time submit is clicked.
     */
    public String description;
    public int spaceId;
    public boolean submitCallbackOnDismiss;
    public Callable callbackOnOk;
    public Callable callbackOnCancel;
    private Button btnSubmit;
    private Button btnCancel;
    private TextView txtViewDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_location, container, false);

        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnCancel = view.findViewById(R.id.btnCancel);
        txtViewDesc = view.findViewById(R.id.txtViewDesc);

        txtViewDesc.setText(description);
        // Lets a long description scroll inside the text view.
        txtViewDesc.setMovementMethod(new ScrollingMovementMethod());
        setListeners();
        return view;
    }

    private void setListeners() {
        btnCancel.setOnClickListener(view -> {
            dismiss();

            try {
                // With submitCallbackOnDismiss true, cancel reports the same way a successful
                // submit does, and callbackOnCancel is never used.
                if (submitCallbackOnDismiss) {
                    if (callbackOnOk != null) {
                        callbackOnOk.call();
                    }
                } else {
                    if (callbackOnCancel != null)
                        callbackOnCancel.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            JSONObject param = AntworkApiHelper.getLoggedAPIParam(getActivity());
            try {
                param.put("PreferredSpaceId", spaceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A failed response runs no branch here, so the dialog stays open and neither callback
            // fires.
            APIHelper.CreatePortalAPIRequest("users/UpdateUserPreferredSpace", param, getActivity(), false, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO p1) {
                    if (AntworkAppHelper.isResponseSuccessful(p1, getActivity())) {
                        JSONObject subscriptionParam = APIHelper.getLoggedAPIParam(getActivity());
                        AntworkApiHelper.deleteCachedDataForRequest(getActivity(), "subscriptions/CheckUserSubscriptionValidity", subscriptionParam);

                        // The id is stored under the key spaceId as its decimal string; for
                        // example, 12 is saved as "12".
                        AntworkAppHelper.setSharedPreferences(getActivity(), "spaceId", String.valueOf(spaceId));
                        AntworkAppHelper.startBeaconsDiscovering(getActivity());
                        dismiss();
                        try {
                            if (callbackOnOk != null) {
                                callbackOnOk.call();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    return null;
                }
            });
        });
    }

}
