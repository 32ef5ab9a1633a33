package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourceFilterDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment containing all functions to allow users to submit access codes.
 *
 */
public final class AccessCodeFragment extends AntworkParentBaseFragment {
    //region Constant Initialization
    private static final String DDL_TITLE = "Select a resource";
    /**
     * The dropdown reads each resource's id and display text through these property names.
     */
    private static final String DDL_ID_PARAM = "resourceId";
    private static final String DDL_NAME_PARAM = "name";
    private static final String SUBMIT_METHOD_NAME = "Access/Access";
    private static final String RESOURCES_REQUEST_METHOD_NAME = "bookings/GetResources";
    private static final String PHONE_PARAM_KEY = "Phone";
    private static final String EMAIL_PARAM_KEY = "Email";
    private static final String RESOURCE_PARAM_KEY = "ResourceId";
    private static final String INVALID_FORM_PROMPT = "Form is invalid.";
    private static final String VALID_FORM_PROMPT = "Form is valid.";
    //endregion

    //region View Variables
    private EditText txtPhone;
    private EditText txtEmail;
    private TextView txtSelectedResource;
    private TNLBottomSheetView ddlResources;
    private TextView txtSubmit;
    //endregion

    //region TNL View Overrides

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AntworkAppHelper.setActionBarTitle(getActivity(), "access code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the list fragments, this inflates a fresh view on every call. With a null parent,
        // the layout params of the XML root are not resolved against a container.
        rootView = inflater.inflate(R.layout.fragment_access_code, null, false);
        bindViews();
        // The dropdown only exists once the resource list arrives. Until then isResourceValid
        // returns false and submit shows the invalid prompt.
        getUserResources(new ResourceListCallback());
        txtSubmit.setOnClickListener(new SubmitListener());
        return rootView;
    }
    //endregion

    //region Process Methods
    /**
     * Looks up the form's views in the inflated layout.
     */
    private void bindViews() {
        txtPhone = rootView.findViewById(R.id.txtPhone);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtSelectedResource = rootView.findViewById(R.id.txtSelectedResource);
        ddlResources = null;
        txtSubmit = rootView.findViewById(R.id.txtSubmit);
    }

