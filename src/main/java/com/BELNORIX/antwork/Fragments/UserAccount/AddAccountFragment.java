/*
 * Links a second account by signing in to it while the current account stays logged in. Tapping
 * the button or pressing Enter in the password field checks the form in order and shows the first
 * problem as a toast; if there is none, the credentials go to the link endpoint. On success, the
 * hash keys returned for the current and the new account are both saved through AccountHelper, and
 * the fragment pops itself off the back stack. The signed-in email is fetched when the view is
 * first built, and it is used both to block linking that same account and to save the current one.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AccountDTO;
import com.BELNORIX.antwork.DTOs.AddLinkedAccountDTO;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.Helpers.AccountHelper;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountFragment extends AntworkBaseFragment
{
    /**
     * The insertion order of this map, username first and then password, decides which field
     * isFormValid checks first.
     */
    private LinkedHashMap<Integer, EditText> mapEditText = new LinkedHashMap<>();
    private EditText editTextUserName;
    private EditText editTextPassword;

    private Button btnSignIn;
    /**
     * Stays null until the user details callback runs; a submit before that skips the same-account
     * check and does not save the current account.
     */
    private String loggedInEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_add_account, container, false);

            // Returning true consumes the touch, so tapping the background only hides the
            // keyboard.
            rootView.findViewById(R.id.llRootView).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    AppHelper.hideSoftKeyboard(getActivity());
                    return true;
                }
            });

            editTextUserName = rootView.findViewById(R.id.editTextUserName);
            editTextPassword = rootView.findViewById(R.id.editTextPassword);
            btnSignIn = rootView.findViewById(R.id.btnPortalSignIn);

            mapEditText.put(R.id.editTextUserName, editTextUserName);
            mapEditText.put(R.id.editTextPassword, editTextPassword);

            btnSignIn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    btnOnClickListener();
                }
            });

            editTextPassword.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only ACTION_DOWN triggers a submit, so one Enter press does not submit
                    // twice; returning false lets the key event continue.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        btnOnClickListener();
                    }
                    return false;
                }
            });

            AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>()
            {
                @Override
                public Void call(AntworkUserProfileDTO param)
                {
                    loggedInEmail = param.getEmail();
                    return null;
                }
            });
        }

        return rootView;
    }

    /**
     * need to check if inserted user and password are valid or not
     */
    private LinkedHashMap<Integer, String> isFormValid(LinkedHashMap<Integer, EditText> mapEdit, Context context)
    {
        // Each failed check breaks out of the loop, so the map holds at most one error; for
        // example, an empty username stops the loop before the password is looked at.
        LinkedHashMap<Integer, String> mapEditError = new LinkedHashMap<>();
        for (Map.Entry<Integer, EditText> editText : mapEdit.entrySet())
        {
            if ((editText.getKey() == R.id.editTextUserName) && editText.getValue().getText().toString().trim().isEmpty())
            {
                mapEditError.put(editText.getKey(),
                        AppHelper.getStringFromKeyValue(context, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_userName));
                break;
            }
            if ((editText.getKey() == R.id.editTextPassword) && editText.getValue().getText().toString().trim().isEmpty())
            {
                mapEditError.put(editText.getKey(),
                        AppHelper.getStringFromKeyValue(context, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_error_password));
                break;
            }
            // The format check follows the empty check, so a blank username reports the
            // empty-username message and not the invalid-email one.
            if ((editText.getKey() == R.id.editTextUserName) && !AppHelper.isEditTextEmailValid(editText.getValue()))
            {
                mapEditError.put(editText.getKey(),
                        AppHelper.getStringFromKeyValue(context, R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid));
                break;
            }

            if ((editText.getKey() == R.id.editTextUserName) && !AntworkAppHelper.isStringNullOrEmpty(loggedInEmail) && editText.getValue().getText().toString().equalsIgnoreCase(loggedInEmail))
            {
                mapEditError.put(editText.getKey(),
                        AppHelper.getStringFromKeyValue(context, R.string.UIMessagesKeys_Constants_UIMessages_logged_in_email));
                break;
            }
        }
        return mapEditError;
    }

    private void btnOnClickListener()
    {
        AppHelper.hideSoftKeyboard(getActivity());
        // The request body is built before validation and is simply discarded when the form has
        // errors.
        JSONObject data = APIHelper.getLoggedAPIParam(getContext());

        try
        {
            // The email is sent as typed, while the account saved on success stores it trimmed.
            data.put("Email", editTextUserName.getText().toString());
            data.put("Password", editTextPassword.getText().toString());
            data.put("DeviceId", Build.FINGERPRINT);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        LinkedHashMap<Integer, String> mapErrros = isFormValid(mapEditText, getContext());
        if (mapErrros.isEmpty())
        {
            APIHelper.CreatePortalAPIRequest("auth/AuthorizeAndAddLinkedAccount", data, getActivity(), true,
                    new CustomCallable<Void, APIResponseDTO>()
                    {
                        @Override
                        public Void call(APIResponseDTO apiResponseDTO)
                        {

                            if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
                            {
                                AddLinkedAccountDTO addLinkedAccountDTO = AppHelper.getObjectFromJson(apiResponseDTO.getData(), AddLinkedAccountDTO.class);

                                AccountDTO currentAccount = new AccountDTO();
                                currentAccount.setEmail(loggedInEmail);
                                // The response carries hash keys for both accounts, and the
                                // current account's key is stored here under the fetched email.
                                currentAccount.setHashKey(addLinkedAccountDTO.getCurrentHashKey());

                                AccountDTO newAccount = new AccountDTO();
                                newAccount.setEmail(editTextUserName.getText().toString().trim());
                                newAccount.setHashKey(addLinkedAccountDTO.getNewHashKey());

                                // The current account is saved too when its email is known, so it
                                // appears in the saved list even if it was not stored before.
                                if (!AntworkAppHelper.isStringNullOrEmpty(loggedInEmail))
                                {
                                    // Saved only when the signed-in email is known, so an account
                                    // with a null email is never stored.
                                    AccountHelper.setAccount(getContext(), currentAccount);
                                }
                                AccountHelper.setAccount(getContext(), newAccount);

                                // Leaves this screen once both accounts are stored; a failed
                                // response keeps the user on the form.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                            return null;
                        }
                    });
        }
        else
        {
            // Takes the first key of the map, which is the only one because isFormValid stops at
            // the first error.
            Integer editID = mapErrros.keySet().iterator().next();
            Toast.makeText(getContext(), mapErrros.get(editID), Toast.LENGTH_LONG).show();
        }
    }
}
