/*
 * Shows a fingerprint prompt for the email in the "email" argument and, once the sensor accepts a
 * finger, signs the user in with the hash key stored for that email. On API 23 and up,
 * initFingerPrint creates an AES/CBC/PKCS7 key in the Android key store that needs user
 * authentication, wraps an encrypt-mode cipher in a CryptoObject and passes it to
 * FingerprintHelper. That helper reports back through authenticationFailed and
 * authenticationSucceeded on this fragment. Success swaps the icon, then after 200 ms hides the
 * dialog, posts the email and HashKey to the fingerprint login endpoint, saves the returned token
 * and expiry, refreshes the left drawer and dismisses.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkMembershipDataDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.FingerprintHelper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintPopupDialogFragment extends DialogFragment implements FingerprintHelper.FingerprintHelperListener {

    /**
     * Alias under which initFingerPrint generates the key and then reads it back; each call
     * generates the key again under this alias.
     */
    private static final String KEY_ALIAS = "androiddebugkey";
    /**
     * Provider name for the Android key store, used both to load the KeyStore and to create the
     * KeyGenerator so the key lives there.
     */
    private static final String KEYSTORE = "AndroidKeyStore";

    private ImageView fingerprint_icon;
    private TextView fingerprint_description;
    private String email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With retention off, a configuration change rebuilds this fragment and runs onViewCreated
        // again, restarting fingerprint setup.
        setRetainInstance(false);

        return inflater.inflate(R.layout.fragment_fingerprint_popup_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fingerprint_icon = view.findViewById(R.id.fingerprint_icon);
        fingerprint_description = view.findViewById(R.id.fingerprint_description);

        // Requires arguments containing "email"; the same value later selects which stored hash
        // key is sent.
        email = getArguments().getString("email");
        fingerprint_description.setText(String.format("Continue with %s", email));

        try {
            // FingerprintManager and KeyGenParameterSpec exist only from API 23 (M); below that no
            // listening starts and no error is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initFingerPrint(this);
            }

        } catch (CertificateException e) {
            // Every setup exception is handled the same way: the trace is printed and the error
            // icon plus a toast are shown instead of listening.
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (IOException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (KeyStoreException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            authenticationFailed("Fingerprint authentication could not be started");
        }
    }

    @Override
    public void authenticationFailed(String errorMessage) {
        // The icon changes even when detached; the toast needs a Context, so it is skipped when
        // getActivity is null.
        fingerprint_icon.setImageResource(R.drawable.ic_fingerprint_error);

        if(getActivity() == null) {
            return;
        }

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void authenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        fingerprint_icon.setImageResource(R.drawable.ic_fingerprint_success);

        // A Handler created without a Looper posts to the thread that made it, so the delayed work
        // runs on that thread.
        Handler handler = new Handler();

        // The 200 ms delay leaves the success icon visible before the dialog is hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may have been dismissed during the delay, in which case the login is
                // not attempted.
                if (getDialog() == null) {
                    return;
                }

                // Hiding rather than dismissing keeps the fragment attached, so getActivity and
                // getDialog still work when the response arrives.
                getDialog().hide();

                JSONObject loginParams = APIHelper.getBaseAPIParam(getActivity());

                try {
                    loginParams.put("PortalEmail", email);
                    // Reads the HashKey saved for this email by FingerPrintDialogFragment when
                    // fingerprint sign-in was turned on.
                    loginParams.put("HashKey", AntworkAppHelper.getFingerPrintAuthenticationByEmail(getActivity(), email));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                APIHelper.CreatePortalAPIRequest("auth/AuthorizeAndLoginWithFingerprint", loginParams, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO p1) {
                        // On success the response data is mapped to membership data whose token
                        // and expiry mark the user as logged in; on failure the hidden dialog is
                        // just dismissed if it still exists.
                        if (AppHelper.isResponseSuccessful(p1, getActivity())) {
                            AntworkMembershipDataDTO membershipData = AppHelper.getObjectFromJson(p1.getData(), AntworkMembershipDataDTO.class);
                            String token = membershipData.getToken();
                            String dateTime = membershipData.getTokenExpiry();
                            AppHelper.setTokenUserLoggedIn(getActivity(), token, dateTime);
                            AntworkAppHelper.initLeftDrawer(getActivity());
                            getDialog().dismiss();
                        } else if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                        return null;
                    }
                });
            }
        }, 200);
    }

    /**
     * Order matters: build the cipher, load the key store, generate the key, fetch it, init the
     * cipher with it, then start listening, since the cipher can only be initialised once the key
     * exists.
     */
    public void initFingerPrint(FingerprintHelper.FingerprintHelperListener fingerPrintHelperListener) throws CertificateException, NoSuchAlgorithmException, IOException, InvalidKeyException, UnrecoverableKeyException, KeyStoreException, InvalidAlgorithmParameterException, NoSuchProviderException {
        FingerprintHelper fingerprintHelper = new FingerprintHelper(fingerPrintHelperListener);
        FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        Cipher cipher = null;

        try {
            // Yields the transformation AES/CBC/PKCS7Padding, which must match the block mode and
            // padding allowed on the key below.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        // A key store must be loaded before it can be read; the Android key store takes null as it
        // has no file or password.
        keyStore.load(null);

        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
        // The key is allowed to encrypt and decrypt only in CBC with PKCS7 padding, and only after
        // user authentication, which ties it to the fingerprint scan.
        keyGenerator.init(new KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT |
                        KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        keyGenerator.generateKey();

        // Android key store entries take no password, hence null.
        SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
        // The helper receives the manager and the cipher-backed CryptoObject; results come back
        // through the listener passed to its constructor.
        fingerprintHelper.startAuth(fingerprintManager, cryptoObject);
    }
}
