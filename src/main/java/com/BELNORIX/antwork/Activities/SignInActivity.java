/*
 * Runs the sign-in screen: members enter an email-style username and a password, and the screen
 * checks them locally before calling the portal login API. On success, the returned token and
 * expiry are stored, then user properties are fetched through a second callback that saves the
 * space and currency preferences, rebuilds the side drawer and stores or clears the remembered
 * username. onCreate wires every view once; the Sign In button and the keyboard Enter key both run
 * the same submit path. Links open password recovery, registration, and, only when stored
 * fingerprint entries exist, the fingerprint account list.
 */
package com.BELNORIX.antwork.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkMembershipDataDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.FingerPrintDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AntworkBaseActivity {

		
	/**
	 * Maps each field's view id to its EditText; the username goes in first, and isFormValid
	 * depends on that order so that username errors are reported before password errors.
	 */
	private LinkedHashMap<Integer, EditText> mapEditText = new LinkedHashMap<Integer, EditText>(); 
	private EditText editTextUserName;
	private EditText editTextPassword;
	private Button btnPortalSignIn;
	private TextView forgotPassword;
	private TextView btnBecomeMember;
	private TextView txtViewBtnUseFingerPrint;
	private CheckBox checkboxRememberMe;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);

		// Consumes any touch that reaches the root background and hides the soft keyboard, so
		// tapping outside a field dismisses it.
		findViewById(R.id.llRootView).setOnTouchListener( new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					AppHelper.hideSoftKeyboard(SignInActivity.this);
				
				return true;
			}
		});

		findViewById(R.id.llBtnBack).setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				SignInActivity.this.finish();
			}
		});

		btnBecomeMember = (TextView) findViewById(R.id.btnBecomeMember);
		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		btnPortalSignIn = (Button) findViewById(R.id.btnPortalSignIn);
		forgotPassword = (TextView) findViewById(R.id.ForgetPassword);
		txtViewBtnUseFingerPrint = (TextView) findViewById(R.id.txtViewBtnUseFingerPrint);
		checkboxRememberMe = (CheckBox) findViewById(R.id.checkboxRememberMe);
		

		
		mapEditText.put(R.id.editTextUserName, editTextUserName);
		mapEditText.put(R.id.editTextPassword, editTextPassword);
		// Underlining makes these two text views look like links, since they act as buttons.
		forgotPassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnBecomeMember.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);


		//Sets onclickListeners to be used by buttons in this activity
		btnPortalSignIn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				SignInActivity.this.btnOnClickListener();
				}
		});

		//To transform the entered password to *****
		editTextPassword.setTransformationMethod(new PasswordTransformationMethod());

		//This is to listen for the keyboard enter button being clicked
		editTextPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN stops one Enter press (down then up) from
				// submitting twice; returning false lets the key event carry on to normal
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					SignInActivity.this.btnOnClickListener();
				}
				return false;
			}
		});


		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent forgotPasswordIntent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
				SignInActivity.this.startActivity(forgotPasswordIntent);
			}
		});

		btnBecomeMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent becomeMemberIntent = new Intent(SignInActivity.this, RegisterActivity.class);
				SignInActivity.this.startActivity(becomeMemberIntent);
			}
		});

		// The accounts that turned the fingerprint sign-in on are offered in FingerprintsActivity.
		final ArrayList<FingerPrintDTO> fingerPrints = AppHelper.getFingerPrints(this);
		if (!fingerPrints.isEmpty()) {
			txtViewBtnUseFingerPrint.setVisibility(View.VISIBLE);
			txtViewBtnUseFingerPrint.setOnClickListener(v -> startActivity(
					new Intent(SignInActivity.this, FingerprintsActivity.class).putExtra("lstFingerPrints", fingerPrints)));
		}


		// Restores a username saved by an earlier successful sign-in with "remember me" on; a null
		// or empty value leaves the checkbox unchecked and the field blank.
		final String savedUsername = AntworkAppHelper.getSharedPreferences( this, "signInUsername" );
		if(!AntworkAppHelper.isStringNullOrEmpty(savedUsername)){
			checkboxRememberMe.setChecked(true);
			editTextUserName.setText(savedUsername);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so no options entries come from this screen.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//If user logged in successfully
		if (requestCode == 1 && resultCode == 1){
			this.finish();
		}
	}
	
	/**
	 * Walks the fields in map order and stops at the first failure, so the returned map holds at
	 * most one id-to-message entry and is empty when all checks pass. Example: username "" and
	 * password "" gives only the username-required message, while "bob" with password "x" gives
	 * the invalid-email message.
	 */
	private LinkedHashMap<Integer, String> isFormValid(LinkedHashMap<Integer, EditText> editTextMap , Context context)
	{		
		LinkedHashMap<Integer, String> serverResponse = new LinkedHashMap<Integer, String>();
		for (Map.Entry<Integer, EditText> entry : editTextMap.entrySet()) 
		{				
			if((entry.getKey() == R.id.editTextUserName) && (entry.getValue().getText().toString().trim().isEmpty())){
				serverResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(context, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_userName));
				break;
			}
			else if((entry.getKey() == R.id.editTextPassword) && (entry.getValue().getText().toString().trim().isEmpty())){
				serverResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(context, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_password));
				break;
			}	
			else if ((entry.getKey() == R.id.editTextUserName) && !(AppHelper.isEditTextEmailValid(entry.getValue()))){
				serverResponse.put(entry.getKey(), AppHelper.getStringFromKeyValue(context, R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid));
				break;
			}
		}

		return serverResponse;
	}
	
	
	// Listens to when the sign in button is clicked
	private void btnOnClickListener(){
		
		// hide keyboard
		AppHelper.hideSoftKeyboard(this);
		
		// The request body is built before validation; if building it throws, the stack trace is
		// printed and the request below still uses the object as far as it got, or the empty
		// object if the base parameters failed.
		JSONObject jsonForServer = new JSONObject();
		try{
			jsonForServer = APIHelper.getBaseAPIParam(this);
			jsonForServer.put("PortalUsername", editTextUserName.getText().toString());
			jsonForServer.put("PortalPassword", editTextPassword.getText().toString());
		} catch (JSONException e) {
            e.printStackTrace();
        }

        AppHelper.getPermissionPolicy();

            {
                // An empty result means both fields passed, and only then is the API called.
                LinkedHashMap<Integer, String> resultMap = isFormValid(mapEditText, SignInActivity.this);

                //logically, keys or map are not duplicated. So analyzing first element of map
                if (resultMap.isEmpty()){
                    //call API
                    APIHelper.CreatePortalAPIRequest("auth/AuthorizeAndLoginWithPortal", jsonForServer,
                            SignInActivity.this, true, new CustomCallable<Void, APIResponseDTO>() {

                                @Override
                                public Void call(APIResponseDTO apiResponse) {

                                    // An unsuccessful response stops here: no token is stored and
                                    // no user properties are fetched.
                                    if (AppHelper.isResponseSuccessful(apiResponse, SignInActivity.this)) {

                                        AntworkMembershipDataDTO m = AppHelper.getObjectFromJson(apiResponse.getData(), AntworkMembershipDataDTO.class);
                                        String token = m.getToken();
                                        String expiry = m.getTokenExpiry();
                                        // The token and its expiry are saved before the
                                        // user-properties request is made.
                                        AppHelper.setTokenUserLoggedIn(SignInActivity.this, token, expiry);

                                        AntworkAppHelper.getUserProps(SignInActivity.this,
                                                false,
                                                new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {

                                            @Override
                                            public Void call(CheckUserSubscriptionValidityDTO userDTO) {

                                                // A failed check has been shown; the member stays here.
                                                if (userDTO == null)
                                                    return null;

                                                // The space id is written only for a valid
                                                // subscription; otherwise any previously stored
                                                // value stays. Example: preferred id 7 stores "7",
                                                // while 0 or below stores "4".
                                                if (userDTO.isValidSubscription()) {
                                                    if (userDTO.getPreferredSpaceId() > 0) {

                                                        AntworkAppHelper.setSharedPreferences(SignInActivity.this,
                                                                "spaceId",
                                                                Integer.toString(userDTO.getPreferredSpaceId()));

                                                    } else {
                                                        // set default space id to 4
                                                        AntworkAppHelper.setSharedPreferences(SignInActivity.this,
                                                                "spaceId",
                                                                Integer.toString(4));
                                                    }
                                                }
                                                // Currency and the side drawer are set whenever user
                                                // properties arrive, whether or not the subscription
                                                // is valid.
                                                AntworkAppHelper.setPreferredCurrencyId(getApplicationContext(), userDTO.getPreferredCurrencyId());

                                                AntworkAppHelper.initLeftDrawer(SignInActivity.this);

                                                // Checked saves the username exactly as typed,
                                                // untrimmed, and onCreate restores it next time;
                                                // unchecked stores null, which onCreate treats as
                                                // nothing saved.
                                                if (checkboxRememberMe.isChecked())
                                                    AntworkAppHelper.setSharedPreferences(SignInActivity.this,
                                                            "signInUsername",
                                                            editTextUserName.getText().toString());
                                                else
                                                    AntworkAppHelper.setSharedPreferences(SignInActivity.this,
                                                            "signInUsername",
                                                            null);

                                                // Result code 1 is set but the activity is not
                                                // finished here; the caller only receives it once
                                                // this screen closes.
                                                SignInActivity.this.setResult(1);
                                                return null;
                                            }
                                        });
                                    }
                                    return null; // need to explicitly return null as the return type is Void defined by the callback in this case.
                                }
                            });
                } else {
                    // just take first element of map.
                    // as only one alert should be showing
                    Integer errorMsgZeroIndexKey = resultMap.keySet().iterator().next();
                    // the map holds the resolved message text, not a resource name
                    Toast.makeText(this, resultMap.get(errorMsgZeroIndexKey), Toast.LENGTH_LONG).show();
                }
            }
		
	}

}
