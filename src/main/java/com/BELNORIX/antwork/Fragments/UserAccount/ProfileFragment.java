/*
 * Runs the screen where a signed-in user edits their profile. It loads account details, the push
 * notification setting and a chain of job types, then industries, then profile settings into the
 * form, and sends edits back in two requests. The second request is sent only after the first one
 * succeeds. Job types can add their own fields, which are built at runtime. Those fields are
 * tracked in mapRelatedFields, while the fixed fields are tracked in mapEditText. Both maps drive
 * validation on save. The fingerprint and notification switches get their listeners only after
 * their first state is set, so loading data does not fire requests.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.GetIndustriesDTO;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.DTOs.JobTypeDTO;
import com.BELNORIX.antwork.DTOs.ProfileRelatedFieldsFieldDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.FingerPrintDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.LinkedInWebViewDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.PopupRVDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.ExifUtil;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.CustomViews.TNLEditText;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;
import com.BELNORIX.base.Helpers.TNLCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends AntworkBaseFragment {

    /**
     * Permission request codes. onRequestPermissionsResult switches on these distinct values to
     * know which action to retry once the permission is granted.
     */
    private static final int GALLERY_REQUEST_PERMISSION =  10;
    private static final int CAMERA_REQUEST_PERMISSION = 11;
    private static final int CAMERA_STORAGE_REQUEST_PERMISSION = 12;
    /**
     * Activity result codes passed to startActivityForResult. onActivityResult uses them to tell a
     * gallery pick from a camera capture.
     */
    private static final int ACTIVITY_RESULT_GALLERY = 100;
    private static final int ACTIVITY_RESULT_CAMERA = 101;

    /**
     * These fields are filled from getUserDetails and getProfileSettings and read back in
     * btnSaveOnClickListener; FirstName and LastName are also validated through mapEditText.
     */
    private EditText FirstName, LastName, txtOldPassword, txtNewPassword, txtLocation, txtEmail;
    private EditText  txtCompany;
    private Switch switchFingerPrint, switchShowInCommunity, switchMentor;
    private Button btnSave;
    /**
     * Set when lookups/GetIndustries succeeds and handed to each new PopupRVDialogFragment; a
     * dialog opened before that gets the initial empty list.
     */
    public ArrayList<GetIndustriesDTO> mGetIndustriesDTOS = new ArrayList<>();
    private TextView txtJobTitle;
    private EditText txtTagLine;
    private TNLBottomSheetView ddlJobTypesView;
    /**
     * Comma-joined industry names sent as "Industry" on save; set from saved settings (null
     * becomes ""), from dialog submit, and reset to "" on dialog cancel or empty submit.
     */
    String industry = "";

    /**
     * Maps a view id to its field; insertion order in setupMapEditText decides which error
     * isFormValid reports first.
     */
    private LinkedHashMap<Integer, EditText> mapEditText;
    /**
     * Maps the 1-based position of a job-type related field to its EditText or TNLBottomSheetView;
     * rebuilt by addExtraJobTypesFields and emptied when the job type is cleared.
     */
    private LinkedHashMap<Integer, Object> mapRelatedFields;
    /**
     * Last loaded settings; the delayed filler in getProfileSettings reads its ExtendedProperties
     * after the request callback has returned.
     */
    private GetProfileSettingsDTO getProfileSettingsDTO;
    private EditText txtLinkedInUsername, txtFbUsername, txtWebsiteUrl, txtTwitterHandle, txtInstagramUsername;
    private LinearLayout llImportLinkedIn, llJobTypesRelatedFields, llMentorFields;
    private LinkedInWebViewDialogFragment linkedInWebViewDialogFragment;
    private TextView ddlJobTypes;
    private EditText editTextProfessionalRole, editTextMentorAreas;
    private LinearLayout llFingerprint;
    /**
     * Built in onViewCreated and attached to switchFingerPrint only in getUserDetails and
     * fingerPrintDialogCallback, each time after the switch state is set.
     */
    private CompoundButton.OnCheckedChangeListener fingerPrintSwitchCallback;

    private IntlPhoneInput inputPhoneNumber;
    private ImageView imgViewInvalidPhoneNumber;
    CircleImageView profilePhoto;
    private RelativeLayout rlProfileImg;
    private LinearLayout rootView;

    /**
     * Parameters to upload to API and get from URI
     */
    private Uri imageUri;
    /**
     * Null until a picture is picked or taken; when non-null, save decodes the file at this path
     * and uploads it as "Photo".
     */
    private String profilePath;

    TextView ddlIndustry;
    PopupRVDialogFragment popupRVDialogFragment;
    /**
     * Null until getUserDetails succeeds; the fingerprint callback and save read its email and
     * user id.
     */
    AntworkUserProfileDTO userProfileDTO;
    Switch switchNotifications;

    AntworkLookAndFeelHelper lookAndFeelHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflates without attaching to the container; the views are looked up later in
            // onViewCreated.
            return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setupView must run before setupInit and setupClick, which use the view fields, and
        // fingerPrintSwitchCallback must exist before getUserDetails attaches it.
        super.onViewCreated(view, savedInstanceState);

        //Setup action bar
        setupActionBar();

        //Setup views
        setupView(view);

        //Setup init logic
        setupInit();

        //setup conditional switch callback
        fingerPrintSwitchCallback = (buttonView, isChecked) -> {
            // Turning the switch on opens the enrollment dialog; the switch stays checked until
            // the dialog reports back through fingerPrintDialogCallback.
            if (isChecked) {
                FragmentManager fm = getActivity().getFragmentManager();

                FingerPrintDialogFragment f = new FingerPrintDialogFragment();

                Bundle b = new Bundle();
                // The dialog gets the account email from userProfileDTO, so this path needs
                // getUserDetails to have succeeded first.
                b.putString("email", userProfileDTO.getEmail());
                f.setArguments(b);
                // Gives the dialog a reference back to this fragment so it can call
                // fingerPrintDialogCallback with the outcome.
                f.setProfileFragment(this);
                // Not cancelable, so the dialog can only close through its own result path and the
                // switch state gets synced.
                f.setCancelable(false);
                f.show(fm, f.getClass().getSimpleName());
            }

            //user wants to deactivate the fingerprint authentication
            else {
                // Turning the switch off sends auth/DeactivateFingerprint with the logged-in
                // parameters; the switch is not restored if the request fails.
                APIHelper.CreatePortalAPIRequest("auth/DeactivateFingerprint", APIHelper.getLoggedAPIParam(getContext()), getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO o) {

                        if (AppHelper.isResponseSuccessful(o, getContext())) {
                            // Passing null removes the stored fingerprint email for this account.
                            // getUserDetails reads the same store to decide whether the switch
                            // starts checked.
                            AntworkAppHelper.setFingerPrintAuthenticationEmail(getActivity(), userProfileDTO.getEmail(), null);
                            Toast.makeText(getContext(), getString(R.string.UIMessages_fingerprint_deactivation_success), Toast.LENGTH_LONG).show();
                        }
                        return null;
                    }
                });
            }

        };

        // These loads run independently. loadJobTypes starts the chain of job types, then
        // industries, then profile settings that the region comments describe.
        getUserDetails();
        setupClick();
        loadJobTypes();

        //get switch state from server, if allow push notifications in profile is on or off
        getAppSettingsRequest();

    }

    //region Requests

    public void getIndustryRequest() {
        // This runs once the job types have loaded. Its success calls getProfileSettings, which
        // finds ddlJobTypesView already filled, so the saved job type can be selected.
        AntworkApiHelper.CreatePortalAPIRequest("lookups/GetIndustries", APIHelper.getBaseAPIParam(getActivity()), this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO o) {
                // A failed response leaves mGetIndustriesDTOS unchanged and profile settings are
                // never requested, so the form keeps its empty values.
                if (AppHelper.isResponseSuccessful(o, getActivity())) {

                    //setup data
                    mGetIndustriesDTOS = AppHelper.getArrayListFromJsonObject(o.getData(), GetIndustriesDTO.class);

                    //get profile settings
                    getProfileSettings();
                }
                return null;
            }
        });
    }

    private void setupClick() {
        // Tapping the photo offers a gallery or camera source, and each path asks for permissions
        // before launching.
        profilePhoto.setOnClickListener(v -> {
            // The cast requires the host activity to be AntworkMainLeftDrawerActivity; its
            // shouldExecuteOnResume flag is cleared before the picker or camera takes the user
            // away.
            try {
                ((AntworkMainLeftDrawerActivity)getActivity()).shouldExecuteOnResume = false;


                // The positive button starts the gallery path and the negative button starts the
                // camera path; each dismisses the chooser after starting.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(null);
                alertDialog.setMessage(getString(R.string.choose_a_picture));
                alertDialog.setPositiveButton(getString(R.string.gallery),
                        (dialog, which) -> {
                            galleryIntent();
                            dialog.dismiss();
                        });

                alertDialog.setNegativeButton(getString(R.string.camera),
                        (dialog, which) -> {
                            cameraIntent();
                            dialog.dismiss();
                        });

                alertDialog.create().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Opens a web view dialog that returns a LinkedIn token, imports the profile on the
        // server, then reloads the form.
        llImportLinkedIn.setOnClickListener(v -> {
            //add button disable effect
            LookAndFeelHelper.changeButtonState(llImportLinkedIn, false);

            // Each tap that gets through creates and shows a new dialog fragment, so the row is
            // disabled for 1000 ms to absorb rapid repeat taps.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                //enable again after one second
                LookAndFeelHelper.changeButtonState(llImportLinkedIn, true);
            }, 1000);

            //show dialog
            linkedInWebViewDialogFragment = new LinkedInWebViewDialogFragment();

            //web view dialog return method
            linkedInWebViewDialogFragment.callable = new TNLCallable<Void, String>() {
                @Override
                public Void call(String token) {

                    // Runs with the token from the web view; the token is added to the logged-in
                    // parameters under "LinkedInToken".
                    JSONObject request = APIHelper.getLoggedAPIParam(getContext());

                    // If put fails, the stack trace is printed and the request is still sent
                    // without the token.
                    try {
                        request.put("LinkedInToken", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    APIHelper.CreatePortalAPIRequest("users/ImportUserProfileFromLinkedIn", request, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO o) {
                            // After a successful import, cached responses for profile settings,
                            // user details and subscription validity are deleted before
                            // getUserDetails and getProfileSettings run again.
                            if (AppHelper.isResponseSuccessful(o, getActivity())) {
                                Toast.makeText(getActivity(), getString(R.string.UIMessages_linkedin_import_success), Toast.LENGTH_LONG).show();

                                //get API params
                                JSONObject params = APIHelper.getLoggedAPIParam(getContext());

                                //clear cache GetProfileSettings, GetUserDetails and CheckUserSubscriptionValidity
                                AntworkApiHelper.deleteCachedDataForRequest(getContext(), "users/GetProfileSettings", params);
                                AntworkApiHelper.deleteCachedDataForRequest(getContext(), "users/GetUserDetails", params);
                                AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity", params);

                                //reset data
                                getUserDetails();
                                getProfileSettings();
                            }
                            return null;
                        }
                    });
                    return null;
                }
            };

            // setCancelable is applied after show, so the user can dismiss the LinkedIn dialog.
            linkedInWebViewDialogFragment.show(getActivity().getFragmentManager(), linkedInWebViewDialogFragment.getClass().getName());
            linkedInWebViewDialogFragment.setCancelable(true);
        });

        txtInstagramUsername.setOnKeyListener(new View.OnKeyListener() {
            /*This is to link Return button on Instagram with Save button, when clicking return button, will act as save button was clicked */
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter triggers save, so a single key press sends one
                // request; returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    btnSaveOnClickListener();
                    return true;
                }
                return false;
            }
        });

        // The Save button and the Instagram Enter key share btnSaveOnClickListener, so both go
        // through the same validation.
        btnSave.setOnClickListener(view -> btnSaveOnClickListener());
    }

    private void getAppSettingsRequest() {
        // Loads the saved notification preference. The switch listener is attached only inside the
        // success path, so a failed load leaves the switch inert.
        AntworkApiHelper.CreateAntworkAPIRequest("apps/GetAppSettings", APIHelper.getLoggedAPIParam(getContext()), getActivity(), true, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO o) {
                if (AppHelper.isResponseSuccessful(o, getActivity())) {
                    JSONObject appSettings = null;
                    try {
                        appSettings = new JSONObject(o.getData());
                        // getBoolean throws if the key is missing or not boolean. The catch then
                        // leaves the switch unchanged and without a listener.
                        final Boolean notifications = appSettings.getBoolean("AllowPushNotifications");
                        switchNotifications.setChecked(notifications);

                        // Attached after setChecked, so applying the server value does not send
                        // SetAppSettings back.
                        switchNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            JSONObject request = APIHelper.getLoggedAPIParam(getActivity());
                            try {
                                // The setting is sent as a JSON string, not as a nested object:
                                // with isChecked true the value is
                                // {"AllowPushNotifications":true}.
                                request.put("AppSettingsJsonString", "{\"AllowPushNotifications\":" + isChecked + "}");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            APIHelper.CreatePortalAPIRequest("apps/SetAppSettings", request, getActivity(), true, false, new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO o) {
                                    if (AppHelper.isResponseSuccessful(o, getActivity())) {
                                        JSONObject params = APIHelper.getLoggedAPIParam(getContext());
                                        // After a successful update the cached GetAppSettings
                                        // response is deleted, so the next load does not show the
                                        // old value.
                                        AntworkApiHelper.deleteCachedDataForRequest(getContext(), "apps/GetAppSettings", params);
                                    }
                                    return null;
                                }
                            });
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    //endregion

    /**
     * Setup text watcher on phone number field and also, if it's invalid,
     * It should show up an error icon on the right side of the phone input field
     */
    private void setupInputPhoneNumber() {
        // Uses lookAndFeelHelper, so setupInit must create that helper before calling this method.
        inputPhoneNumber.mPhoneEdit.setTypeface(lookAndFeelHelper.getSourceSansProBold());
        inputPhoneNumber.mPhoneEdit.setTextColor(Color.parseColor("#444444"));
        inputPhoneNumber.mPhoneEdit.setHintTextColor(Color.parseColor("#e7e7e7"));
        inputPhoneNumber.mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank number hides the error icon. Otherwise the icon follows
                // IntlPhoneInput.isValid on every edit, for example shown while a number is only
                // half typed.
                if (s.toString().trim().isEmpty()) {
                    imgViewInvalidPhoneNumber.setVisibility(View.INVISIBLE);
                } else {
                    imgViewInvalidPhoneNumber.setVisibility(inputPhoneNumber.isValid() ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        // Forwards clicks on the whole input to the country spinner.
        inputPhoneNumber.setOnClickListener(v -> {
            //making sure the spinner is clickable
            inputPhoneNumber.mCountrySpinner.performClick();
        });

    }

    //region Setups

    /**
     * This method is a place where you should add init info
     * (Showing layout, setting up elements etc)
     */
    private void setupInit() {

        //Setup methods to execute on root view touched
        rootView.setOnTouchListener((v, event) -> {
            // Hides the keyboard on the first touch of the background; returning false lets the
            // touch keep going to other handlers.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                AppHelper.hideSoftKeyboard(getActivity());
            }

            return false;
        });

        //Setup fonts for profile fragment
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
        // The helper must exist before setupInputPhoneNumber uses its font. ddlJobTypesView is
        // created next, before loadJobTypes in onViewCreated fills it.
        btnSave.setTypeface(lookAndFeelHelper.getSourceSansProBold());

        //set up BottomSheet View for JobTypes
        ddlJobTypesView = new TNLBottomSheetView(getActivity(), ddlJobTypes);

        //Set up map edit text and fields
        setupMapEditText();

        //Setup phone input
        setupInputPhoneNumber();

        //Setup Industry Dialog
        setupIndustryDialog();
    }

    private void setupIndustryDialog() {
        // Not focusable and no cursor, so a tap opens the industry dialog instead of the keyboard.
        ddlIndustry.setFocusable(false);
        ddlIndustry.setLongClickable(false);
        ddlIndustry.setCursorVisible(false);
        ddlIndustry.setOnClickListener(v -> {
            //Call hide soft keyboard
            AppHelper.hideSoftKeyboard(getActivity());
            // A new dialog is built on every tap and given the current mGetIndustriesDTOS plus
            // submit and cancel callbacks.
            popupRVDialogFragment = new PopupRVDialogFragment();

            //Send mGetIndustriesDTOS to PopUpRVDialogFragment
            popupRVDialogFragment.getIndustriesDTOS = mGetIndustriesDTOS;
            popupRVDialogFragment.onSubmitCallable = new TNLCallable<Void, ArrayList<GetIndustriesDTO>>() {
                @Override
                public Void call(ArrayList<GetIndustriesDTO> response) {
                    StringBuilder sb = new StringBuilder();
                    // Names are joined as "name, " each. For two items A and B the builder holds
                    // "A, B, " before trimming.
                    if (!response.isEmpty()) {
                        for (GetIndustriesDTO item: response) {
                            sb.append(item.getName());
                            sb.append(", ");
                        }
                        // The trim only measures the length. For "A, B, " the trimmed length is 5,
                        // so index 4 (the final comma) is deleted, leaving "A, B " in industry.
                        industry = String.valueOf(sb.deleteCharAt(sb.toString().trim().length() - 1));

                        ddlIndustry.setText(industry);

                        // Text size is set only when a selection exists; an empty selection keeps
                        // whatever size the view had.
                        ddlIndustry.setTextSize(15);
                    }
                    else {
                        // An empty submit clears both the field and the value sent on save.
                        industry = "";
                        ddlIndustry.setText(industry);
                    }

                    return null;
                }
            };

            popupRVDialogFragment.onCancelCallable = new TNLCallable<Void, Boolean>() {
                @Override
                public Void call(Boolean response) {
                    // Cancelling clears the industry rather than restoring the previous value.
                    industry = "";
                    ddlIndustry.setText(industry);

                    return null;
                }
            };

            //Show dialog
            popupRVDialogFragment.show(getActivity().getFragmentManager(), popupRVDialogFragment.getClass().getName());

            //Set cancelable
            popupRVDialogFragment.setCancelable(false);
        });
    }

    private void setupMapEditText() {
        // Both maps are created fresh here; mapRelatedFields must exist before any job type
        // selection or save touches it.
        mapEditText = new LinkedHashMap<>();
        mapRelatedFields = new LinkedHashMap<>();

        // Only these fields are checked by isFormValid. Email, location, company, tagline and job
        // title are not in the map and are never validated.
        mapEditText.put(R.id.txtFirstName, FirstName);
        mapEditText.put(R.id.txtLastName, LastName);
        mapEditText.put(R.id.txtOldPassword, txtOldPassword);
        mapEditText.put(R.id.txtNewPassword, txtNewPassword);
        mapEditText.put(R.id.txtWebsiteUrl, txtWebsiteUrl);
        mapEditText.put(R.id.txtLinkedInUsername, txtLinkedInUsername);
        mapEditText.put(R.id.txtFbUsername, txtFbUsername);
        mapEditText.put(R.id.txtTwitterHandle, txtTwitterHandle);
        mapEditText.put(R.id.txtInstagramUsername, txtInstagramUsername);

    }

    private void setupView(View view) {

        //[Start] Assign id to views
        rootView = view.findViewById(R.id.rootView);
        // Binds every view field. Any field used by later setup steps must be assigned here first.
        FirstName = view.findViewById(R.id.txtFirstName);
        LastName = view.findViewById(R.id.txtLastName);
        txtOldPassword = view.findViewById(R.id.txtOldPassword);
        txtNewPassword = view.findViewById(R.id.txtNewPassword);
        txtLocation = view.findViewById(R.id.txtLocation);
        btnSave = view.findViewById(R.id.btnSave);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtCompany = view.findViewById(R.id.txtCompany);
        txtJobTitle = view.findViewById(R.id.txtJobTitle);
        txtTagLine = view.findViewById(R.id.txtTagLine);
        llFingerprint = view.findViewById(R.id.llFingerprint);
        txtWebsiteUrl = view.findViewById(R.id.txtWebsiteUrl);
        txtTwitterHandle = view.findViewById(R.id.txtTwitterHandle);
        txtLinkedInUsername = view.findViewById(R.id.txtLinkedInUsername);
        txtInstagramUsername = view.findViewById(R.id.txtInstagramUsername);
        txtFbUsername = view.findViewById(R.id.txtFbUsername);
        llImportLinkedIn = view.findViewById(R.id.llImportLinkedIn);
        llJobTypesRelatedFields = view.findViewById(R.id.llJobTypesRelatedFields);
        switchMentor = view.findViewById(R.id.switchMentor);
        llMentorFields = view.findViewById(R.id.llMentorFields);
        editTextProfessionalRole = view.findViewById(R.id.editTextProfessionalRole);
        editTextMentorAreas = view.findViewById(R.id.editTextMentorAreas);
        rlProfileImg = view.findViewById(R.id.rlProfileImg);
        switchNotifications = view.findViewById(R.id.switchNotifications);
        ddlIndustry = view.findViewById(R.id.ddlIndustry);
        ddlJobTypes = view.findViewById(R.id.ddlJobTypes);
        switchFingerPrint = view.findViewById(R.id.switchFingerPrint);
        switchShowInCommunity = view.findViewById(R.id.isPublicSwitch);
        imgViewInvalidPhoneNumber = view.findViewById(R.id.imgViewInvalidPhoneNumber);
        inputPhoneNumber = view.findViewById(R.id.inputPhoneNumber);
        profilePhoto = view.findViewById(R.id.profile_image_fragment);
        //[End] Assign id to views
    }

    private void setupActionBar() {
        // Sets the host activity's action bar title to the profile string.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.profile));
    }

    //endregion

    //region Get Methods and API Calls

    final void getUserDetails() {

        // Fills the name, email, photo and fingerprint row from the user details. A null response
        // leaves the form untouched.
        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO response) {

                //if the response is null, return
                if (response == null) return null;

                //Save the response to the global variable
                userProfileDTO = response;

                //Check Android version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    //If this is a fingerprint authenticated device, then show the switch
                    if (AntworkAppHelper.getFingerPrintAuthenticationByEmail(getContext(), response.getEmail()) != null) {
                        // The switch starts checked only when a fingerprint email is stored for
                        // this account's email.
                        switchFingerPrint.setChecked(true);
                    } else {
                        switchFingerPrint.setChecked(false);
                    }

                    llFingerprint.setVisibility(View.VISIBLE);
                    // The listener is attached after setChecked. On the first load the switch has
                    // no listener yet, so the initial state does not open the dialog or
                    // deactivate.
                    switchFingerPrint.setOnCheckedChangeListener(fingerPrintSwitchCallback);
                }

                txtEmail.setText(response.getEmail());

                //setup the corresponding fields
                String firstName = response.getFirstName();
                String lastName = response.getLastName();

                FirstName.setText(firstName);
                LastName.setText(lastName);

                // A photo URL containing "no-img.png" is treated as no picture, and initials built
                // from the display name are drawn instead. Any other URL is loaded at 85 dp
                // square.
                if (response.getPhoto().contains("no-img.png")) {
                    AntworkLookAndFeelHelper.addInitialsToRelativeLayout(getActivity(), rlProfileImg, profilePhoto, response.getDisplayName());
                } else {
                    //Load the image
                    AntworkAppHelper.loadImage(getContext(), response.getPhoto(), profilePhoto, AppHelper.dipsToPixels(getContext(), 85), AppHelper.dipsToPixels(getContext(), 85));
                }

                return null;
            }
        });
    }

    private void loadJobTypes() {
        // Job types feed ddlJobTypesView, which getProfileSettings uses to select the saved job
        // type. For that reason industries are requested on success.
        AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetJobTypes", APIHelper.getBaseAPIParam(getContext()), getActivity(), true, false, true, AntworkAppHelper.LOOKUPS_CACHE_UPDATE_TIMER, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO o) {
                        // On success the job type sheet is configured and industries are
                        // requested. On failure the chain stops and profile settings are never
                        // loaded.
                        if (AppHelper.isResponseSuccessful(o, getActivity())) {
                            ArrayList<JobTypeDTO> jobTypeDTOS = AppHelper.getArrayListFromJsonObject(o.getData(), JobTypeDTO.class);
                            ddlJobTypesView.setTitle(getString(R.string.choose_your_job_type));
                            ddlJobTypesView.setSource(jobTypeDTOS);
                            // Gives the sheet the property names to read from each JobTypeDTO for
                            // its id and its label.
                            ddlJobTypesView.setIdName("jobTypeId");
                            ddlJobTypesView.setDisplayName("name");
                            ddlJobTypesView.setSelectedColor("#444444");
                            ddlJobTypesView.setNotSelectedColor("#e7e7e7");
                            ddlJobTypesView.setOnItemSelected(new TNLCallable<Void, Object>() {
                                @Override
                                public Void call(Object response) {
                                    // Building the related fields waits 350 ms; the delayed filler
                                    // in getProfileSettings waits 600 ms so that it runs after
                                    // this.
                                    Handler handler = new Handler();
                                    handler.postDelayed(() -> {
                                        JobTypeDTO jobTypeDTO = (JobTypeDTO) response;
                                        // A job type with no related fields leaves the existing
                                        // rows in place, because addExtraJobTypesFields is not
                                        // called.
                                        if (jobTypeDTO.getJobTypeRelatedFields() != null) {
                                            addExtraJobTypesFields(((JobTypeDTO) response).getJobTypeRelatedFields().getRelatedFields());
                                        }
                                    }, 350);
                                    return null;
                                }
                            });
                            // Clearing the job type removes its rows and validation entries after
                            // the same 350 ms delay.
                            ddlJobTypesView.setOnClearSelection(() -> {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    llJobTypesRelatedFields.removeAllViews();
                                    llJobTypesRelatedFields.setVisibility(View.GONE);
                                    mapRelatedFields.clear();
                                }, 350);
                                return null;
                            });

                            //Request the industries once the job types are loaded
                            getIndustryRequest();
                        }

                        return null;
                    }
                }
        );
    }

    final void getProfileSettings() {
        // Fills the remaining fields from users/GetProfileSettings, selects the saved job type,
        // and fills its related fields later.
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(getContext()), getActivity(), true, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if (AppHelper.isResponseSuccessful(apiResponseDTO, getContext())) {
                    // The parsed DTO is kept in a field because the delayed filler and the company
                    // callback read it later.
                    getProfileSettingsDTO = AppHelper.getObjectFromJson(apiResponseDTO.getData(), GetProfileSettingsDTO.class);

                    AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                        @Override
                        public Void call(CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {
                            // Subscribers get an editable company with the saved value. Company
                            // employees get the company display name, locked. Any other user's
                            // company field is left as it is.
                            if ((boolean) checkUserSubscriptionValidityDTO.isUserPlanSubscriber()) {
                                //user is a subscriber, can set the company
                                txtCompany.setEnabled(true);
                                txtCompany.setText(getProfileSettingsDTO.getCompany());
                            } else if ((boolean) checkUserSubscriptionValidityDTO.isCompanyEmployee()) {
                                txtCompany.setText(checkUserSubscriptionValidityDTO.getCompanyDisplayName());
                                //disable changing of the company text
                                txtCompany.setEnabled(false);
                            }
                            return null;
                        }
                    });

                    txtLocation.setText(getProfileSettingsDTO.getLocation());
                    txtTagLine.setText(getProfileSettingsDTO.getTagline());
                    txtWebsiteUrl.setText(getProfileSettingsDTO.getWebsiteUrl());
                    txtFbUsername.setText(getProfileSettingsDTO.getFacebookUsername());
                    txtTwitterHandle.setText(getProfileSettingsDTO.getTwitterHandle());
                    txtLinkedInUsername.setText(getProfileSettingsDTO.getLinkedInUsername());
                    txtInstagramUsername.setText(getProfileSettingsDTO.getInstagramUsername());
                    txtJobTitle.setText(getProfileSettingsDTO.getJobTitle());

                    //PHONE
                    inputPhoneNumber.mPhoneEdit.setText(getProfileSettingsDTO.getPhone());

                    // A null ISO2 uses the library default country; otherwise the saved two-letter
                    // code picks the country without replacing the number set above.
                    if (getProfileSettingsDTO.getISO2() == null) {
                        //Setup it by default
                        inputPhoneNumber.setDefault();
                    } else {
                        inputPhoneNumber.setEmptyDefault(getProfileSettingsDTO.getISO2());
                    }


                    // These fields are loaded before the job type is selected below; the related
                    // fields come last because their rows are created asynchronously.
                    switchShowInCommunity.setChecked(getProfileSettingsDTO.isPublic());
                    ddlIndustry.setText(getProfileSettingsDTO.getIndustry());
                    // Normalises a missing industry to "" so save always sends a string.
                    industry = getProfileSettingsDTO.getIndustry() != null ? getProfileSettingsDTO.getIndustry() : "";
                    //select the saved job type
                    ddlJobTypesView.setSelectedObjectById(getProfileSettingsDTO.getJobTypeId());

                    //Create timer to create dynamically the Job Type Related Fields
                    Handler handler = new Handler();
                    // 600 ms is longer than the 350 ms the job type selection callback waits
                    // before building rows. Values are copied only into rows present when this
                    // runs, and keys with no matching row are ignored.
                    handler.postDelayed(() -> {
                        for (java.util.Map.Entry<String, String> entry : getProfileSettingsDTO.getExtendedProperties().entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();

                            for (int i = 0; i < llJobTypesRelatedFields.getChildCount(); i++) {
                                View v = llJobTypesRelatedFields.getChildAt(i);

                                Object object = v.getTag(R.id.RELATED_FIELD_TYPE_PROFILE_SETTINGS);
                                ProfileRelatedFieldsFieldDTO profileRelatedFieldsFieldDTO = (ProfileRelatedFieldsFieldDTO) v.getTag(R.id.RELATED_FIELD_OBJECT_PROFILE_SETTINGS);

                                // Rows are matched by the field name stored on the row tag. Text
                                // rows get the value as text; list rows select the option with
                                // that value.
                                if (object instanceof TNLEditText) {
                                    if (profileRelatedFieldsFieldDTO.getName().equals(key)) {
                                        ((TNLEditText) object).setText(value);
                                    }
                                } else if (object instanceof TNLBottomSheetView) {
                                    if (profileRelatedFieldsFieldDTO.getName().equals(key)) {
                                        ((TNLBottomSheetView) object).setSelectedObjectByValue(value);
                                    }
                                }
                            }
                        }
                    }, 600);

                    //Setup Switch is mentor listener
                    switchMentor.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // The listener is replaced on every call, so a reload after LinkedIn
                        // import does not stack listeners.
                        if (isChecked) {
                            llMentorFields.setVisibility(View.VISIBLE);
                        } else {
                            llMentorFields.setVisibility(View.GONE);
                        }
                    });

                    // setChecked runs after the listener is set, so the mentor fields become
                    // visible. A non-mentor leaves the switch and panel in their current state.
                    if (getProfileSettingsDTO.isMentor()) {
                        switchMentor.setChecked(true);
                        editTextProfessionalRole.setText(getProfileSettingsDTO.getProfessionalRole());
                        editTextMentorAreas.setText(getProfileSettingsDTO.getMentorAreas());
                    }
                }

                return null;
            }
        });
    }

    //endregion

    //region Form Methods: isFormValid and button listeners

    private void btnSaveOnClickListener() {
        // Fixed fields are validated first, then related fields. Only one message is shown: the
        // first entry of the first non-empty error map.
        AppHelper.hideSoftKeyboard(getActivity());

        JSONObject jsonObject = AntworkApiHelper.getLoggedAPIParam(getActivity());
        LinkedHashMap<Integer, String> response = isFormValid(mapEditText);
        LinkedHashMap<Integer, String> response1 = isRelatedFieldsFormValid(mapRelatedFields);

        // LinkedHashMap keeps insertion order, so for example an empty first name is reported
        // before an invalid phone number.
        if (!response.isEmpty()) {
            Integer item = response.keySet().iterator().next();
            Toast.makeText(getContext(), response.get(item), Toast.LENGTH_LONG).show();
        } else if (!response1.isEmpty()) {
            Integer item = response1.keySet().iterator().next();
            Toast.makeText(getContext(), response1.get(item), Toast.LENGTH_LONG).show();
        } else {
            try {
                //Create the model and send it
                String firstName = FirstName.getText().toString();
                String lastName = LastName.getText().toString();

                // First request: account data. Names are trimmed, and userProfileDTO must already
                // be loaded for the user id.
                jsonObject.put("UserID", userProfileDTO.getUserID());
                jsonObject.put("FirstName", firstName.trim());
                jsonObject.put("LastName", lastName.trim());

                //Validate if we need to send the password changed
                if (!txtOldPassword.getText().toString().trim().isEmpty()) {
                    // Each password is sent only when non-blank after trimming, so an untouched
                    // form sends neither.
                    jsonObject.put("OldPassword", txtOldPassword.getText().toString().trim());
                }
                if (!txtNewPassword.getText().toString().trim().isEmpty()) {
                    jsonObject.put("NewPassword", txtNewPassword.getText().toString().trim());
                }

                // The file is decoded again from profilePath at upload time, rotated by its EXIF
                // data, then scaled to fit 400 by 400.
                if (profilePath != null) {

                    //setup it to the said width and height and in base64
                    Bitmap myBitmap = BitmapFactory.decodeFile(profilePath);

                    //rotate bitmap
                    myBitmap = AppHelper.resizeBitmapWithMaxWidthHeight(ExifUtil.rotateBitmap(profilePath, myBitmap), 400, 400);

                    //bitmap to base64
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 75 keeps the upload smaller than the source file.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);

                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    // Base64.DEFAULT inserts line breaks in the encoded text, and the server
                    // receives it that way in "Photo".
                    String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    jsonObject.put("Photo", encodedImage);
                }

                //Make the request here
                APIHelper.CreatePortalAPIRequest("users/UpdateUserDetailsOnAntwork", jsonObject, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {
                        // Profile settings are sent only after account details succeed, so a
                        // rejected password or name leaves settings unsaved.
                        if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity())) {
                            // Collects related field values by field name; it becomes the
                            // ExtendedProperties string.
                            JSONObject jsonObject1 = new JSONObject();

                            try {
                                JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
                                jsonObject.put("Industry", industry);
                                jsonObject.put("JobTitle", txtJobTitle.getText().toString().trim());

                                //if you have jobtypes
                                if (ddlJobTypesView.getSelectedItemId() > 0) {

                                    // A selected job type sends its id and walks every related
                                    // row, reading each one through its tags.
                                    jsonObject.put("JobTypeId", ddlJobTypesView.getSelectedItemId());
                                    //Loop each RelatedFields and set it into the json
                                    for (int i = 0; i < llJobTypesRelatedFields.getChildCount(); i++) {
                                        View v = llJobTypesRelatedFields.getChildAt(i);

                                        Object object = v.getTag(R.id.RELATED_FIELD_TYPE_PROFILE_SETTINGS);
                                        ProfileRelatedFieldsFieldDTO profileRelatedFieldsFieldDTO = (ProfileRelatedFieldsFieldDTO) v.getTag(R.id.RELATED_FIELD_OBJECT_PROFILE_SETTINGS);

                                        //If the clicked value is an EditText, get it text
                                        if (object instanceof TNLEditText) {
                                            // Text rows contribute their typed text; list rows
                                            // contribute the selected option object.
                                            jsonObject1.put(profileRelatedFieldsFieldDTO.getName(), ((TNLEditText) object).getText());
                                        } else if (object instanceof TNLBottomSheetView) {
                                            //If the clicked value is a ListSheet, get the object
                                            jsonObject1.put(profileRelatedFieldsFieldDTO.getName(), ((TNLBottomSheetView) object).getSelectedObject());
                                        }
                                    }

                                    //In some job types, it may have extra relates fields properties in the ExtendedProperties
                                    JobTypeDTO jobTypeDTO = (JobTypeDTO) ddlJobTypesView.getSelectedObject();
                                    // Related values are sent only when the selected job type
                                    // defines related fields. A type without them sends no
                                    // ExtendedProperties even if old rows remain.
                                    ArrayList<ProfileRelatedFieldsFieldDTO> profileRelatedFieldsFieldDTOArrayList = jobTypeDTO.getJobTypeRelatedFields() != null ? jobTypeDTO.getJobTypeRelatedFields().getRelatedFields() : null;
                                    if (profileRelatedFieldsFieldDTOArrayList != null && !profileRelatedFieldsFieldDTOArrayList.isEmpty()) {
                                        // ExtendedProperties is sent as a JSON string, not as a
                                        // nested object.
                                        jsonObject.put("ExtendedProperties", jsonObject1.toString());
                                    }
                                    //if you do not have job type id
                                } else {
                                    // With no selection, JobTypeId 0 is sent.
                                    jsonObject.put("JobTypeId", 0);
                                }

                                jsonObject.put("Company", txtCompany.getText().toString().trim());
                                jsonObject.put("Tagline", txtTagLine.getText().toString().trim());
                                jsonObject.put("Phone", inputPhoneNumber.mPhoneEdit.getText().toString().trim());
                                jsonObject.put("Location", txtLocation.getText().toString().trim());
                                jsonObject.put("FacebookUsername", txtFbUsername.getText().toString().trim());
                                jsonObject.put("TwitterHandle", txtTwitterHandle.getText().toString().trim());
                                jsonObject.put("LinkedInUsername", txtLinkedInUsername.getText().toString().trim());
                                jsonObject.put("InstagramUsername", txtInstagramUsername.getText().toString().trim());
                                jsonObject.put("WebsiteUrl", txtWebsiteUrl.getText().toString().trim());
                                jsonObject.put("IsPublic", switchShowInCommunity.isChecked());
                                jsonObject.put("IsMentor", switchMentor.isChecked());
                                jsonObject.put("ProfessionalRole", editTextProfessionalRole.getText().toString().trim());
                                jsonObject.put("MentorAreas", editTextMentorAreas.getText().toString().trim());
                                // The selected country code is saved alongside the number so
                                // getProfileSettings can restore the country later.
                                jsonObject.put("ISO2", inputPhoneNumber.getSelectedCountry().getIso());

                                APIHelper.CreatePortalAPIRequest("users/UpdateProfileSettings", jsonObject, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                                    @Override
                                    public Void call(APIResponseDTO o) {
                                        if (AppHelper.isResponseSuccessful(o, getActivity())) {
                                            // The string resource named by the profile-updated key
                                            // is looked up at runtime and passed to the resource
                                            // id overload of Toast.makeText.
                                            Toast.makeText(getContext(), getResources().getIdentifier(getString(R.string.UIMessagesKeys_Constants_UIMessages_profile_updated), "string", getActivity().getPackageName()), Toast.LENGTH_LONG).show();

                                            //get API params
                                            JSONObject params = APIHelper.getLoggedAPIParam(getContext());

                                            //clear cache GetProfileSettings and GetUserDetails
                                            AntworkApiHelper.deleteCachedDataForRequest(getContext(), "users/GetProfileSettings", params);
                                            AntworkApiHelper.deleteCachedDataForRequest(getContext(), "users/GetUserDetails", params);
                                        }

                                        return null;
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        return null;

                    }
                });


            } catch (JSONException e) {
                // Only a failure while building the first request shows the generic error toast.
                // Failures while building the second request only print the stack trace.
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.UIMessages_something_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns view id to message for each invalid field, plus key 1 for an invalid phone. An empty
     * map means the fixed fields pass.
     */
    private LinkedHashMap<Integer, String> isFormValid(LinkedHashMap<Integer, EditText> mapEditText1) {
        LinkedHashMap<Integer, String> mapResponse = new LinkedHashMap<>();

        //Collect an error message for each invalid field
        for (java.util.Map.Entry<Integer, EditText> entry : mapEditText1.entrySet()) {

            //Validate if the firstName and/or lastName is empty
            if (entry.getKey() == R.id.txtFirstName) {
                // Blank first or last name, checked after trimming, adds an error keyed by that
                // view's id.
                if (entry.getValue().getText().toString().trim().isEmpty()) {
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_firstName));
                }
            }

            if (entry.getKey() == R.id.txtLastName) {
                if (entry.getValue().getText().toString().trim().isEmpty()) {
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_lastName));
                }
            }

            //Validate if the if the user is trying to change the password, it needs to send both fields (OldPassword, NewPassword)
            if (entry.getKey() == R.id.txtOldPassword) {
                // A non-blank old password with an empty new password is an error. The reverse, a
                // new password without the old one, is not checked here.
                if (!entry.getValue().getText().toString().trim().isEmpty() && txtNewPassword.getText().toString().isEmpty()) {
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_confirm_password_required));
                }
            }

            //VALIDATE SOCIAL FIELDS
            if (entry.getKey() == R.id.txtWebsiteUrl && !entry.getValue().getText().toString().trim().isEmpty()) {
                // A non-blank website must pass URLUtil.isValidUrl; for example a plain "example"
                // with no scheme fails.
                if(!URLUtil.isValidUrl(entry.getValue().getText().toString())){
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_error_website_url));
                }
            }
            if (entry.getKey() == R.id.txtLinkedInUsername && !entry.getValue().getText().toString().trim().isEmpty()) {
                if(URLUtil.isValidUrl(entry.getValue().getText().toString())){
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_error_linkedin_username));
                }
            }
            if (entry.getKey() == R.id.txtFbUsername && !entry.getValue().getText().toString().trim().isEmpty()) {
                if(URLUtil.isValidUrl(entry.getValue().getText().toString())){
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_error_facebook_username));
                }
            }
            if (entry.getKey() == R.id.txtTwitterHandle && !entry.getValue().getText().toString().trim().isEmpty()) {
                if(URLUtil.isValidUrl(entry.getValue().getText().toString())){
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_error_twitter_handle));
                }
            }
            if (entry.getKey() == R.id.txtInstagramUsername && !entry.getValue().getText().toString().trim().isEmpty()) {
                if(URLUtil.isValidUrl(entry.getValue().getText().toString())){
                    mapResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_error_instagram_username));
                }
            }
            //END Validate Social fields
        }

        //validate phone number, key 1 marks an invalid phone number
        if (!inputPhoneNumber.isValid()) {
            // The phone check runs even for an empty number and sets the error icon to match the
            // result.
            imgViewInvalidPhoneNumber.setVisibility(View.VISIBLE);
            mapResponse.put(1, AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_error_invalid_phone));
        } else {
            imgViewInvalidPhoneNumber.setVisibility(View.INVISIBLE);
        }

        return mapResponse;
    }

    /**
     * This function checks the related fields (When editor clicked save, it checks if the form is valid)
     *
     * @param mapRelatedFields data related to a profile for a jobType
     * @return LinkedHashMap(integer, string), if the map has at least one element, then, the form wasn't ready to submit
     */
    private LinkedHashMap<Integer, String> isRelatedFieldsFormValid(LinkedHashMap<Integer, Object> mapRelatedFields) {
        // Checks only the views in mapRelatedFields, which hold mandatory text fields and every
        // list field.
        LinkedHashMap<Integer, String> mapResponse = new LinkedHashMap<>();

        for (java.util.Map.Entry<Integer, Object> entry : mapRelatedFields.entrySet()) {
            //If it's a list sheet view
            if (entry.getValue() instanceof TNLBottomSheetView) {
                TNLBottomSheetView bottomSheetView = (TNLBottomSheetView) entry.getValue();
                // A list sheet fails when nothing is selected and it is mandatory; its title text
                // is the message.
                if (bottomSheetView.getSelectedObject() == null && bottomSheetView.isMandatory()) {
                    mapResponse.put(entry.getKey(), bottomSheetView.getTitle());
                }
                //if it is an edit text view
            } else if (entry.getValue() instanceof EditText) {
                ProfileRelatedFieldsFieldDTO profileRelatedFieldsFieldDTO = (ProfileRelatedFieldsFieldDTO) ((EditText) entry.getValue()).getTag(R.id.RELATED_FIELD_OBJECT_PROFILE_SETTINGS);
                // The text is not trimmed here, so a value of only spaces passes.
                if (((EditText) entry.getValue()).getText().toString().isEmpty() && profileRelatedFieldsFieldDTO.isMandatory()) {

                    // Underscores become spaces, so a field named years_of_experience gives the
                    // is_required message with "years of experience".
                    mapResponse.put(entry.getKey(), String.format(getString(R.string.is_required), profileRelatedFieldsFieldDTO.getName().replaceAll("_", " ")));
                }
            }

        }

        return mapResponse;
    }

    //endregion

    //region Profile Image Settings

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After a grant, the matching intent method runs again. It asks requestAndroidPermission
        // again, and the permission is now held.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GALLERY_REQUEST_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent();
                }
                break;
            case CAMERA_REQUEST_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();
                }
                break;
            case CAMERA_STORAGE_REQUEST_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A storage grant restarts the whole camera path, which checks the camera
                    // permission before storage again.
                    cameraIntent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery result with no data or not OK is ignored. Any exception here is printed and
        // the preview stays as it was.
        if (requestCode == ACTIVITY_RESULT_GALLERY) {
            try {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri image = data.getData();

                    // Asks MediaStore for the file path column of the picked image; that path is
                    // later read directly from disk.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver()
                            .query(image, filePathColumn, null, null, null);
                    try {
                        // The cursor is closed in finally even on the early return below.
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String path = cursor.getString(columnIndex);

                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // If the file cannot be decoded, profilePath keeps its earlier value and
                        // the preview is unchanged.
                        if (bitmap == null) {
                            return;
                        }
                        // Stored before resizing, because save decodes the full file again at 400
                        // by 400.
                        profilePath = path;
                        // The preview is scaled to fit 300 by 300, then rotated by the EXIF data
                        // of the same file.
                        bitmap = AppHelper.resizeBitmapWithMaxWidthHeight(bitmap, 300, 300);

                        //rotated appropriately the image
                        Bitmap bitmapRotated = ExifUtil.rotateBitmap(profilePath, bitmap);

                        profilePhoto.setImageBitmap(bitmapRotated);
                    } finally {
                        cursor.close();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (requestCode == ACTIVITY_RESULT_CAMERA && resultCode == Activity.RESULT_OK) {

            try {

                // imageUri was set by cameraIntent before launch; its file path is stored for
                // save.
                profilePath = AntworkAppHelper.getRealPathFromURI(getActivity().getApplicationContext(), imageUri);

                // The full-size captured image is loaded for the preview without resizing, then
                // rotated by its EXIF data.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);

                //rotated appropriately the image
                Bitmap bitmapRotated = ExifUtil.rotateBitmap(profilePath, bitmap);

                profilePhoto.setImageBitmap(bitmapRotated);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void addExtraJobTypesFields(ArrayList<ProfileRelatedFieldsFieldDTO> profileRelatedFieldsFieldDTOS) {

        // Old rows and validation entries are dropped first, so switching job type never mixes
        // fields.
        llJobTypesRelatedFields.removeAllViews();
        mapRelatedFields.clear();

        if (profileRelatedFieldsFieldDTOS == null || profileRelatedFieldsFieldDTOS.size() == 0) {
            llJobTypesRelatedFields.setVisibility(View.GONE);
        } else {

            // i is the 1-based position in the list; it keys mapRelatedFields and marks the last
            // row.
            int i = 1;
            for (ProfileRelatedFieldsFieldDTO item : profileRelatedFieldsFieldDTOS) {
                //set fields view visible
                llJobTypesRelatedFields.setVisibility(View.VISIBLE);

                // Text and Numeric share the text template; List uses the sheet template; other
                // field types add no row.
                if (item.getFieldType().equals("Text") || item.getFieldType().equals("Numeric")) {

                    LinearLayout llJobTypeRelatedFieldTemplate = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.template_job_type_related_field_text, llJobTypesRelatedFields, false);
                    TextView txtViewRelatedJobType = llJobTypeRelatedFieldTemplate.findViewById(R.id.txtViewRelatedJobType);
                    EditText editTextRelatedJobType = llJobTypeRelatedFieldTemplate.findViewById(R.id.editTextRelatedJobType);
                    View view = llJobTypeRelatedFieldTemplate.findViewById(R.id.seperatorView);

                    // The last item hides its separator. For three fields, only the row built when
                    // i is 3 has no separator.
                    if (i == profileRelatedFieldsFieldDTOS.size()) {
                        view.setVisibility(View.GONE);
                    }

                    // A name like years_of_experience shows as "YEARS OF EXPERIENCE"; the hint
                    // uses "years of experience" in the enter_your format.
                    String title = item.getName().toUpperCase().replaceAll("_", " ");
                    editTextRelatedJobType.setTag(title.toLowerCase());
                    txtViewRelatedJobType.setText(title);
                    editTextRelatedJobType.setHint(String.format(getString(R.string.enter_your), item.getName().toLowerCase().replaceAll("_", " ")));

                    //set tags
                    llJobTypeRelatedFieldTemplate.setTag(R.id.RELATED_FIELD_TYPE_PROFILE_SETTINGS, editTextRelatedJobType);
                    // The row carries its editor and its DTO as tags. The delayed filler in
                    // getProfileSettings and the save request find fields through these tags.
                    llJobTypeRelatedFieldTemplate.setTag(R.id.RELATED_FIELD_OBJECT_PROFILE_SETTINGS, item);
                    // The EditText also carries the DTO, because isRelatedFieldsFormValid receives
                    // only the EditText and needs the mandatory flag and name.
                    editTextRelatedJobType.setTag(R.id.RELATED_FIELD_OBJECT_PROFILE_SETTINGS, item);

                    llJobTypesRelatedFields.addView(llJobTypeRelatedFieldTemplate);

                    // Numeric fields switch the keyboard to numbers only; their value is still
                    // read and sent as text.
                    if (item.getFieldType().equals("Numeric")) {
                        editTextRelatedJobType.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    //set up only in the related fields that are mandatory
                    if (item.isMandatory()) {
                        // Only mandatory text fields are added for validation. Optional text
                        // fields are still saved through the row tags.
                        mapRelatedFields.put(i, editTextRelatedJobType);
                    }
                } else if (item.getFieldType().equals("List")) {
                    LinearLayout llJobTypeRelatedFieldTemplate = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.template_job_type_related_field_ddl, llJobTypesRelatedFields, false);
                    TextView txtViewRelatedJobType = llJobTypeRelatedFieldTemplate.findViewById(R.id.txtViewRelatedJobType);
                    TextView editTextDdlRelatedJobType = llJobTypeRelatedFieldTemplate.findViewById(R.id.txtViewDdlRelatedField);
                    // Each list row gets its own sheet bound to the row's text view.
                    TNLBottomSheetView bottomSheetView = new TNLBottomSheetView(getActivity(), editTextDdlRelatedJobType);

                    View view = llJobTypeRelatedFieldTemplate.findViewById(R.id.seperatorView);

                    if (i == profileRelatedFieldsFieldDTOS.size()) {
                        view.setVisibility(View.GONE);
                    }

                    txtViewRelatedJobType.setText(item.getName().toUpperCase().replaceAll("_", " "));
                    bottomSheetView.setTitle(String.format(getString(R.string.choose_your), item.getName().toLowerCase().replaceAll("_", " ")));
                    // The options are the field's list options, and each option's name serves as
                    // both id and label.
                    bottomSheetView.setSource(item.getListOptions());
                    bottomSheetView.setIdName("name");
                    bottomSheetView.setDisplayName("name");
                    bottomSheetView.setSelectedColor("#444444");
                    // The mandatory flag is stored on the sheet, because isRelatedFieldsFormValid
                    // reads it from the sheet, not from the DTO.
                    bottomSheetView.setMandatory(item.isMandatory());
                    bottomSheetView.setNotSelectedColor("#e7e7e7");

                    // Every list field goes into the map, mandatory or not; the sheet's own flag
                    // decides whether it can be empty.
                    mapRelatedFields.put(i, bottomSheetView);

                    //set tag to the layout
                    llJobTypeRelatedFieldTemplate.setTag(R.id.RELATED_FIELD_TYPE_PROFILE_SETTINGS, bottomSheetView);
                    llJobTypeRelatedFieldTemplate.setTag(R.id.RELATED_FIELD_OBJECT_PROFILE_SETTINGS, item);

                    llJobTypesRelatedFields.addView(llJobTypeRelatedFieldTemplate);
                }
                // i advances for every item, including unsupported types, so positions match the
                // source list.
                i++;
            }
        }
    }

    private void galleryIntent() {
        // The callback runs once read access is held; if it was not held yet,
        // onRequestPermissionsResult calls galleryIntent again after the grant.
        AntworkAppHelper.requestAndroidPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, GALLERY_REQUEST_PERMISSION, new TNLCallable<Void, Void>() {
            @Override
            public Void call(Void response) {
                //Permission is granted, you can do the intent
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back in onActivityResult under ACTIVITY_RESULT_GALLERY.
                startActivityForResult(galleryIntent, ACTIVITY_RESULT_GALLERY);
                return null;
            }
        });
    }

    private void cameraIntent() {

        // Needs the camera permission and then the storage permission, asked one after the other.
        AntworkAppHelper.requestAndroidPermission(this, Manifest.permission.CAMERA, CAMERA_REQUEST_PERMISSION, new TNLCallable<Void, Void>() {
            @Override
            public Void call(Void response) {

                //request storage permission
                AntworkAppHelper.requestAndroidPermission(ProfileFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, CAMERA_STORAGE_REQUEST_PERMISSION, new TNLCallable<Void, Void>() {
                    @Override
                    public Void call(Void response) {

                        // Creates an empty MediaStore image entry first, so the camera has a
                        // target Uri to write into.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, getString(R.string.new_picture));
                        values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.from_your_camera));
                        imageUri = getActivity().getApplicationContext().getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT, the camera writes the full image to imageUri;
                        // onActivityResult reads it from that Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    //endregion

    //CALL BACK FINGERPRINT
    public void fingerPrintDialogCallback(boolean isChecked) {

        //if the user chose to use fingerprint
        if (isChecked) {
            // A toast appears only on activation; a refusal just unchecks the switch.
            Toast.makeText(getContext(), getString(R.string.UIMessages_fingerprint_activation_success), Toast.LENGTH_LONG).show();
        }
        // The listener is removed while the state is set, so this update does not reopen the
        // dialog or send a deactivation request; it is then restored.
        switchFingerPrint.setOnCheckedChangeListener(null);
        switchFingerPrint.setChecked(isChecked);
        switchFingerPrint.setOnCheckedChangeListener(fingerPrintSwitchCallback);
    }


}
