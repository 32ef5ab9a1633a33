/*
 * Shows a form where the user picks how many days they visit (1 to 30), a privacy style and
 * whether they need evening hours. On submit, navigateToNextView chooses a destination screen from
 * the privacy choice and, when a branch matched, calls createRequest. createRequest sends the same
 * answers to the portal. The picker objects are rebuilt on every onCreateView, while
 * isEveningChecked is kept in sync by the checkbox listener and read by both navigateToNextView
 * and createRequest.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.GetResourceTypesDTO;
import com.BELNORIX.antwork.Fragments.Booking.BookablesFragment;
import com.BELNORIX.antwork.Fragments.Campus.SpacesRequestFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FindAPlanFragment extends AntworkBaseFragment {

    private TextView txtFrequency, txtPrivacy, txtSubmit;
    private TNLBottomSheetView ddlPrivacy, ddlFrequency;
    private CheckBox checkBoxEvening;
    /**
     * Mirrors the checkbox so the submit path and the request body do not query the view; it
     * starts false until the listener fires.
     */
    private boolean isEveningChecked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.find_a_plan).toLowerCase());

        // The inflated view is kept across calls, so the layout is inflated and bound once, while
        // the pickers and listeners below are rebuilt every time.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_find_plan, container, false);
            bindViews();
        }

        ddlPrivacy = new TNLBottomSheetView(getActivity(), txtPrivacy);
        ddlFrequency = new TNLBottomSheetView(getActivity(), txtFrequency);

        // The ids and labels are the same numbers, so entry 7 has id 7 and label "7";
        // createRequest relies on this to parse the label as the day count.
        ArrayList<DdlObject> frequencyList = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            frequencyList.add(new DdlObject(i, Integer.toString(i)));
        }

        ddlFrequency.setSource(frequencyList);
        ddlFrequency.setMandatory(false);
        ddlFrequency.setDisplayName("name");
        ddlFrequency.setIdName("id");
        ddlFrequency.setSelectedColor("#2f2f2f");
        ddlFrequency.setNotSelectedColor("#2f2f2f");
        ddlFrequency.setTitle(getString(R.string.frequency_of_visits));

        ArrayList<DdlObject> privacyList = new ArrayList<>();
        privacyList.add(new DdlObject(1, getString(R.string.social_butterfly)));
        privacyList.add(new DdlObject(2, getString(R.string.semi_sociable)));
        privacyList.add(new DdlObject(3, getString(R.string.solo_rider)));

        ddlPrivacy.setSource(privacyList);
        ddlPrivacy.setMandatory(true);
        ddlPrivacy.setDisplayName("name");
        ddlPrivacy.setIdName("id");
        ddlPrivacy.setSelectedColor("#2f2f2f");
        ddlPrivacy.setNotSelectedColor("#2f2f2f");
        ddlPrivacy.setTitle(getString(R.string.how_private_are_you));
        // Privacy starts on entry 1, so a submit without touching this picker takes the first
        // branch and needs a frequency.
        ddlPrivacy.setSelectedObjectById(1);

        checkBoxEvening.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isEveningChecked = isChecked;
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToNextView();
            }
        });

        return rootView;
    }

    private void bindViews() {
        txtFrequency = (TextView) rootView.findViewById(R.id.txtFrequency);
        txtPrivacy = (TextView) rootView.findViewById(R.id.txtPrivacy);
        txtSubmit = (TextView) rootView.findViewById(R.id.txtSubmit);
        checkBoxEvening = (CheckBox) rootView.findViewById(R.id.checkBoxEvening);
    }

    private void navigateToNextView() {

        // Set by whichever privacy branch runs, so the request is sent only when the user was also
        // routed somewhere.
        boolean hasValidFlow = false;

        // Only this branch requires a frequency; ids start at 1, so a value above 0 means one was
        // chosen. With privacy 1 and no frequency, the later checks for 2 and 3 also fail, so
        // control reaches the toast and no request is sent.
        if (ddlFrequency.getSelectedItemId() > 0 && ddlPrivacy.getSelectedItemId() == 1) { // Social butterfly

            hasValidFlow = true;
            if (isEveningChecked) {
                // Redirect to the bookables sub fragment
                GetResourceTypesDTO mspacesCategory = new GetResourceTypesDTO(BookablesFragment.PRIVATE_SPACES_CATEGORY, "Private workspaces", "", getResources().getDrawable(R.drawable.ic_private_office));

                Bundle args = new Bundle();
                // Only the category id is passed on; the rest of the DTO is built but not
                // forwarded.
                args.putInt("CATEGORY_ID", mspacesCategory.getResourceTypeId());
                AntworkMainLeftDrawerActivity.redirectToFragment(BookablesFragment.class, args, true);

            } else {
                // Redirect to membership account
                AntworkMainLeftDrawerActivity.redirectToFragment(MembershipAccountFragment.class, null, true, false);

            }

        } else if (ddlPrivacy.getSelectedItemId() == 2) { // Semi sociable
            hasValidFlow = true;
            // The DTO is passed as a JSON string under "resourceTypeDto", so the receiving
            // fragment must read that key and parse it with Gson.
            GetResourceTypesDTO dtoType = new GetResourceTypesDTO(BookablesFragment.PRIVATE_SPACES_CATEGORY, getResources().getInteger(R.integer.CustomRequest_Dedicated_Desk), "Dedicated desk",
                    "Your dedicated desk is your own personal starting point. Instead of sharing a desk, you get to keep a desk and call it your own.",
                    getResources().getDrawable(R.drawable.ic_resource_type_dedicated_desk),
                    new ArrayList<Integer>(Arrays.asList(new Integer[]{R.drawable.dedicated_1, R.drawable.dedicated_2})));

            Bundle bundle = new Bundle();
            bundle.putString("resourceTypeDto", new Gson().toJson(dtoType));
            AntworkMainLeftDrawerActivity.redirectToFragment(SpacesRequestFragment.class, bundle, true);

        } else if (ddlPrivacy.getSelectedItemId() == 3) { // Solo rider

            hasValidFlow = true;

            // This constructor takes two extra text fields over the dedicated desk one; the result
            // is serialised the same way.
            GetResourceTypesDTO dtoType = new GetResourceTypesDTO(BookablesFragment.PRIVATE_SPACES_CATEGORY, getResources().getInteger(R.integer.CustomRequest_Private_Office), "Private office",
                    "Our private offices are fully furnished and equipped, accessible 24/7, and are designed to create an environment conducive for teamwork.",
                    "Need your own private office?", "Our offices are agile & fully serviced to help you focus on what you do best!",
                    getResources().getDrawable(R.drawable.ic_resource_type_private_office),
                    new ArrayList<Integer>(Arrays.asList(new Integer[]{R.drawable.private_office_1, R.drawable.private_office_2})));

            Bundle bundle = new Bundle();
            bundle.putString("resourceTypeDto", new Gson().toJson(dtoType));
            AntworkMainLeftDrawerActivity.redirectToFragment(SpacesRequestFragment.class, bundle, true);
        } else {

            // Reached for privacy 1 with no frequency, or when no privacy entry is selected.
            Toast.makeText(getContext(), R.string.missing_number_of_visits, Toast.LENGTH_LONG).show();
        }

        // The request is sent after the redirect has been requested, so navigation does not wait
        // on the network call.
        if (hasValidFlow) {
            createRequest();
        }

    }

    private void createRequest() {

        // Starts from the shared base parameters and adds this form's fields to them.
        JSONObject contentObject = AntworkApiHelper.getBaseAPIParam(getContext());

        try {
            contentObject.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
            contentObject.put("IsEveningHours", isEveningChecked);
            // AccessDays is left out when no frequency was chosen, which privacy choices 2 and 3
            // allow. For example, picking 12 sends 12.
            if (ddlFrequency.getSelectedItemId() > 0) {
                contentObject.put("AccessDays", Integer.parseInt(ddlFrequency.getSelectedItemValue()));
            }

            // Each id from 1 to 3 maps to one of three fixed server strings. The empty default
            // would only remain if no privacy entry were selected, which the caller's checks rule
            // out.
            String privacyLevel = "";
            if (ddlPrivacy.getSelectedItemId() == 1) {
                privacyLevel = "Everyone around";
            } else if (ddlPrivacy.getSelectedItemId() == 2) {
                privacyLevel = "Someone around";
            } else if (ddlPrivacy.getSelectedItemId() == 3) {
                privacyLevel = "Alone";
            }

            contentObject.put("PrivacyLevel", privacyLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback returns without reading the response, so a success or failure has no effect
        // on this screen.
        AntworkApiHelper.CreatePortalAPIRequest("requests/FindMyPlanRequest", contentObject, this, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                return null;
            }
        });
    }

}
