/*
 * Lets a signed-in user send a contact request for one partner service, received as a serialized
 * argument. The view is built once: fields are looked up, the name and e-mail are prefilled from
 * the user profile, and a watcher on both re-validates the form, which needs a valid e-mail and a
 * non-empty name. Submitting builds a JSON body of contact details and the service id on top of
 * the logged-in API parameters and posts it, then either shows a success alert leading back to the
 * main screen or a toast with the response's result text.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.ServiceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerServiceFormFragment extends AntworkBaseFragment {

    /**
     * Read from the "PARTNER_DTO_PARAM" argument in onCreateView; it supplies the action bar title
     * and the service id sent with the request.
     */
    private ServiceDTO partnerServiceDTO;

    private TextView txtSubmit;
    private EditText txtEmail;
    private EditText txtPhone;
    private EditText txtNotes;
    private EditText txtName;

    /**
     * Runs after onCreateView, so the DTO read there is available for the title.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), partnerServiceDTO.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The view and its listeners are set up only when no view has been built yet.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_partner_service_form, container, false);

            txtName = (EditText) rootView.findViewById(R.id.txtName);
            txtEmail = (EditText) rootView.findViewById(R.id.txtEmail);
            txtPhone = (EditText) rootView.findViewById(R.id.txtPhone);
            txtNotes = (EditText) rootView.findViewById(R.id.txtNotes);
            txtSubmit = (TextView) rootView.findViewById(R.id.txtSubmit);

            Bundle arguments = getArguments();
            if (arguments != null)
                partnerServiceDTO = (ServiceDTO) arguments.getSerializable("PARTNER_DTO_PARAM");

            // Used for both name and e-mail; it validates in onTextChanged and again in
            // afterTextChanged, so each edit validates twice with the same result.
            TextWatcher emailTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    validateForm();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateForm();
                }
            };

            // Attached before the profile request, so edits re-validate even when no profile
            // arrives; the prefill re-validates through them.
            txtName.addTextChangedListener(emailTextWatcher);
            txtEmail.addTextChangedListener(emailTextWatcher);

            // The profile callback fills name and e-mail as "First Last" and the address; each
            // setText fires the watcher, so the button state follows the prefilled values.
            AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO user) {
                    txtName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
                    txtEmail.setText(user.getEmail());
                    return null;
                }
            });
            // The button starts disabled and is validated against the fields after 500 ms.
            // Validation runs again after the prefill and on each edit of name or email.
            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
            // The delayed check covers the case where neither a prefill nor an edit has triggered
            // validation yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    validateForm();
                }
            }, 500);

            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();
                }
            });

        }
        return rootView;
    }

    /**
     * The button is enabled only when the e-mail is valid and the name is non-empty; phone and
     * notes never affect it.
     */
    private void validateForm() {
        if (AntworkAppHelper.isEditTextEmailValid(txtEmail) &&
                !AntworkAppHelper.isStringNullOrEmpty(txtName.getText().toString())) {
            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, true);
        } else {
            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
        }
    }

    /**
     * Builds the body on top of the logged-in API parameters: e-mail, full name and service id
     * always, and phone and notes only when they are non-empty.
     */
    private void submitForm() {
        JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());

        try {
            jsonObject.put("Email", txtEmail.getText().toString());
            jsonObject.put("FullName", txtName.getText().toString());
            jsonObject.put("PartnerServiceId", partnerServiceDTO.getServiceId());

            if (!AntworkAppHelper.isStringNullOrEmpty(txtPhone.getEditableText().toString()))
                jsonObject.put("PhoneNumber", txtPhone.getEditableText().toString());

            if (!AntworkAppHelper.isStringNullOrEmpty(txtNotes.getEditableText().toString()))
                jsonObject.put("Notes", txtNotes.getEditableText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreatePortalAPIRequest(
                "requests/SendPartnerServiceRequest",
                jsonObject,
                this,
                true,
                true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO executed) {
                        // On success the alert's callback returns to the main screen; on failure
                        // the response's result text is shown as a long toast.
                        if (AntworkAppHelper.isResponseSuccessful(executed, getContext())) {
                            AntworkAppHelper.showSuccessAlert(getActivity(),
                                    getResources().getString(R.string.UIMessages_custom_request_success),
                                    getString(R.string.yay),
                                    getString(R.string.awesome),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() {
                                            AntworkMainLeftDrawerActivity.goToMain(null);
                                            return null;
                                        }
                                    },
                                    false,
                                    0);
                        } else {
                            Toast.makeText(getActivity(), executed.getResult(), Toast.LENGTH_LONG).show();
                        }
                        return null;
                    }
                });
    }
}
