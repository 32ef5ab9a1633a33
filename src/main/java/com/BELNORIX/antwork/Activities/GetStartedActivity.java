/*
 * Entry screen for signed-out users: it clears any prior session and then offers email sign-in,
 * registration, Facebook login and Google login. A triple tap on the logo opens endpoint settings.
 * The Facebook and Google flows end the same way: a provider credential is posted to a portal auth
 * endpoint, and the returned token and expiry are stored. New users then get the login-location
 * dialog, while returning users go to the left drawer. Results from the external sign-in screens
 * return through onActivityResult, which routes the Google request code to handleSignInResult and
 * every other result to the Facebook CallbackManager.
 */
package com.BELNORIX.antwork.Activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.MembershipDataRegisterDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.EndPointSettingsDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.LoginLocationPopUpDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStartedActivity extends AntworkBaseActivity
                                implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Receives Facebook results forwarded from onActivityResult. It is created in onCreate before
     * the LoginManager callback is registered on it.
     */
    private CallbackManager callbackFacebookManager;
    private String facebookUserID;
    private Button btnLogin;
    private Button btnSignUp;
    private SignInButton btnLoginWithGoogle;
    private CardView cardViewFb;
    private CardView cardViewGoogle;
    private ImageView imgLogo;
    /**
     * Request body for the Facebook auth call, rebuilt each time the Graph profile includes an
     * email.
     */
    private JSONObject jsonRequestLoginParameter;

    /**
     * Auto-managed by this activity and used to build the Google sign-in intent.
     */
    GoogleApiClient mGoogleApiClient;

    private LoginLocationPopUpDialogFragment loginLocationPopUpDialogFragment = new LoginLocationPopUpDialogFragment();


    /**
     * Request code that marks Google sign-in results in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Log out of any previous session before signing in
        AntworkAppHelper.logOut(GetStartedActivity.this, null);

        // The Facebook SDK is initialized before the layout is set and before LoginManager is used
        // below.
        FacebookSdk.sdkInitialize(GetStartedActivity.this);

        setContentView(R.layout.activity_get_started);

        this.btnLogin = (Button) this.findViewById(R.id.btnLogin);
        this.btnSignUp = (Button) this.findViewById(R.id.btnSignUp);
        this.btnLoginWithGoogle = (SignInButton) this.findViewById(R.id.btnLoginWithGoogle);
        this.imgLogo = (ImageView) this.findViewById(R.id.imgLogo);
        this.cardViewFb = (CardView) this.findViewById(R.id.cardViewFb);
        this.cardViewGoogle = (CardView) this.findViewById(R.id.cardViewGoogle);

        callbackFacebookManager = CallbackManager.Factory.create();
        btnLogin.setOnClickListener(view -> startActivity(new Intent(GetStartedActivity.this, SignInActivity.class)));

        btnSignUp.setOnClickListener(view -> startActivity(new Intent(GetStartedActivity.this, RegisterActivity.class)));

        // Facebook login starts on finger-down rather than on click. Returning true consumes every
        // touch on the card.
        cardViewFb.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                LoginManager.getInstance().logInWithReadPermissions(GetStartedActivity.this, Arrays.asList("email", "public_profile"));
            }
            return true;
        });

        //Google Sign In config
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .requestServerAuthCode(getString(R.string.server_client_id))
                .requestProfile()
                .build();

        // The options request an ID token, a server auth code for the same server client id, the
        // email and the profile. The sign-in button is given the same scopes.
        btnLoginWithGoogle.setScopes(gso.getScopeArray());

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(GetStartedActivity.this)
                .enableAutoManage(GetStartedActivity.this, GetStartedActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        cardViewGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-in screen is started for result under GOOGLE_SIGN_IN, and then the
                // SignInButton's own click is triggered as well.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                btnLoginWithGoogle.performClick();
            }
        });

        // Counts quick taps on the logo, and three in a row opens the endpoint settings dialog.
        // The counters are fields of this anonymous listener, so they persist across touches.
        this.imgLogo.setOnTouchListener(new View.OnTouchListener() {
            int               numberOfTaps = 0;
            Handler           handler      = new Handler();
            long              lastTapTimeMs = 0;
            long              touchDownMs = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownMs = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacksAndMessages(null);

                        // A press held longer than the tap timeout resets both counters, so a long
                        // press breaks any sequence.
                        if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout())
                        {
                            //it was not a tap

                            numberOfTaps = 0;
                            lastTapTimeMs = 0;
                            break;
                        }

                        // A tap extends the sequence only if it comes within the double-tap
                        // timeout of the previous release. For example, with a 300 ms timeout,
                        // releases at 0, 200 and 400 ms reach 3, while a 500 ms gap restarts the
                        // count at 1.
                        if (numberOfTaps > 0
                            && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout())
                        {
                            numberOfTaps += 1;
                        } else {
                            numberOfTaps = 1;
                        }

                        lastTapTimeMs = System.currentTimeMillis();

                        // The count is not reset at 3. A fourth quick tap gives 4 and does not
                        // reopen the dialog; only a slower tap restarts the count at 1.
                        if (numberOfTaps == 3)
                        {
                            //Handle triple tap
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            EndPointSettingsDialogFragment newFragment = new EndPointSettingsDialogFragment();

                            // Not cancelable, so Back or an outside touch will not dismiss it.
                            newFragment.setCancelable(false);
                            newFragment.show(ft, "dialog");
                        }
                        break;

                    default:
                        break;
                }

                return true;
            }
        });

        // On success, the profile is fetched with a Graph "me" request before the portal is
        // contacted, because the login proceeds only when that profile includes an email.
        LoginManager.getInstance().registerCallback(callbackFacebookManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject me, GraphResponse response) {
                        System.out.println("facebook result :" + response.getJSONObject());
                        System.out.println("me :" + me);

                        try {

                            // Any exception here, including a JSONException when "email" is absent
                            // or an error from a null profile, ends in the generic error toast
                            // instead of the portal call.
                            if (response.getError() == null && !me.get("email").toString().isEmpty() && me.get("email") != null) {
                                String email = null;
                                try {
                                    email = me.getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                System.out.println("facebook email :" + email);

                                // The portal receives the Facebook user id and access token; the
                                // email is only logged.
                                facebookUserID = loginResult.getAccessToken().getUserId();
                                String facebookUserToken = loginResult.getAccessToken().getToken();

                                System.out.print(loginResult.getAccessToken().getPermissions());
                                AppHelper.getPermissionPolicy();
                                Log.d("Success", "Login");
                                try {
                                    jsonRequestLoginParameter = AntworkApiHelper.getBaseAPIParam(GetStartedActivity.this);
                                    jsonRequestLoginParameter.put("FacebookUserID", facebookUserID);
                                    jsonRequestLoginParameter.put("FacebookUserToken", facebookUserToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // On success the portal token and expiry are stored before the
                                // new-user dialog or the drawer is shown.
                                APIHelper.CreatePortalAPIRequest("auth/AuthorizeAndLoginWithFacebook", jsonRequestLoginParameter, GetStartedActivity.this, true, new CustomCallable<Void, APIResponseDTO>() {
                                    @Override
                                    public Void call(APIResponseDTO responseDTO) {
                                        if (AppHelper.isResponseSuccessful(responseDTO, GetStartedActivity.this)) {
                                            MembershipDataRegisterDTO membershipDataRegisterDTO =
                                                    AppHelper.getObjectFromJson(responseDTO.getData(), MembershipDataRegisterDTO.class);

                                            String tokenUserLoggedIn = membershipDataRegisterDTO.getToken();
                                            String tokenUserExpire = membershipDataRegisterDTO.getTokenExpiry();
                                            membershipDataRegisterDTO.getIsNewUser();

                                            AppHelper.setTokenUserLoggedIn(GetStartedActivity.this.getApplicationContext(), tokenUserLoggedIn, tokenUserExpire);

                                            if (membershipDataRegisterDTO.IsNewUser()) {
                                                showLoginLocationDialog();
                                            } else {
                                                AntworkAppHelper.initLeftDrawer(GetStartedActivity.this);
                                            }
                                        }
                                        return null;
                                    }
                                });

                            }else {
                                Toast.makeText(GetStartedActivity.this, GetStartedActivity.this.getResources().getString(R.string.UIMessages_fb_email_error), Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(GetStartedActivity.this,GetStartedActivity.this.getResources().getString( R.string.UIMessages_something_error), Toast.LENGTH_LONG).show();
                        }


                    }
                });
                Bundle parameters = new Bundle();
                // Fields requested from the Graph API; only email is read from the result.
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location"); // Parameters that we need to receive
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancelling leaves the screen unchanged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("facebook error", exception.getMessage());

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode ==GOOGLE_SIGN_IN) {
            // Handle the Google sign-in result
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else {
            // Pass the activity result to the Facebook SDK
            callbackFacebookManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the Google account id and server auth code to the portal, and does nothing when
     * sign-in failed. The response is handled like the Facebook flow: the token is stored, then
     * new users get the location dialog and others get the drawer. A JSONException while building
     * the request is only printed, and nothing is sent.
     */
    private void handleSignInResult(GoogleSignInResult result){
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();

            try {
                final JSONObject requestParam = AntworkApiHelper.getBaseAPIParam(GetStartedActivity.this);

                requestParam.put("googleUserID", acct.getId());
                System.out.println("google email : " + acct.getEmail());
                requestParam.put("googleUserAuthCode", (acct.getServerAuthCode()) );
                requestParam.put("googleUserToken", null);

                Log.v("GSignIn", "AuthorizeANDLoginWithGoogle");
                //Google Sign In
                APIHelper.CreatePortalAPIRequest("auth/AuthorizeANDLoginWithGoogle", requestParam, GetStartedActivity.this, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO responseDTO) {

                        if (AppHelper.isResponseSuccessful(responseDTO, GetStartedActivity.this)) {

                            MembershipDataRegisterDTO membershipDataRegisterDTO =
                                    AppHelper.getObjectFromJson(responseDTO.getData(), MembershipDataRegisterDTO.class);

                            String tokenUserLoggedIn = membershipDataRegisterDTO.getToken();
                            String tokenUserExpire = membershipDataRegisterDTO.getTokenExpiry();
                            membershipDataRegisterDTO.getIsNewUser();

                            AppHelper.setTokenUserLoggedIn(GetStartedActivity.this.getApplicationContext(), tokenUserLoggedIn, tokenUserExpire);

                            if (membershipDataRegisterDTO.IsNewUser()) {
                                showLoginLocationDialog();
                            } else {
                                AntworkAppHelper.initLeftDrawer(GetStartedActivity.this);
                            }
                        }
                        return null;
                    }
                });
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new dialog on each call and gives it this activity before showing it.
     */
    private void  showLoginLocationDialog(){

        LoginLocationPopUpDialogFragment loginLocationDialog = new LoginLocationPopUpDialogFragment();
        loginLocationDialog.setActivity(GetStartedActivity.this);
        loginLocationDialog.show(getFragmentManager(), "LoginLocationPopUpDialogFragment");
    }

    /**
     * Connection failures reported by the auto-managed Google client are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