    /**
     * Controls submitting the Access Code Request
     */
    private void submitAccessCodeRequest() {
        JSONObject formDataInJSON = null;
        try {
            formDataInJSON = getFormDataInJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest(
                SUBMIT_METHOD_NAME,
                formDataInJSON,
                this,
                false,
                new PostSubmitCallback()
        );
    }

    /**
     * Provides Success Behavior to user
     *
     * @param isSuccess True - Success
     */
    private void processAccessCodeSubmissionReply(boolean isSuccess) {
        if (isSuccess) { // Display Success
            handleSubmissionSuccess();
        } else { // Display Failure
            handleSubmissionFailure();
        }

    }

    /**
     * Prevents users from being able to submit when not inputting valid information.
     */
    private void onSubmitClicked() {
        // Nothing is sent unless email, phone and resource all pass.
        if (!validateForm()) { // Form is invalid
            handleInvalidFormClick();
        } else { // Form is valid
            handleValidFormClick();
        }
    }

    /**
     * Provides a prompt that informs the users the form is invalid.
     */
    private void handleInvalidFormClick() {
        Toast.makeText(getContext(), INVALID_FORM_PROMPT, Toast.LENGTH_SHORT).show();
    }

    /**
     * Provides a prompt that informs the users the form is valid.
     */
    private void handleValidFormClick() {
        Toast.makeText(getContext(), VALID_FORM_PROMPT, Toast.LENGTH_SHORT).show();
        // The valid prompt shows before the request starts, not after it succeeds.
        submitAccessCodeRequest();
    }

    /**
     * Process requesting Resources from API Call based on userid
     *
     * @param resourceListCallback Callback to process returned resource list
     */
    private void getUserResources(TNLCallable<Void, ArrayList<GetResourcesDTO>> resourceListCallback) {
        JSONObject requestParamsInJSON = null;
        try {
            requestParamsInJSON = getResourceRequestParamsInJSON();
        } catch (JSONException e) {

        }
        AntworkApiHelper.CreatePortalAPIRequest(
                RESOURCES_REQUEST_METHOD_NAME,
                requestParamsInJSON,
                this,
                true,
                true,
                new PostResourceRequestCallback().setResourceCallback(resourceListCallback)
        );
    }

    /**
     * Retrieves Form Data from FormView into JSON format for submission
     *
     * @return JSONObject representing Form Data
     * @throws JSONException
     */
    private JSONObject getFormDataInJSON() throws JSONException {
        JSONObject formDataInJSON = AntworkApiHelper.getLoggedAPIParam(getContext());
        formDataInJSON.put(PHONE_PARAM_KEY, getInputPhoneNumber());
        formDataInJSON.put(EMAIL_PARAM_KEY, getInputEmail());
        // This line relies on validateForm having confirmed that ddlResources exists and has a
        // selection with id above 0. onSubmitClicked is the only caller path shown.
        formDataInJSON.put(RESOURCE_PARAM_KEY, getInputResource().getResourceId());
        return formDataInJSON;
    }

    /**
     * Retrieves appropriate Resource Request Method Parameters to request parameter map in JSON Format
     *
     * @return Json Object Representing Resource Request Parameter Map
     * @throws JSONException
     */
    private JSONObject getResourceRequestParamsInJSON() throws JSONException {
        JSONObject requestParamsInJSON = AntworkApiHelper.getLoggedAPIParam(getContext());
        // Fixed query: category 1, first page (index 0), at most 5 resources. A user with 8
        // resources gets only the first 5 in the dropdown.
        requestParamsInJSON.put("ResourceTypeCategoryId", 1);
        requestParamsInJSON.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
        requestParamsInJSON.put("PageIndex", 0);
        requestParamsInJSON.put("PageSize", 5);
        return requestParamsInJSON;
    }

    /**
     * Processes the result of requesting resources from API
     *
     * @param resources Result of requesting userid resources from API
     */
    private void processResourceListResponse(ArrayList<GetResourcesDTO> resources) {
        // An empty list leaves the dropdown uncreated, so the form can never validate.
        if (!resources.isEmpty()) { // resources are found
            setResourceDdlSource(resources);
        } else { // no resources found
            handleEmptyResourceList();
        }
    }

    /**
     * Populate Resource Dropdown with userid Resources.
     *
     * @param resources Resources owned by the current user.
     */
    private void setResourceDdlSource(ArrayList<GetResourcesDTO> resources) {
        // The dropdown is built on the first non-empty list for each view. Later lists reuse it and just
        // replace the source.
        if (ddlResources == null) { // initialize Resource dropdown
            initResourceDdl();
        }
        ddlResources.setSource(resources);
    }

    /**
     * Initialize Resource Dropdown on Form.
     */
    private void initResourceDdl() {
        // The dropdown writes the chosen resource's name into txtSelectedResource.
        ddlResources = new TNLBottomSheetView(getActivity(), txtSelectedResource);
        ddlResources.setTitle(DDL_TITLE);
        ddlResources.setSelectedColor("#2f2f2f");
        // Selected and unselected entries share one colour; only the disabled state differs.
        ddlResources.setNotSelectedColor("#2f2f2f");
        ddlResources.setEnabledColor("#2f2f2f");
        ddlResources.setDisabledColor("#e7e7e7");
        // The resource is required through isResourceValid, not through the dropdown's own
        // mandatory flag.
        ddlResources.setMandatory(false);
        ddlResources.setIdName(DDL_ID_PARAM);
        ddlResources.setDisplayName(DDL_NAME_PARAM);
        ddlResources.setOnItemSelected(new ResourceSelectedCallable());
    }
    //endregion

    //region Accessor Methods

    /**
     * Retrieves Phone Number from Phone Number EditText View
     *
     * @return Input Phone Number
     */
    private String getInputPhoneNumber() {
        return txtPhone.getText().toString();
    }

    /**
     * Retrieves Email from Email EditText View
     *
     * @return Input Email
     */
    private String getInputEmail() {
        return txtEmail.getText().toString();
    }

    /**
     * Retrieves Resource from Resource Dropdown
     *
     * @return Resource Dto of Selected Resource
     */
    private GetResourcesDTO getInputResource() {
        // The cast holds because the dropdown source is only ever set to a GetResourcesDTO list.
        return (GetResourcesDTO) ddlResources.getSelectedObject();
    }
    //endregion

    //region Validation Methods

    /**
     * Checks to see if Email is Formatted properly
     *
     * @return True - Valid Email
     */
    private boolean isEmailValid() {
        return AntworkAppHelper.isEditTextEmailValid(txtEmail);
    }

    /**
     * Checks to see if Phone Number is Formatted properly
     *
     * @param phone Phone Number String
     * @return True - Valid Number
     */
    private boolean isPhoneNumberValid(String phone) {
        // This is a format check only. It does not confirm that the number exists.
        return PhoneNumberUtils.isGlobalPhoneNumber(phone);
    }

    /**
     * Checks Resource to see if selected is not Default
     * @return True: Resource is not Default
     */
    private boolean isResourceValid() {
        // A null dropdown means no resources have loaded yet. An id of 0 or below counts as no
        // real selection.
        return ddlResources != null && ddlResources.getSelectedItemId() > 0;
    }

    /**
     * Checks to see if all values in all form fields are valid.
     *
     * @return True - Valid Form
     */
    private boolean validateForm() {
        // Short-circuit order: the resource check comes last and already handles the dropdown not
        // existing.
        return isEmailValid() && isPhoneNumberValid(getInputPhoneNumber()) && isResourceValid();
    }
    //endregion

    //region Callbacks
    private class SubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onSubmitClicked();
        }
    }

    /**
     * Receives the parsed resource list from PostResourceRequestCallback.
     */
    private class ResourceListCallback extends TNLCallable<Void, ArrayList<GetResourcesDTO>> {

        @Override
        public Void call(ArrayList<GetResourcesDTO> resources) {
            processResourceListResponse(resources);
            return null;
        }
    }

    private class PostSubmitCallback extends CustomCallable<Void, APIResponseDTO> {

        @Override
        public Void call(APIResponseDTO response) {
            processAccessCodeSubmissionReply(AntworkAppHelper.isResponseSuccessful(response, getContext(), false));
            return null;
        }
    }

    private class ResourceSelectedCallable extends TNLCallable<Void, Object> {

        @Override
        public Void call(Object resource) {
            onResourceSelected((GetResourcesDTO) resource);

            return null;
        }
    }

    private class PostResourceRequestCallback extends CustomCallable<Void, APIResponseDTO> {

        private TNLCallable<Void, ArrayList<GetResourcesDTO>> callback;

        /**
         * Returns this so the callback can be built and configured inline in the request call.
         */
        public PostResourceRequestCallback setResourceCallback(TNLCallable<Void, ArrayList<GetResourcesDTO>> callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public Void call(APIResponseDTO response) {
            // An unsuccessful response never reaches the resource callback, so the dropdown stays
            // as it was.
            if (AppHelper.isResponseSuccessful(response, getContext())) {
                callback.call(transformResponseToResourceList(response));
            }
            return null;
        }

        private ArrayList<GetResourcesDTO> transformResponseToResourceList(APIResponseDTO response) {
            // The response data is parsed as a ResourceFilterDTO, and only its resource list is
            // kept.
            return AppHelper.getObjectFromJson(
                    response.getData(),
                    ResourceFilterDTO.class
            ).getLstResources();
        }
    }


    //endregion

    //region Stubs
    private void onResourceSelected(GetResourcesDTO resource) {
        // TODO
    }

    /**
     * Tells the member that the access code was not sent
     */
    private void handleSubmissionFailure() {
        AppHelper.showFailureAlert(getActivity(), getString(R.string.UIMessages_something_error), getString(R.string.oops), null);
    }

    /**
     * Tells the member that the access code was sent; confirming goes to the main screen
     */
    private void handleSubmissionSuccess() {
        AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.UIMessages_custom_request_success), getString(R.string.yay), getString(R.string.got_it), () -> {
            AntworkMainLeftDrawerActivity.goToMain(null);
            return null;
        }, true, 0);
    }

    /**
     * Stub to Handle Empty Resource List
     */
    private void handleEmptyResourceList() {
        // TODO
    }
    //endregion
}
