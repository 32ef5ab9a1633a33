/*
 * Collects a request to become a pro, with role, fees, availability, bio and any number of
 * expertise entries, and posts it to the portal API. onCreateView wires the form: one shared text
 * watcher calls validateForm after each edit of the four text fields, the add icon appends tagged
 * expertise rows, and the submit button runs btnSubmitClicked. Submission joins the non-empty
 * expertise entries with ';' and adds them, the form values and the selected space id to the
 * logged API parameters. On a successful response a success alert appears whose confirmation
 * returns to the main screen.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomeProRequestFragment extends AntworkBaseFragment {

    private EditText txtProfessionalRole;
    private EditText txtFees;
    private EditText txtAvailability;
    private EditText txtBio;

    private ImageView imgAddExpertise;

    private LinearLayout llExpertise;

    private Button btnSubmit;

    /**
     * Tag set on each added expertise row; btnSubmitClicked reads only children of llExpertise
     * carrying it. The int is boxed to an Integer both when set and when compared, so equals
     * matches rows tagged with 100.
     */
    private final int EXPERTISE_ROW_LAYOUT_TAG = 100;

    public BecomeProRequestFragment() {
        //required empty constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.become_a_pro));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the form only while no view is kept; a later call returns the existing view with
        // its listeners and any typed values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_become_pro_request, container, false);

            txtProfessionalRole = rootView.findViewById(R.id.txtProfessionalRole);
            txtFees = rootView.findViewById(R.id.txtFees);
            txtAvailability = rootView.findViewById(R.id.txtAvailability);
            txtBio = rootView.findViewById(R.id.txtBio);
            imgAddExpertise = rootView.findViewById(R.id.imgAddExpertise);
            llExpertise = rootView.findViewById(R.id.llExpertise);
            btnSubmit = rootView.findViewById(R.id.btnSubmit);
            // Submit starts disabled and is enabled only by validateForm once all four text fields
            // hold text.
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

            // A touch down on the background hides the keyboard; returning false leaves the event
            // unconsumed so other handling still runs.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                    return false;
                }
            });

            // One watcher is shared by all four fields, so any edit rechecks the whole form rather
            // than just the changed field.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateForm();
                }
            };

            txtProfessionalRole.addTextChangedListener(textWatcher);
            txtFees.addTextChangedListener(textWatcher);
            txtAvailability.addTextChangedListener(textWatcher);
            txtBio.addTextChangedListener(textWatcher);

            imgAddExpertise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap appends a new empty row; its remove icon removes exactly that row
                    // because the listener captures its own itemView.
                    final View itemView = inflater.inflate(R.layout.adapter_lst_add_expertise, llExpertise, false);

                    itemView.setTag(EXPERTISE_ROW_LAYOUT_TAG);

                    ImageView imgRemoveExpertise = itemView.findViewById(R.id.imgRemoveExpertise);

                    imgRemoveExpertise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llExpertise.removeView(itemView);
                        }
                    });

                    llExpertise.addView(itemView);

                    // Hides the keyboard after a row is added.
                    AppHelper.hideSoftKeyboard(getActivity());
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnSubmitClicked();
                }
            });
        }

        return rootView;
    }

    /**
     * Disables the button first and re-enables it only when the check passes, so its state follows
     * the current contents; e.g. clearing the bio after all four were filled leaves it disabled.
     */
    private void validateForm() {
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

        String professionalRole = txtProfessionalRole.getText().toString();
        String fees = txtFees.getText().toString();
        String availability = txtAvailability.getText().toString();
        String bio = txtBio.getText().toString();

        //enable the submit button only when the text fields are not empty
        if (!professionalRole.isEmpty() && !fees.isEmpty() && !availability.isEmpty()
                && !bio.isEmpty()) {
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
        }
    }

    private void btnSubmitClicked() {

        ArrayList<String> expertises = new ArrayList<>();

        // Only tagged rows are read and blank entries are skipped, so three rows holding "Design",
        // "" and "Java" give ["Design", "Java"].
        for (int i = 0; i < llExpertise.getChildCount(); i++) {
            if (llExpertise.getChildAt(i).getTag().equals(EXPERTISE_ROW_LAYOUT_TAG)) {
                EditText txtExpertise = llExpertise.getChildAt(i).findViewById(R.id.txtExpertise);
                if (!txtExpertise.getText().toString().isEmpty()) {
                    expertises.add(txtExpertise.getText().toString());
                }
            }
        }

        // With no non-empty expertise the user gets a toast and no request is sent, even though
        // the submit button was enabled.
        if (expertises.size() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.UIMessages_no_expertise), Toast.LENGTH_LONG).show();
            return;
        }

        // The request fields are added on top of the logged-in parameters returned by the API
        // helper.
        JSONObject jsonObject = AntworkApiHelper.getLoggedAPIParam(getContext());

        try {
            jsonObject.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(this.getContext()));
            jsonObject.put("ProfessionalRole", txtProfessionalRole.getText().toString());
            jsonObject.put("Fees", txtFees.getText().toString());
            jsonObject.put("Availability", txtAvailability.getText().toString());
            jsonObject.put("Bio", txtBio.getText().toString());

            String expertiseList = "";

            //join the expertises with ';'
            for (String expertise : expertises) {
                if (expertiseList.isEmpty()) {
                    expertiseList = String.format("%s%s", expertiseList, expertise);
                }
                else {
                    expertiseList = String.format("%s;%s", expertiseList, expertise);
                }
            }
            jsonObject.put("ExpertiseList", expertiseList);

            APIHelper.CreatePortalAPIRequest("requests/BecomeAProRequest", jsonObject, getActivity(),
                    true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO response) {

                            // Only a successful response shows the success alert; other responses
                            // get no further handling in this callback.
                            if (AppHelper.isResponseSuccessful(response, getActivity())) {

                                AppHelper.showSuccessAlert(getActivity(),
                                        getString(R.string.UIMessages_request_become_pro_success),
                                        getString(R.string.hey_pro), getString(R.string.got_it),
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
        catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and no request is made, since
            // the API call sits inside the same try block.
            e.printStackTrace();
        }

    }
}
