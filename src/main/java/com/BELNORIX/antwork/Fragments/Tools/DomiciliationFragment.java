/*
 * Shows a one-button screen that sends a domiciliation request and, on success, shows an alert
 * whose callback goes to the main screen. The layout is inflated fresh on every onCreateView, with
 * no cached root view. onViewCreated sets the title and wires the button to submitRequest, which
 * builds the request from the logged-in parameters.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BELNORIX.antwork.DTOs.CampusServicesDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class DomiciliationFragment extends AntworkBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_domiciliation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //find widgets
        // The title is the category of a CampusServicesDTO under "dto"; opened by a name that the
        // server sends, the screen has no such argument and takes its own title.
        CampusServicesDTO campusServicesDTO = getArguments() == null ? null : (CampusServicesDTO) getArguments().getSerializable("dto");
        AntworkAppHelper.setActionBarTitle(getActivity(), campusServicesDTO != null ? campusServicesDTO.getCategoryName() : getString(R.string.domiciliation));
        // The button is looked up in the view passed to onViewCreated, which is the layout just
        // inflated.
        Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

        //set listeners
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });
    }

    private void submitRequest(){
        // Each tap builds a new parameter set and sends a separate request.
        JSONObject params = APIHelper.getLoggedAPIParam(getActivity());
        try {
            // The request type id comes from an integer resource. A JSONException is only logged,
            // and the request is still sent without that key.
            params.put("RequestTypeId", getResources().getInteger(R.integer.CustomRequest_Domiciliation));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest("requests/SendSpacesRequest", params, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                if (AppHelper.isResponseSuccessful(response, getActivity())) {
                    // The alert's callable calls the static MainLeftDrawerActivity.goToMain with
                    // null; the trailing true and 0 are handed to showSuccessAlert unchanged.
                    AppHelper.showSuccessAlert(getActivity(),
                            getString(R.string.UIMessages_custom_request_success),
                            getString(R.string.yay),
                            getString(R.string.got_it),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    MainLeftDrawerActivity.goToMain(null);
                                    return null;
                                }
                            }, true, 0);

                }
                return null;
            }
        });

    }
}
