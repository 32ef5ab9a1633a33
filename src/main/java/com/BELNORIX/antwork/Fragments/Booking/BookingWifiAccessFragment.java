/*
 * Shows a Wi-Fi username and password passed in the arguments under "WIFI_USERNAME" and
 * "WIFI_PASSWORD", with one icon for each value that copies it to the clipboard. The view is
 * inflated anew on every onCreateView call.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;

public class BookingWifiAccessFragment extends AntworkBaseFragment {

    private TextView txtUsername;
    private TextView txtPassword;
    private ImageView imgCopyUsername;
    private ImageView imgCopyPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_wifi_access, container, false);
        AntworkAppHelper.setActionBarTitle(getActivity(), "WiFi Access");
        bindViews();
        txtUsername.setText(getArguments().getString("WIFI_USERNAME"));
        txtPassword.setText(getArguments().getString("WIFI_PASSWORD"));
        // Each icon copies the text its view currently shows, read at click time.
        imgCopyUsername.setOnClickListener(v -> AntworkAppHelper.copyToClipboard(txtUsername.getText().toString(), getContext(), true));
        imgCopyPassword.setOnClickListener(v -> AntworkAppHelper.copyToClipboard(txtPassword.getText().toString(), getContext(), true));
        return rootView;
    }

    /**
     * Looks views up through the inherited findViewById, so it must run after rootView has been
     * inflated.
     */
    private void bindViews(){
        txtUsername = (TextView) findViewById(R.id.txtUsername);
        txtPassword = (TextView) findViewById(R.id.txtPassword);
        imgCopyUsername = (ImageView) findViewById(R.id.imgCopyUsername);
        imgCopyPassword = (ImageView) findViewById(R.id.imgCopyPassword);
    }
}
