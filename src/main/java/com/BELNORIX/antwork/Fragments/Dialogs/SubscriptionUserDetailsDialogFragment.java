/*
 * Shows a dialog that lets a logged-in user check and correct the company name and phone number
 * stored in their profile. Once the view exists, the fields are bound, the current settings are
 * fetched from users/GetProfileSettings and copied into the three text fields, and the buttons are
 * wired. Submitting validates the phone and company, posts both to users/UpdateProfileSettings,
 * and on success deletes three cached responses, dismisses the dialog and runs onOk. The caller
 * sets the three public Callable fields; any exception they throw is printed, not rethrown.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionUserDetailsDialogFragment extends AntworkBaseDialogFragment {

    private EditText txtPhone,txtCompany,txtEmail;
    private Button btnSubmit,btnCancel;

    /**
     * Hooks the caller sets before showing the dialog. onOk runs after a successful update,
     * onCancel after the cancel button, and onDismiss whenever the dialog is dismissed. Both of
     * the other paths dismiss, so a caller that sets onDismiss gets it in addition to the other
     * two.
     */
    public Callable onOk;
    public Callable onCancel;
    public Callable onDismiss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription_user_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews must come first, because getProfileSettings fills the fields it assigns and
        // initView wires them. getView() only returns the inflated layout from this callback on.
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        getProfileSettings();
        initView();
    }

    private void initView(){
        btnSubmit.setOnClickListener(view ->  btnSubmitClicked());

        btnCancel.setOnClickListener(view -> cancelClicked());
    }

    /**
     * When validation fails, the method returns with nothing sent and the dialog still open.
     */
    private void btnSubmitClicked(){
        if(!validateForm()){
            return;
        }
        handleForm();
    }

    private void cancelClicked(){
        dismiss();
        if(onCancel != null){
            try {
                onCancel.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The caller's hook runs before the base class handles the dismissal. An exception from it
        // is only printed, so the dismissal still completes.
        if(onDismiss != null){
            try {
                onDismiss.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDismiss(dialog);
    }

    /**
     * Only phone and company are sent, both trimmed and added to the logged-in request parameters.
     * The email field is shown but not posted.
     */
    private void handleForm(){
        String phone = txtPhone.getText().toString().trim();
        String company = txtCompany.getText().toString().trim();
        JSONObject param = AntworkApiHelper.getLoggedAPIParam(getActivity());
        try {
            param.put("Company", company);
            param.put("Phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIHelper.CreatePortalAPIRequest("users/UpdateProfileSettings", param, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO p1) {

                if(AppHelper.isResponseSuccessful(p1, getActivity())){
                    // The message is looked up in two steps. The referenced string resource holds
                    // the name of another string resource, and getIdentifier resolves that name to
                    // an id in this package.
                    Toast.makeText(getActivity(), getResources().getIdentifier(getString(R.string.UIMessagesKeys_Constants_UIMessages_profile_updated),"string", getActivity().getPackageName()), Toast.LENGTH_LONG).show();

                    // After a successful update, the cached data for these three requests, keyed
                    // with the logged-in parameters, is deleted so later calls do not reuse data
                    // from before the change.
                    JSONObject param = APIHelper.getLoggedAPIParam(getActivity());
                    AntworkApiHelper.deleteCachedDataForRequest(getActivity(), "users/GetProfileSettings", param);
                    AntworkApiHelper.deleteCachedDataForRequest(getActivity(), "users/GetUserDetails", param);
                    AntworkApiHelper.deleteCachedDataForRequest(getActivity(), "subscriptions/CheckUserSubscriptionValidity", param);

                    onUpdateProfileSuccess();
                }
                return null;
            }
        });
    }

    private void onUpdateProfileSuccess(){
        dismiss();
        try {
            onOk.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings arrive in a callback. If the request does not succeed, the callback is never
     * invoked and the fields keep their layout contents.
     */
    private void getProfileSettings(){
        performGetProfileSettings(new TNLCallable<Void, GetProfileSettingsDTO>() {
            @Override
            public Void call(GetProfileSettingsDTO p1) {
                onProfileSettingsReceived(p1);
                return null;
            }
        });
    }

    private void onProfileSettingsReceived(GetProfileSettingsDTO settings){
        setCompanyName(settings.getCompany());
        setPhoneNumber(settings.getPhone());
        setEmail(settings.getEmail());
    }

    private void setPhoneNumber(String phone){
        txtPhone.setText(phone);
    }

    private void setCompanyName(String companyName){
        txtCompany.setText(companyName);
    }

    private void setEmail(String email){
        txtEmail.setText(email);
    }

    private void bindViews(){
        txtPhone = getView().findViewById(R.id.txtPhone);
        txtCompany = getView().findViewById(R.id.txtCompany);
        txtEmail = getView().findViewById(R.id.txtEmail);
        btnSubmit = getView().findViewById(R.id.btnSubmit);
        btnCancel = getView().findViewById(R.id.btnCancel);
    }

    private boolean validateForm(){
        String phone = txtPhone.getText().toString();
        String company = txtCompany.getText().toString();

        // The raw, untrimmed phone text must pass Android's global phone number check. The company
        // only needs one non-whitespace character, so a company of only spaces fails here even
        // when the phone is valid.
        if(!PhoneNumberUtils.isGlobalPhoneNumber(phone)){
            return false;
        }

        if(company.trim().isEmpty()){
            return false;
        }

        return true;
    }

    private void performGetProfileSettings(TNLCallable<Void, GetProfileSettingsDTO> onComplete){
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), false, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO p1) {

                if(AppHelper.isResponseSuccessful(p1, getActivity())){
                    // The response data is parsed into the settings object only when the response
                    // counts as successful; otherwise onComplete is never called.
                    GetProfileSettingsDTO data = AppHelper.getObjectFromJson(p1.getData(), GetProfileSettingsDTO.class);
                    onComplete.call(data);
                }
                return null;
            }
        });
    }
}
