/*
 * Collects a request to list the user's services. It prefills name and email from the user
 * profile, loads service categories into a bottom-sheet picker, checks the form and posts the
 * fields to the requests endpoint, then shows a thank-you alert whose button returns to the main
 * screen. Views must be bound before the two loads start, because both callbacks write into them.
 * The category picker exists only after the category call succeeds, so validation and submission
 * both depend on that load having finished.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.ServiceListCategoryDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListServiceFormFragment extends AntworkBaseFragment {
    private EditText txtName;
    private EditText txtEmail;
    private EditText txtMobileNumber;
    private EditText txtCompanyName;
    private EditText txtServices;
    private EditText txtShortCompanyProfile;
    private TextView txtPreferredCategory;
    private Button btnSubmit;
    /**
     * Replaced as a whole by the category response; initDdlCategory hands this list to the picker,
     * so it must be assigned before that call.
     */
    private ArrayList<ServiceListCategoryDTO> lstCategories = new ArrayList<>();
    /**
     * Stays null until the categories load successfully, and validateForm treats null as no
     * selection.
     */
    private TNLBottomSheetView ddlCategory;

    public ListServiceFormFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and loaded only once; when the fragment's view is requested
        // again the same rootView is returned, so the profile and category calls and the click
        // listener are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_service_form, container, false);
            bindViews();
            getUserProfile();
            getCategories();
            btnSubmit.setOnClickListener(v -> {
                sendRequest();
            });
        }
        return rootView;
    }

    /**
     * Builds a fresh picker over txtPreferredCategory, with "id" and "name" passed as the key and
     * label names and the just-loaded list as its source; it is called only from the category
     * callback.
     */
    private void initDdlCategory() {
        ddlCategory = new TNLBottomSheetView(getActivity(), txtPreferredCategory);
        ddlCategory.setTitle("Service category*");
        ddlCategory.setSelectedColor("#2f2f2f");
        ddlCategory.setNotSelectedColor("#2f2f2f");
        ddlCategory.setMandatory(true);
        ddlCategory.setIdName("id");
        ddlCategory.setDisplayName("name");
        ddlCategory.setSource(lstCategories);
    }

    private void bindViews() {
        txtName =rootView.findViewById(R.id.txtName);
        txtEmail =rootView.findViewById(R.id.txtEmail);
        txtMobileNumber =rootView.findViewById(R.id.txtMobileNumber);
        txtCompanyName =rootView.findViewById(R.id.txtCompanyName);
        txtShortCompanyProfile =rootView.findViewById(R.id.txtShortCompanyProfile);
        txtServices =rootView.findViewById(R.id.txtServices);
        txtPreferredCategory = rootView.findViewById(R.id.txtPreferredCategory);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
    }

    /**
     * Checks the category first, then name, company profile, email, mobile number and services,
     * stopping at the first empty one with a single long toast. Company name is sent but never
     * checked, so it may be blank, and only emptiness is tested, not format.
     */
    private boolean validateForm() {
        // The category list is only created once the categories have been loaded
        ServiceListCategoryDTO selectedCategory = ddlCategory == null ? null : (ServiceListCategoryDTO) ddlCategory.getSelectedObject();
        if (selectedCategory == null) {
            Toast.makeText(getContext(), "Please select a category", Toast.LENGTH_LONG).show();
            return false;
        }

        if (AntworkAppHelper.isStringNullOrEmpty(txtName.getText().toString())) {
            Toast.makeText(getContext(), "Please enter your name", Toast.LENGTH_LONG).show();
            return false;
        }

        if (AntworkAppHelper.isStringNullOrEmpty(txtShortCompanyProfile.getText().toString())) {
            Toast.makeText(getContext(), "Please enter your company profile", Toast.LENGTH_LONG).show();
            return false;
        }

        if (AntworkAppHelper.isStringNullOrEmpty(txtEmail.getText().toString())) {
            Toast.makeText(getContext(), "Please enter your email address", Toast.LENGTH_LONG).show();
            return false;
        }

        if (AntworkAppHelper.isStringNullOrEmpty(txtMobileNumber.getText().toString())) {
            Toast.makeText(getContext(), "Please enter your mobile number", Toast.LENGTH_LONG).show();
            return false;
        }

        if (AntworkAppHelper.isStringNullOrEmpty(txtServices.getText().toString())) {
            Toast.makeText(getContext(), "Please enter the services you provide", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Prefills name and email once the profile arrives; a null profile leaves both fields blank,
     * and the user can still edit them before submitting.
     */
    private void getUserProfile() {
        AntworkApiHelper.getUserDetails(
                getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                    @Override
                    public Void call(AntworkUserProfileDTO object) {
                        if (object != null) {
                            txtName.setText(object.getDisplayName());
                            txtEmail.setText(object.getEmail());
                        }
                        return null;
                    }
                });
    }

    /**
     * On a successful response the category list is replaced and the picker rebuilt; otherwise
     * nothing changes, so ddlCategory stays null and every submit stops at the category check.
     */
    private void getCategories() {
        JSONObject param = AntworkApiHelper.getBaseAPIParam(getContext());
        AntworkApiHelper.CreatePortalAPIRequest("services/GetServiceCategories", param, this, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO object) {
                if (AntworkAppHelper.isResponseSuccessful(object, getContext())) {
                    ArrayList<ServiceListCategoryDTO> items = AntworkAppHelper.getArrayListFromJsonObject(object.getData(), ServiceListCategoryDTO.class);
                    lstCategories = items;
                    initDdlCategory();
                }
                return null;
            }
        });
    }

    /**
     * Builds the request body from the base API params plus each field's current text, then posts
     * it. Success leads to onRequestSuccess; any other response leaves the form as it is for
     * another try.
     */
    private void sendRequest() {
        if (!validateForm())
            return;
        JSONObject param = AntworkApiHelper.getBaseAPIParam(getContext());
        try {
            param.put("RequestTypeId", 36);
            param.put("FullName", txtName.getText().toString());
            param.put("Email", txtEmail.getText().toString());
            param.put("PhoneNumber", txtMobileNumber.getText().toString());
            param.put("CompanyName", txtCompanyName.getText().toString());
            param.put("Services", txtServices.getText().toString());
            param.put("CompanyProfile", txtShortCompanyProfile.getText().toString());
            // Cannot be null here because validateForm already rejected a missing selection; the
            // category is added only when its name is non-empty.
            ServiceListCategoryDTO selectedCategory = (ServiceListCategoryDTO) ddlCategory.getSelectedObject();
            if (!AntworkAppHelper.isStringNullOrEmpty(selectedCategory.getName()))
                param.put("ServiceCategory", selectedCategory.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("Requests/SendAntworkCustomRequest", param, this, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO object) {
                if (AntworkAppHelper.isResponseSuccessful(object, getContext())) {
                    onRequestSuccess();
                }
                return null;
            }
        });
    }

    /**
     * Shows the success alert, whose callback sends the user back to the main screen through
     * MainLeftDrawerActivity.goToMain.
     */
    private void onRequestSuccess() {
        AntworkAppHelper.showSuccessAlert(getActivity(), "Thank you for sending your request!", "Awesome!", "Got it!", () -> {
            MainLeftDrawerActivity.goToMain(null);
            return null;
        }, true, 0);
    }
}
