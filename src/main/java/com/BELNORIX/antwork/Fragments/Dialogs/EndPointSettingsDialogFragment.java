/*
 * Dialog for choosing which server endpoints the app talks to: live, staging or custom. The live
 * and staging values come from string resources, while custom shows and edits the stored values.
 * The radio group's listener fills and locks or unlocks the three text boxes. The initial
 * selection is derived from the stored base URL. Saving stores the chosen values and clears
 * fingerprints and accounts. It logs out a signed-in user when the base URL changes.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.BELNORIX.antwork.Helpers.AccountHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;

public class EndPointSettingsDialogFragment extends DialogFragment{

    private RadioGroup grpRadioOptions;
    private RadioButton rdoLive;
    private RadioButton rdoStaging;
    private RadioButton rdoCustom;
    private EditText txtBaseUrl;
    private EditText txtSocketUrl;
    private EditText txtSocketCookieName;
    private Button btnSave;
    private Button btnClose;

    /**
     * Fixed live values, read from resources in onCreateView.
     */
    private String liveBaseUrl;
    private String liveSocketUrl;
    private String liveSocketCookieName;

    /**
     * Staging has its own base URL, but its socket URL and cookie name are empty strings.
     */
    private String stagingBaseUrl;
    private String stagingSocketUrl;
    private String stagingSocketCookieName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The title feature is requested on the freshly created dialog, before any content is set.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return d;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window w = getDialog().getWindow();
        if(w != null)
        {
            // Width is 88.5% of the display width, truncated: a 1080 px display gives 955 px.
            // Height wraps the content.
            w.setLayout((int) ((double) getActivity().getWindowManager().getDefaultDisplay().getWidth() * .885), WindowManager.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.CENTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_endpoint_settings,container,false);

        grpRadioOptions = (RadioGroup)fragmentView.findViewById(R.id.grpRadioOptions);

        rdoLive =(RadioButton)fragmentView.findViewById(R.id.rdoLive);

        rdoStaging =(RadioButton)fragmentView.findViewById(R.id.rdoStaging);

        rdoCustom =(RadioButton)fragmentView.findViewById(R.id.rdoCustom);

        txtBaseUrl =(EditText)fragmentView.findViewById(R.id.txtBaseUrl);

        txtSocketUrl =(EditText)fragmentView.findViewById(R.id.txtSocketUrl);

        txtSocketCookieName =(EditText)fragmentView.findViewById(R.id.txtSocketCookieName);

        btnSave =(Button)fragmentView.findViewById(R.id.btnSave);

        btnClose =(Button)fragmentView.findViewById(R.id.btnClose);

        liveBaseUrl = getString(R.string.AppSettings_BaseUrl);

        liveSocketUrl = getString(R.string.AppSettings_SocketUrl);

        liveSocketCookieName = getString(R.string.AppSettings_SocketCookieName);

        stagingBaseUrl = getString(R.string.AppSettings_BaseUrl_Staging);

        stagingSocketUrl = "";

        stagingSocketCookieName = "";

        // Registered before the initial setChecked below, so that call already fills the text
        // boxes.
        grpRadioOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Live and staging lock the boxes and show their fixed values.
                if(i==R.id.rdoLive) {

                    txtBaseUrl.setEnabled(false);
                    txtSocketUrl.setEnabled(false);
                    txtSocketCookieName.setEnabled(false);

                    txtBaseUrl.setText(liveBaseUrl);
                    txtSocketUrl.setText(liveSocketUrl);
                    txtSocketCookieName.setText(liveSocketCookieName);
                }
                else if(i==R.id.rdoStaging)
                {

                    txtBaseUrl.setEnabled(false);
                    txtSocketUrl.setEnabled(false);
                    txtSocketCookieName.setEnabled(false);

                    txtBaseUrl.setText(stagingBaseUrl);
                    txtSocketUrl.setText(stagingSocketUrl);
                    txtSocketCookieName.setText(stagingSocketCookieName);
                }
                else if(i==R.id.rdoCustom)
                {

                    // Custom unlocks the boxes and prefills them with the currently stored values.
                    txtBaseUrl.setEnabled(true);
                    txtSocketUrl.setEnabled(true);
                    txtSocketCookieName.setEnabled(true);

                    txtBaseUrl.setText(APIHelper.getBaseUrl(getActivity()));
                    txtSocketUrl.setText(APIHelper.getSocketUrl(getActivity()));
                    txtSocketCookieName.setText(APIHelper.getSocketCookieName(getActivity()));

                }

            }
        });

        // The stored base URL is checked against live first, then staging. Any other value selects
        // custom.
        if(APIHelper.getBaseUrl(getActivity()).equals(liveBaseUrl))
        {
            rdoLive.setChecked(true);
        }
        else if(APIHelper.getBaseUrl(getActivity()).equals(stagingBaseUrl))
        {
            rdoStaging.setChecked(true);
        }
        else
        {
            rdoCustom.setChecked(true);
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String baseUrl;
                String socketUrl;
                String cookieName;

                // For live and staging the fixed values are saved, not the text box contents.
                if(rdoLive.isChecked())
                {
                    baseUrl = liveBaseUrl;
                    socketUrl = liveSocketUrl;
                    cookieName = liveSocketCookieName;
                }
                else if(rdoStaging.isChecked())
                {
                    baseUrl = stagingBaseUrl;
                    socketUrl = stagingSocketUrl;
                    cookieName = stagingSocketCookieName;
                }
                else
                {
                    baseUrl = txtBaseUrl.getText().toString();
                    socketUrl = txtSocketUrl.getText().toString();
                    cookieName = txtSocketCookieName.getText().toString();
                }

                // A logged-in user is logged out when the base url changes
                if ((AppHelper.getTokenUserLoggedIn(getActivity()) != null && !AppHelper.getTokenUserLoggedIn(getActivity()).equals("")) && !APIHelper.getBaseUrl(getActivity()).equals(baseUrl)) {

                    // logOut runs before setBaseUrl, so the stored base URL is still the old one
                    // at this point.
                    AntworkAppHelper.logOut(getActivity(),null);
                }

                APIHelper.setBaseUrl(baseUrl,getActivity());

                // Fingerprints and accounts are cleared on every save, even when nothing changed.
                AntworkAppHelper.clearFingerPrints(getActivity());

                AccountHelper.removeAllAccounts(getActivity());

                APIHelper.setSocketUrl(socketUrl,getActivity());
                APIHelper.setSocketCookieName(cookieName,getActivity());

                dismiss();

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dismisses without storing anything.
                dismiss();
            }
        });

        return fragmentView;
    }

}
