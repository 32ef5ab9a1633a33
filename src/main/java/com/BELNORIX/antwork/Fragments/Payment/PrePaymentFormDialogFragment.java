/*
 * Shows a form for email, mobile number, address and country, fills it from the user's profile
 * settings, and saves the edited values back on submit. Once the view exists, it binds the fields
 * and requests the country lookup. Only after that lookup succeeds is the bottom-sheet country
 * picker built and the profile fetched, so the profile's country id can be matched against a
 * loaded list. Submitting checks every field locally, posts the values to the profile update
 * endpoint, and on success dismisses and runs the optional onFormSentListener.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CountryDTO;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrePaymentFormDialogFragment extends AntworkBaseDialogFragment {
    private EditText txtEmail;
    private EditText txtMobileNumber;
    private EditText txtAddress;
    private TextView txtCountry;
    private Button btnSubmit, btnCancel;
    /**
     * Taken from a static field of the main drawer activity at construction, not from
     * getActivity(); every request, toast and the picker use this reference.
     */
    private FragmentActivity activity;
    /**
     * Starts empty and is replaced by the parsed CountryDTO list, which becomes the picker's
     * source.
     */
    private ArrayList lstCountries;
    /**
     * Stays null until the country lookup succeeds; getUserProfile and sendForm use it without a
     * null check, relying on the call order described on those methods.
     */
    private TNLBottomSheetView ddlCountry;
    /**
     * Set by the caller and run only after a successful update, once the dialog has been
     * dismissed.
     */
    public Runnable onFormSentListener;
    private GetProfileSettingsDTO getProfileSettingsDTO;

    public PrePaymentFormDialogFragment(){
        lstCountries = new ArrayList();
        this.activity = AntworkMainLeftDrawerActivity.fragmentActivityThis;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Tapping outside closes the dialog without sending anything.
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.fragment_pre_payment_form,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run here because bindViews reads getView(), which only exists after onCreateView
        // has returned the inflated layout.
        bindViews();
        btnSubmit.setOnClickListener((v) -> sendForm());
        btnCancel.setOnClickListener((v)-> dismiss());
        getCountries();
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(){
        txtEmail = (EditText) getView().findViewById(R.id.txtEmail);
        txtMobileNumber = (EditText) getView().findViewById(R.id.txtMobileNumber);
        txtAddress = (EditText) getView().findViewById(R.id.txtAddress);
        txtCountry = (TextView) getView().findViewById(R.id.txtCountry);
        btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);
        btnCancel = (Button) getView().findViewById(R.id.btnCancel);
    }

    private void getUserProfile(){
        // On success, the three text fields are overwritten with profile values, so anything typed
        // before the response arrives is replaced.
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(activity), activity, true, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if(AppHelper.isResponseSuccessful(apiResponseDTO, activity)){
                    getProfileSettingsDTO = AppHelper.getObjectFromJson(apiResponseDTO.getData(), GetProfileSettingsDTO.class);
                    txtEmail.setText(getProfileSettingsDTO.getEmail());
                    txtMobileNumber.setText(getProfileSettingsDTO.getPhone());
                    txtAddress.setText(getProfileSettingsDTO.getLocation());
                    // ddlCountry is already built here because this method is only called from the
                    // country lookup's success callback, right after initDdlCountries.
                    ddlCountry.setSelectedObjectById(getProfileSettingsDTO.getCountryId());
                }
                return null;
            }
        });
    }

    private void getCountries() {
        AntworkApiHelper.CreatePortalAPIRequest("Lookups/GetCountries", AntworkApiHelper.getBaseAPIParam(activity), activity, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if(AntworkAppHelper.isResponseSuccessful(apiResponseDTO, activity)){
                    // If the lookup fails, the picker is never created and validateForm will
                    // always reject with the country message.
                    lstCountries = AntworkAppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), CountryDTO.class);
                   initDdlCountries();
                   getUserProfile();
                }
                return null;
            }
        });
    }

    private void initDdlCountries(){
        // setIdName names the countryId field that setSelectedObjectById matches against and that
        // sendForm reads back.
        ddlCountry = new TNLBottomSheetView(activity, txtCountry);
        ddlCountry.setTitle("Country*");
        ddlCountry.setSelectedColor("#2f2f2f");
        ddlCountry.setNotSelectedColor("#2f2f2f");
        ddlCountry.setMandatory(true);
        ddlCountry.setIdName("countryId");
        ddlCountry.setDisplayName("name");

        ddlCountry.setSource(lstCountries);
    }

    private void sendForm(){
        if(!validateForm()){
            return;
        }

        // Starts from the logged-in base parameters and adds the four profile keys.
        JSONObject apiParam = AntworkApiHelper.getLoggedAPIParam(activity);
        try {
            apiParam.put("Email", txtEmail.getText().toString());
            apiParam.put("Phone", txtMobileNumber.getText().toString());
            apiParam.put("Location", txtAddress.getText().toString());
            // Cast to CountryDTO because the picker's source is the CountryDTO list; validateForm
            // has already rejected a missing picker or selection.
            apiParam.put("CountryId", ((CountryDTO) ddlCountry.getSelectedObject()).countryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreatePortalAPIRequest("Users/UpdateProfileSettings", apiParam, activity, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if(AntworkAppHelper.isResponseSuccessful(apiResponseDTO, activity)){
                    onFormSent();
                }
                return null;
            }
        });
    }

    private void onFormSent(){
        // Dismisses first, so the listener runs after the dialog has closed.
        dismiss();
        if(onFormSentListener != null){
            onFormSentListener.run();
        }
    }

    private boolean validateForm(){
        if(AntworkAppHelper.isStringNullOrEmpty(txtEmail.getText().toString().trim())){
            Toast.makeText(activity, "Please enter your email", Toast.LENGTH_LONG).show();
            return false;
        }
        if(AntworkAppHelper.isStringNullOrEmpty(txtMobileNumber.getText().toString().trim())){
            Toast.makeText(activity, "Please enter your mobile number", Toast.LENGTH_LONG).show();
            return false;
        }
        if(AntworkAppHelper.isStringNullOrEmpty(txtAddress.getText().toString().trim())){
            Toast.makeText(activity, "Please enter your address", Toast.LENGTH_LONG).show();
            return false;
        }

        // the country picker only exists once the country list has loaded
        if(ddlCountry == null || ddlCountry.getSelectedObject() == null){
            Toast.makeText(activity, "Please select a country", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

}
