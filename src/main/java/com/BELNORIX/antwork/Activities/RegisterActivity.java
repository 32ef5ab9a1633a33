/*
 * Runs the sign-up screen: it binds the form views, turns the agreement text into two links, loads
 * the industry list and the signup spaces in the background, and wires the clicks. The industry
 * field opens a multi-select popup whose callbacks write selectedIndustry, and the location sheet
 * holds the chosen space. A register tap runs the field checks, then the location, full-name and
 * industry checks, and posts the form only when all of them pass. A successful reply stores the
 * space and login token and opens the drawer screen. Accepting either agreement screen re-runs the
 * same register path.
 */
package com.BELNORIX.antwork.Activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.DefaultClickableSpan;
import com.BELNORIX.antwork.DTOs.GetIndustriesDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.PopupRVDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.CustomViews.TNLTextInputEditText;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.MembershipDataDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AntworkBaseActivity {

    /**
     * Form fields keyed by their view id, in insertion order name, email, password; isFormValid
     * walks them in that order, so the first error found belongs to the earliest field.
     */
    LinkedHashMap<Integer, EditText> mapEditText;

    private TNLTextInputEditText txtName;
    private TNLTextInputEditText txtEmail;
    private TNLTextInputEditText txtPassword;
    private TextView txtLogin;
    private TextView txtLocation;
    TextView txtIndustry;
    private TextView txtAgreements;
    private Button btnRegister;
    private TNLBottomSheetView ddlLocation;

    /**
     * Replaced wholesale when the industries request succeeds and stays empty until then, so a
     * popup opened before the reply arrives is handed the empty list.
     */
    public ArrayList<GetIndustriesDTO> mGetIndustriesDTOS = new ArrayList<>();
    /**
     * Comma-joined names of the industries picked in the popup, or empty when none are picked or
     * the popup is cancelled; registerClick requires it to be non-empty and registerUser sends it.
     */
    String selectedIndustry = "";

    PopupRVDialogFragment popupRVDialogFragment;

    /**
     * Link span over the terms phrase; opens the agreement screen with ACTIVITY_RESULT_ACCEPT as
     * the request code, and its result comes back through onActivityResult.
     */
    public class TermsAndConditionsClickableSpan extends DefaultClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent startTermsAndConditionsActivity = new Intent(RegisterActivity.this, TermsAndConditionsActivity.class);
            startActivityForResult(startTermsAndConditionsActivity, ACTIVITY_RESULT_ACCEPT);
        }

    }

    /**
     * Opens the same screen as the terms link, with the isPrivacyPolicy extra set to true.
     */
    public class PrivacyPolicyClickableSpan extends DefaultClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent startTermsAndConditionsActivity = new Intent(RegisterActivity.this, TermsAndConditionsActivity.class);
            startTermsAndConditionsActivity.putExtra("isPrivacyPolicy", true);
            startActivityForResult(startTermsAndConditionsActivity, ACTIVITY_RESULT_ACCEPT);
        }

    }

    /**
     * ACCEPT serves both as the request code for the two agreement screens and as the result code
     * onActivityResult checks for.
     */
    public static final int ACTIVITY_RESULT_ACCEPT = 10;
    public static final int ACTIVITY_RESULT_DECLINE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // setupView must run first because it assigns the views and builds ddlLocation, which the
        // later calls and click handlers use.
        setupView();
        initTextAgreements();
        getIndustryRequest();
        getCampusRequest();
        setupClick();
    }

    private void setupClick() {
        findViewById(R.id.llBtnBack).setOnClickListener(view -> finish());
        // Result code 1 tells the activity that opened this screen that the user chose to log in
        // instead.
        txtLogin.setOnClickListener(view -> { setResult(1); finish(); });
        // Keeps the industry field from taking focus or text input, so it only acts as a button
        // that opens the popup.
        txtIndustry.setFocusable(false);
        txtIndustry.setLongClickable(false);
        txtIndustry.setCursorVisible(false);
        txtIndustry.setOnClickListener(view -> {
                    AppHelper.hideSoftKeyboard(this);
                    popupRVDialogFragment = new PopupRVDialogFragment();
                    popupRVDialogFragment.getIndustriesDTOS = mGetIndustriesDTOS;
                    // Called with the industries selected in the popup; builds both the shown text
                    // and the stored value from their names.
                    popupRVDialogFragment.onSubmitCallable = new TNLCallable<Void, ArrayList<GetIndustriesDTO>>() {
                        @Override
                        public Void call(ArrayList<GetIndustriesDTO> param1) {
                            if (!param1.isEmpty()) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (GetIndustriesDTO getIndustriesDTO : param1) {
                                    stringBuilder.append(getIndustriesDTO.getName()).append(", ");
                                }
                                // Trimming drops the trailing space so the index lands on the last
                                // comma: for A and B the text "A, B, " trims to length 5, and the
                                // char at index 4, the comma, is removed, giving "A, B ".
                                stringBuilder.deleteCharAt(stringBuilder.toString().trim().length() - 1);
                                selectedIndustry = String.valueOf(stringBuilder);
                                txtIndustry.setText(selectedIndustry);
                                txtIndustry.setTextSize(15);
                            } else {
                                selectedIndustry = "";
                                txtIndustry.setText("");
                            }
                            return null;
                        }
                    };
                    // Cancelling the popup clears any earlier pick, so registration stays blocked
                    // until industries are chosen again.
                    popupRVDialogFragment.onCancelCallable = new TNLCallable<Void, Boolean>() {
                        @Override
                        public Void call(Boolean param1) {
                            selectedIndustry = "";
                            txtIndustry.setText(selectedIndustry);
                            return null;
                        }
                    };
                    popupRVDialogFragment.show(getFragmentManager(), popupRVDialogFragment.getClass().getName());
                    // Non-cancelable, so the popup is left only through its own submit or cancel
                    // paths, which fire the callbacks above.
                    popupRVDialogFragment.setCancelable(false);
                }
        );
        btnRegister.setOnClickListener(view -> registerClick());
    }

    private void getCampusRequest() {
        // Configures the location sheet once the spaces arrive; until then the sheet has no
        // source. setIdName and setDisplayName name the SpaceDTO fields used for the selected id
        // and the shown label.
        AntworkAppHelper.getSignupSpaces(this, true, new TNLCallable<Void, ArrayList<SpaceDTO>>(){
            @Override
            public Void call(ArrayList<SpaceDTO> param1) {
                ddlLocation.setTitle(getString(R.string.preferred_location_hint));
                ddlLocation.setSelectedColor("#2f2f2f");
                ddlLocation.setNotSelectedColor("#77a1a1a1");
                ddlLocation.setMandatory(true);
                ddlLocation.setSource(param1);
                ddlLocation.setIdName("spaceId");
                ddlLocation.setDisplayName("spaceName");
                return null;
            }
        });
    }

    public void getIndustryRequest() {

        JSONObject jsonObject = APIHelper.getBaseAPIParam(this);
        AntworkApiHelper.CreatePortalAPIRequest("lookups/GetIndustries", jsonObject, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO responseDTO) {
                // On a failed response the list keeps its previous contents.
                if(AppHelper.isResponseSuccessful(responseDTO, RegisterActivity.this)) {
                    mGetIndustriesDTOS = AppHelper.getArrayListFromJsonObject(responseDTO.getData(), GetIndustriesDTO.class);
                }
                return null;
            }
        });

    }

    private void setupEditText(){
        mapEditText = new LinkedHashMap<>();
        mapEditText.put(R.id.txtName, txtName);
        mapEditText.put(R.id.txtEmail, txtEmail);
        mapEditText.put(R.id.txtPassword, txtPassword);
    }

    private void setupView() {
        // Tapping the form background hides the soft keyboard.
        LinearLayout registerContainer = findViewById(R.id.registerContainer);
        registerContainer.setOnClickListener(view -> {
            AppHelper.hideSoftKeyboard(RegisterActivity.this);
        });

        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtLocation = findViewById(R.id.txtLocation);
        txtIndustry = findViewById(R.id.txtIndustry);
        txtAgreements = findViewById(R.id.txtAgreements);
        btnRegister = findViewById(R.id.btnRegister);
        txtLogin = findViewById(R.id.txtLogin);
        // The sheet is attached to txtLocation, which serves as its display field.
        ddlLocation = new TNLBottomSheetView(this, txtLocation);

        //Underline TextView
        txtLogin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG );

        //Mask the password input
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Runs after the fields are found, so the map holds the real views and not nulls.
        setupEditText();
    }


    private void initTextAgreements() {

        // LinkMovementMethod is what lets taps reach the clickable spans.
        txtAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        String textAgreements = txtAgreements.getText().toString();
        SpannableString gestion = new SpannableString(textAgreements);

        // Span ranges come from finding the phrases in the layout text; 18 and 14 are the lengths
        // of "Terms & conditions" and "Privacy policy". Both phrases must be present: otherwise
        // indexOf returns -1, and a negative start makes setSpan throw.
        int idxTermsAndConditionsAccessibility = textAgreements.indexOf("Terms & conditions");
        int idxTermsAndConditionsEnd = idxTermsAndConditionsAccessibility + 18;
        int idxPrivacyPolicyAccessibility = textAgreements.indexOf("Privacy policy");
        int idxPrivacyPolicyEnd = idxPrivacyPolicyAccessibility + 14;

        gestion.setSpan(new UnderlineSpan(), idxTermsAndConditionsAccessibility, idxTermsAndConditionsEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        gestion.setSpan(new TermsAndConditionsClickableSpan(), idxTermsAndConditionsAccessibility, idxTermsAndConditionsEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        gestion.setSpan(new UnderlineSpan(), idxPrivacyPolicyAccessibility, idxPrivacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        gestion.setSpan(new PrivacyPolicyClickableSpan(), idxPrivacyPolicyAccessibility, idxPrivacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtAgreements.setText(gestion);
    }

    /**
     * Returns field id mapped to error message for each failing field; an empty map means all
     * three text fields passed.
     */
    private LinkedHashMap<Integer, String> isFormValid(LinkedHashMap<Integer, EditText> mapEditText) {

        LinkedHashMap<Integer, String> mapErrors = new LinkedHashMap<>();
        for (Map.Entry<Integer, EditText> entry : mapEditText.entrySet()) {

            if(entry.getKey() == R.id.txtName && entry.getValue().getText().toString().trim().isEmpty())
                mapErrors.put(entry.getKey(), getString(R.string.UIMessagesKeys_Constants_UIMessages_error_empty_name));

            if(entry.getKey() == R.id.txtEmail && entry.getValue().getText().toString().trim().isEmpty())
                mapErrors.put(entry.getKey(), getString(R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_email));

            // Uses the same key as the empty-email check, so when both checks fire, this message
            // replaces the earlier one.
            if(entry.getKey() == R.id.txtEmail && !AppHelper.isEditTextEmailValid(entry.getValue()))
                mapErrors.put(entry.getKey(), getString(R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid));

            if(entry.getKey() == R.id.txtPassword && entry.getValue().getText().toString().trim().isEmpty())
                mapErrors.put(entry.getKey(), getString(R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_password));

        }

        return mapErrors;
    }

    private void registerClick(){
        LinkedHashMap<Integer, String> mapErrors = isFormValid(mapEditText);

        if (!mapErrors.isEmpty()) {
            // Only the first error, the one from the earliest field in map order, is shown.
            int firstKey = mapErrors.keySet().iterator().next();
            String errorText = mapErrors.get(firstKey);
            int resId = getResources().getIdentifier(errorText, "string", getPackageName());
            Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        }
        else
        {
            // A value of -1 from the location sheet means no space was picked.
            if(ddlLocation.getSelectedItemId() == -1)
            {
                Toast.makeText(this, getString(R.string.UIMessages_empty_location_error), Toast.LENGTH_LONG).show();
                return;
            }
            // Requires at least two space-separated words: "Ann" splits into one part and is
            // rejected, while "Ann Lee" passes.
            if(txtName.getText().toString().trim().split(" ").length == 1)
            {
                Toast.makeText(this, getString(R.string.UIMessages_error_full_name), Toast.LENGTH_LONG).show();
                return;
            }
            if(selectedIndustry.trim().isEmpty() || selectedIndustry == null)
            {
                Toast.makeText(this, getString(R.string.UIMessages_empty_industry_error), Toast.LENGTH_LONG).show();
                return;
            }
            else
            {
                registerUser();
            }

        }

    }

    private void registerUser() {

        JSONObject jsonObject = AntworkApiHelper.getBaseAPIParam(this);

        try{
            StringBuilder resultLastName = new StringBuilder();
            // The first word becomes the first name and the rest is rejoined as the last name:
            // "Ann Mary Lee" gives Ann and Mary Lee. With a double space, "Ann  Lee" splits into
            // Ann, an empty part and Lee, and the trim turns "  Lee" into Lee.
            String[] arrayName = txtName.getText().toString().trim().split(" ");
            for (int i=0; i<arrayName.length; i++){
                if(i != 0)
                    resultLastName.append(" ").append(arrayName[i]);
            }

            jsonObject.put("PortalFirstName", arrayName[0]);
            jsonObject.put("PortalLastName", resultLastName.toString().trim());
            jsonObject.put("PortalEmail", txtEmail.getText().toString().trim());
            jsonObject.put("PortalPassword", txtPassword.getText().toString().trim());
            jsonObject.put("PreferredSpaceId", ddlLocation.getSelectedItemId());
            // Industry is sent both as a top-level field and inside the extended-props object,
            // which is sent as a JSON string rather than a nested object.
            jsonObject.put("Industry", selectedIndustry);

            JSONObject profileExtendedPropsJSONStringData = new JSONObject();

            profileExtendedPropsJSONStringData.put("Industry", selectedIndustry);

            jsonObject.put("ProfileExtendedPropsJSONStringData", profileExtendedPropsJSONStringData.toString());

            AppHelper.getPermissionPolicy();


            APIHelper.CreatePortalAPIRequestWithReadTimeout("auth/AuthorizeAndRegisterOnAntwork", jsonObject, 200, RegisterActivity.this, true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO responseDTO) {
                            // On success, stores the picked space id as a string under spaceId,
                            // saves the returned token and expiry as the logged-in user, then
                            // opens the drawer screen. Otherwise, a result containing a semicolon
                            // shows a generic registration error, any other result is shown as it
                            // is, and a null response or result shows nothing.
                            if(AppHelper.isResponseSuccessful(responseDTO, RegisterActivity.this, false))
                            {

                                AntworkAppHelper.setSharedPreferences(RegisterActivity.this, "spaceId", String.valueOf(ddlLocation.getSelectedItemId()));

                                MembershipDataDTO membershipDataDTO = AppHelper.getObjectFromJson(responseDTO.getData(), MembershipDataDTO.class);
                                AppHelper.setTokenUserLoggedIn(RegisterActivity.this, membershipDataDTO.getToken(), membershipDataDTO.getTokenExpiry());

                                AntworkAppHelper.initLeftDrawer(RegisterActivity.this);

                            }
                            else if(responseDTO != null && responseDTO.getResult() != null)
                                if(responseDTO.getResult().contains(";"))
                                    Toast.makeText(RegisterActivity.this, AppHelper.getStringFromKeyValue(RegisterActivity.this, R.string.UIMessagesKeys_Constants_UIMessages_error_user_register), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(RegisterActivity.this, responseDTO.getResult(), Toast.LENGTH_LONG).show();
                            return null;

                        }
                    });
        } catch (JSONException e) {
            // A failed JSON put is only logged, and the request is never sent.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked. An accept from either agreement screen submits the form,
        // through registerClick's checks.
        if(resultCode == ACTIVITY_RESULT_ACCEPT) {
            registerClick();
        }

    }
}
