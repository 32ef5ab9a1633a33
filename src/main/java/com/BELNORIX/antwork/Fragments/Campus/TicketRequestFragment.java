/*
 * Collects a support ticket and posts it to the ticket endpoint: location, full name, company,
 * subject, description, and an email and/or phone contact. The views and their listeners are built
 * only once and reused while rootView is kept. Three asynchronous lookups fill the location
 * picker, the full name and stored email, and the company name. Every text change and every
 * location pick reruns validateForm, which enables or disables submit, while the email and phone
 * checkboxes show or clear their fields. submitRequest repeats the contact checks, adds optional
 * fields only when they are present, and on success returns to the previous screen.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CampusServicesDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketRequestFragment extends AntworkBaseFragment {

    private Button btnSubmit;
    private TextView txtLocation;
    private EditText txtFullName, txtEmail, txtPhone;

    private EditText txtSubject, txtDescription, txtCompany;

    private TNLBottomSheetView ddlLocation;
    /**
     * Profile email from getUserDetails, kept so that checking the email box can fill txtEmail. It
     * stays null until that call returns.
     */
    private String email;
    private CheckBox checkBoxEmail, checkBoxPhone;
    private LinearLayout llEmailContainer, llPhoneContainer, llcheckBoxEmailContainer, llcheckBoxPhoneContainer;
    private View viewEmailSeparator;

    public TicketRequestFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The title is refreshed on every call, even when the view below is reused.
        CampusServicesDTO campusServicesDTO = (CampusServicesDTO) getArguments().getSerializable("dto");
        AntworkAppHelper.setActionBarTitle(getActivity(), campusServicesDTO.getCategoryName());

        // Views and listeners are created only the first time, so returning to this fragment keeps
        // what the user typed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ticket_request, container, false);

            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            txtLocation = (TextView) findViewById(R.id.txtLocation);
            txtFullName = (EditText) findViewById(R.id.txtFullName);
            txtEmail = (EditText) findViewById(R.id.txtEmail);
            txtPhone = (EditText) findViewById(R.id.txtPhone);
            txtCompany = (EditText) findViewById(R.id.txtCompany);
            txtSubject = (EditText) findViewById(R.id.txtSubject);
            txtDescription = (EditText) findViewById(R.id.txtDescription);
            checkBoxEmail = findViewById(R.id.checkBoxEmail);
            checkBoxPhone = findViewById(R.id.checkBoxPhone);
            llEmailContainer = findViewById(R.id.llEmailContainer);
            llPhoneContainer = findViewById(R.id.llPhoneContainer);
            llcheckBoxEmailContainer = findViewById(R.id.llcheckBoxEmailContainer);
            llcheckBoxPhoneContainer = findViewById(R.id.llcheckBoxPhoneContainer);
            viewEmailSeparator = findViewById(R.id.viewEmailSeparator);
            // Tapping any empty area of the form hides the soft keyboard.
            findViewById(R.id.llRootView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AntworkAppHelper.hideSoftKeyboard(getActivity());
                }
            });

            // The picker is bound to txtLocation now, but it gets its title, items and selection
            // callback only when the campus list arrives.
            ddlLocation = new TNLBottomSheetView(getActivity(), txtLocation);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        submitRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // One watcher is shared by all six fields; only afterTextChanged acts, rerunning
            // validation after every edit.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateForm();
                }
            };

            txtSubject.addTextChangedListener(textWatcher);
            txtDescription.addTextChangedListener(textWatcher);
            txtFullName.addTextChangedListener(textWatcher);
            txtCompany.addTextChangedListener(textWatcher);
            txtEmail.addTextChangedListener(textWatcher);
            txtPhone.addTextChangedListener(textWatcher);

            // Tapping anywhere on the row toggles the box, and the change listener below then
            // shows or hides the matching field.
            llcheckBoxEmailContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBoxEmail.toggle();
                }
            });

            llcheckBoxPhoneContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBoxPhone.toggle();
                }
            });

            checkBoxEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Checking fills the field with the profile email. Unchecking hides the field
                    // and empties it, and through the text watcher that revalidates, so submit is
                    // disabled if the phone is also empty.
                    if (isChecked) {
                        llEmailContainer.setVisibility(View.VISIBLE);
                        txtEmail.setText(email);
                    } else {
                        llEmailContainer.setVisibility(View.GONE);
                        txtEmail.setText("");
                    }
                }
            });

            checkBoxPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The separator's visibility follows the phone box, not the email box.
                    if (isChecked) {
                        llPhoneContainer.setVisibility(View.VISIBLE);
                        viewEmailSeparator.setVisibility(View.VISIBLE);
                    } else {
                        llPhoneContainer.setVisibility(View.GONE);
                        viewEmailSeparator.setVisibility(View.GONE);
                        // Clearing the text fires the watcher, so validation reruns without the
                        // phone number.
                        txtPhone.setText("");
                    }
                }
            });

            // Locations are SpaceDTO items that use spaceId as the id and spaceName as the label.
            // Picking one reruns validateForm.
            AntworkAppHelper.getCampuses(getContext(), true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
                @Override
                public Void call(ArrayList<SpaceDTO> responses) {

                    ddlLocation.setTitle(getString(R.string.location_hint));
                    ddlLocation.setSelectedColor("#2f2f2f");
                    ddlLocation.setNotSelectedColor("#2f2f2f");
                    ddlLocation.setMandatory(true);
                    ddlLocation.setSource(responses);
                    ddlLocation.setIdName("spaceId");
                    ddlLocation.setDisplayName("spaceName");
                    ddlLocation.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object o) {
                            validateForm();
                            return null;
                        }
                    });
                    return null;
                }
            });

            // Filling the name fires the text watcher, so the button state updates as soon as the
            // profile arrives.
            AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO dto) {
                    // set full name
                    txtFullName.setText(String.format("%s %s", dto.getFirstName(), dto.getLastName()));
                    email = dto.getEmail();
                    return null;
                }
            });

            // The company is prefilled only for company employees; otherwise the field is left for
            // the user.
            AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO responses) {
                    if (responses.isCompanyEmployee())
                        txtCompany.setText(responses.getCompanyDisplayName());

                    return null;
                }
            });
        }

        return rootView;
    }

    /**
     * Starts disabled and enables only if all checks pass. For example, name "A B", subject "  ",
     * description "x" and email "a@b" stays disabled, because the trimmed subject is empty. Email
     * and phone are not trimmed, so a lone space in either counts as filled. Location is not
     * checked.
     */
    private void validateForm() {
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

        if (!txtFullName.getText().toString().trim().isEmpty() && !txtSubject.getText().toString().trim().isEmpty() && !txtDescription.getText().toString().trim().isEmpty()
                && (!txtEmail.getText().toString().isEmpty() || !txtPhone.getText().toString().isEmpty()))
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
    }

    private void submitRequest() throws JSONException {
        // With neither contact box checked, a toast is shown and nothing is sent.
        if (!checkBoxEmail.isChecked() && !checkBoxPhone.isChecked())
            Toast.makeText(getActivity(), getString(R.string.UIMessages_enter_email_or_phone_error), Toast.LENGTH_LONG).show();
        else {
            final JSONObject param = AntworkApiHelper.getLoggedAPIParam(getActivity());

            // An id of zero or less means no location was picked, so SpaceId is left out.
            if (ddlLocation.getSelectedItemId() > 0)
                param.put("SpaceId", ddlLocation.getSelectedItemId());

            param.put("FullName", txtFullName.getText().toString().trim());

            // The emptiness check uses the raw text, while the value sent is trimmed.
            if (!AntworkAppHelper.isStringNullOrEmpty(txtCompany.getText().toString()))
                param.put("CompanyName", txtCompany.getText().toString().trim());

            param.put("Subject", txtSubject.getText().toString().trim());
            param.put("Description", txtDescription.getText().toString().trim());

            // The contact checks run after the other fields are added; an early return discards
            // param, so nothing is sent.
            if (checkBoxEmail.isChecked()) {
                if (AntworkAppHelper.isStringNullOrEmpty(txtEmail.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.UIMessages_error_email), Toast.LENGTH_LONG).show();
                    return;
                } else if (!AppHelper.isEditTextEmailValid(txtEmail)) {
                    // the message key is resolved to a string resource id by name
                    Toast.makeText(getActivity(), getResources().getIdentifier(getString(R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid), "string", getActivity().getPackageName()), Toast.LENGTH_LONG).show();
                    return;
                } else
                    param.put("Email", txtEmail.getText().toString().trim());
            }

            // The phone number is only checked for being non-empty; no format check is applied.
            if (checkBoxPhone.isChecked()) {
                if (AntworkAppHelper.isStringNullOrEmpty(txtPhone.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.UIMessages_error_phone), Toast.LENGTH_LONG).show();
                    return;
                } else
                    param.put("PhoneNumber", txtPhone.getText().toString().trim());
            }

            // On a successful response, a success alert is shown; confirming it pops this fragment
            // off the back stack.
            APIHelper.CreatePortalAPIRequest("requests/CreateTicketRequest", param, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO responseDTO) {
                    if (AppHelper.isResponseSuccessful(responseDTO, getActivity()))
                        AppHelper.showSuccessAlert(getActivity(), getString(R.string.UIMessages_create_ticket_success)
                                , getString(R.string.coming_right_up), getString(R.string.awesome), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        return null;
                                    }
                                }, true, 0);
                    return null;
                }
            });
        }
    }
}
