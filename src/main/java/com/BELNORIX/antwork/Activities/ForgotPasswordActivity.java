/*
 * Lets a user request a password-reset email. The email field is checked locally, and only if it
 * passes is the address posted to the portal's users/ForgotPassword endpoint. The send can start
 * from the button or from the Enter key in the field, and both go through btnSendOnCLickListener.
 * That method calls isFormValid and then either shows the first error as a toast or posts the
 * request. A successful response shows a confirmation toast and closes the activity; otherwise the
 * screen stays open.
 */
package com.BELNORIX.antwork.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AntworkBaseActivity {

    private EditText txtEmail;
    private JSONObject jsonRequestParameter;
    /**
     * Maps each validated field's view id to its EditText. Insertion order decides which error
     * isFormValid reports first, and only the email field is registered.
     */
    private LinkedHashMap<Integer, EditText> mapEditText;
    private Button btnSend;

    public static final int REQUEST_FROM_REGISTERACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Any touch on the root layout hides the soft keyboard, and returning true consumes the
        // event.
        findViewById(R.id.llRootView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppHelper.hideSoftKeyboard(ForgotPasswordActivity.this);
                return true;
            }
        });
        mapEditText = new LinkedHashMap<>();
        btnSend = (Button) findViewById(R.id.btnSendForgetPasswordEmail);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        mapEditText.put(R.id.txtEmail, txtEmail);
        txtEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This key runs the same send as the button, once per press (on ACTION_DOWN).
                // Returning true stops the EditText from also handling it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    btnSendOnCLickListener();
                    AntworkLookAndFeelHelper.changeButtonState(btnSend, true);
                    return true;
                }
                return false;
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSendOnCLickListener();
            }
        });

        findViewById(R.id.llBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.finish();
            }
        });
    }

    private void btnSendOnCLickListener() {
        // isFormValid breaks at the first problem, so this map is either empty or holds one entry.
        LinkedHashMap<Integer, String> mapErros = isFormValid(mapEditText, ForgotPasswordActivity.this);
        if (mapErros.isEmpty()) {
            // Builds on the shared base parameters and adds the typed email under PortalEmail. If
            // put throws, the error is only printed and the request is still sent.
            jsonRequestParameter = APIHelper.getBaseAPIParam(ForgotPasswordActivity.this);

            try {
                jsonRequestParameter.put("PortalEmail", txtEmail.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The callback closes this screen only when isResponseSuccessful accepts the response,
            // after the confirmation toast is shown.
            APIHelper.CreatePortalAPIRequest("users/ForgotPassword", jsonRequestParameter, ForgotPasswordActivity.this, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO responseDTO) {
                    if (AppHelper.isResponseSuccessful(responseDTO, ForgotPasswordActivity.this)) {
                        Toast.makeText(ForgotPasswordActivity.this, AppHelper.getStringFromKeyValue(ForgotPasswordActivity.this, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_email_sent), Toast.LENGTH_LONG).show();
                        ForgotPasswordActivity.this.finish();
                    }
                    return null;
                }
            });
        } else {
            // Only the first error is shown. Its stored text is resolved back to a string resource
            // id by name before the toast is built.
            Integer key = mapErros.keySet().iterator().next();
            String errorStringID = mapErros.get(key);
            int errorId = getResources().getIdentifier(errorStringID, "string", getPackageName());
            Toast.makeText(ForgotPasswordActivity.this, errorId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns an empty map when the email is non-blank and passes AppHelper.isEditTextEmailValid.
     * Otherwise it returns one entry keyed by the field id. A value such as "   " trims to empty,
     * gets the missing-email message and is never format-checked.
     */
    private LinkedHashMap<Integer, String> isFormValid(LinkedHashMap<Integer, EditText> mapEditText, Context context) {
        LinkedHashMap<Integer, String> mapErro = new LinkedHashMap<>();
        for (Map.Entry<Integer, EditText> entry : mapEditText.entrySet()) {
            if (entry.getKey() == R.id.txtEmail && entry.getValue().getText().toString().trim().isEmpty()) {
                mapErro.put(entry.getKey(), context.getResources().getString(R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_email));
                break;
            } else if (entry.getKey() == R.id.txtEmail && !AppHelper.isEditTextEmailValid(entry.getValue())) {
                mapErro.put(entry.getKey(), context.getResources().getString(R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid));
                break;
            }
        }
        return mapErro;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen whenever a started activity returns result code 1, the value of
        // REQUEST_FROM_REGISTERACTIVITY, whatever the request code was.
        if (resultCode == REQUEST_FROM_REGISTERACTIVITY) {
            finish();
        }
    }


}
