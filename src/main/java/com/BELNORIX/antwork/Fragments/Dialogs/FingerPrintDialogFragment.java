/*
 * Shows a dialog where a signed-in user re-enters their password to turn on fingerprint sign-in
 * for the email passed in the "email" argument. Save is enabled only while the password field
 * holds text. On click it adds the password to the logged-in request parameters and posts them to
 * the fingerprint activation endpoint. On success the returned HashKey is stored against the
 * email, the ProfileFragment is told true, the keyboard is hidden and the dialog dismissed; Cancel
 * tells it false. Both the argument and setProfileFragment must be set before use, as neither is
 * null-checked.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.BELNORIX.antwork.Fragments.UserAccount.ProfileFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintDialogFragment extends DialogFragment {

    private EditText txtPassword;
    private TextView txtEmail;
    private Button btnCancel;
    private Button btnSave;
    private String email;
    /**
     * Receives the outcome through fingerPrintDialogCallback: true after a successful activation,
     * false on Cancel.
     */
    private ProfileFragment profileFragment;

    public ProfileFragment getProfileFragment() {
        return profileFragment;
    }

    public void setProfileFragment(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    /**
     * Overrides onStart()
     * Sets dialog box width minus 10dp of padding on the sides and sets gravity at center
     */
    @Override
    public void onStart() {
        // Runs after the dialog window exists, so its size can be overridden here.
        super.onStart();
        Window window = getDialog().getWindow();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The 20dp is subtracted once from the full display width, leaving 10dp on each side; if
        // dipsToPixels returns 60 for 20dp on a 1080-pixel-wide display, the dialog is 1020 pixels
        // wide.
        int width = display.getWidth() - AppHelper.dipsToPixels(getActivity(), 20);

        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this happens before the
        // inflated layout is attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_finger_print_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        // Requires arguments containing "email"; with no arguments bundle this throws.
        email = getArguments().getString("email");
        txtEmail.setText(email);

        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No trimming is done, so a password of only spaces still enables Save.
                if (!txtPassword.getText().toString().isEmpty()) {
                    // Change Button State is enabled
                    AntworkLookAndFeelHelper.changeButtonState(btnSave, true);
                } else {
                    // Change Button State is disabled
                    AntworkLookAndFeelHelper.changeButtonState(btnSave, false);
                }

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked again here so an empty password never sends a request, whatever state
                // the button is in.
                if (!txtPassword.getText().toString().isEmpty()) {
                    JSONObject loggedAPIParam = APIHelper.getLoggedAPIParam(getActivity());
                    try {
                        // If put fails the error is only printed and the request still goes out
                        // without a password.
                        loggedAPIParam.put("Password", txtPassword.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the success branch of the callback acts; on a failed response the
                    // dialog stays open so the user can retry.
                    APIHelper.CreatePortalAPIRequest("Auth/AuthorizeANDActivateFingerprint", loggedAPIParam, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO responseObject) {
                            if (AppHelper.isResponseSuccessful(responseObject, getActivity())) {
                                // If the response data lacks HashKey or is not JSON, hashKey stays
                                // null and null is what gets stored for this email.
                                String hashKey = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObject.getData());
                                    hashKey = jsonObject.getString("HashKey");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AntworkAppHelper.setFingerPrintAuthenticationEmail(getActivity(), email, hashKey);
                                // The profile screen is notified before the dialog closes, so it
                                // can update its own state first.
                                getProfileFragment().fingerPrintDialogCallback(true);

                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // getView can be null once the view is gone, in which case hiding
                                // the keyboard is skipped.
                                if (FingerPrintDialogFragment.this.getView() != null) {
                                    imm.hideSoftInputFromWindow(FingerPrintDialogFragment.this.getView().getWindowToken(), 0);
                                }
                                getDialog().dismiss();
                            }

                            return null;
                        }
                    });
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (FingerPrintDialogFragment.this.getView() != null) {
                    imm.hideSoftInputFromWindow(FingerPrintDialogFragment.this.getView().getWindowToken(), 0);
                }

                // Reports false so the caller can revert whatever it changed when it opened this
                // dialog.
                getProfileFragment().fingerPrintDialogCallback(false);
                getDialog().dismiss();
            }
        });
    }
}
