/*
 * Shows either the user's own PBX extension or all company extensions, and offers a button that
 * opens an external phone app. onCreateView builds the view once: it reads the ShowAllExtensions
 * argument, requests the extension data and wires the button. With the flag off, the label and the
 * single extension are shown and llAntworkPhone is made visible. With it on, the company name is
 * fetched through getUserProps and every company extension is listed, one per line. onViewCreated
 * sets the action bar title from the same flag.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.PBXExtensionDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import org.json.JSONObject;

public class AntworkPhoneFragment extends AntworkBaseFragment {


    private TextView txtExtension;
    private TextView txtExtensionLabel;
    /**
     * Stays false when no arguments are given. It picks the title, the label wording and which
     * data is shown.
     */
    private Boolean showAllExtensions = false;
    private ImageView imgViewBtnAntworkPhone;
    private LinearLayout llAntworkPhone;
    public AntworkPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so the flag has already been read from the
        // arguments here.
        if (showAllExtensions) {
            AntworkAppHelper.setActionBarTitle(getActivity(), "phone line");
        } else {
            AntworkAppHelper.setActionBarTitle(getActivity(), "antwork phone");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_antwork_phone, container, false);
            txtExtension = (TextView) rootView.findViewById(R.id.txtExtension);
            txtExtensionLabel = (TextView) rootView.findViewById(R.id.txtExtensionLabel);
            imgViewBtnAntworkPhone = (ImageView) rootView.findViewById(R.id.imgViewBtnAntworkPhone);
            llAntworkPhone = (LinearLayout) rootView.findViewById(R.id.llAntworkPhone);
            if (getArguments() != null) {
                // getBoolean returns false when the key is absent.
                showAllExtensions = getArguments().getBoolean("ShowAllExtensions");
            }
            JSONObject params = APIHelper.getLoggedAPIParam(getContext());
            APIHelper.CreatePortalAPIRequest("phone/GetUserPBXExtension", params, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO response) {
                    if (AppHelper.isResponseSuccessful(response, getContext())) {
                        // dto is effectively final, so the nested getUserProps callback can still
                        // read it after this callback returns.
                        PBXExtensionDTO dto = AppHelper.getObjectFromJson(response.getData(), PBXExtensionDTO.class);
                        if (showAllExtensions) {
                            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                                @Override
                                public Void call(CheckUserSubscriptionValidityDTO subscription) {
                                    // The label is plural only for more than one extension; a
                                    // single entry gives "… extension is".
                                    if (dto.getCompanyExtensions().size() > 1) {
                                        txtExtensionLabel.setText(subscription.getCompanyDisplayName() + " extensions are");
                                    } else {
                                        txtExtensionLabel.setText(subscription.getCompanyDisplayName() + " extension is");
                                    }
                                    // Each extension is appended to the text already in
                                    // txtExtension, with a newline after every entry but the last.
                                    // For example, ["101", "102"] on an empty view gives
                                    // "101\n102".
                                    for (int i = 0; i < dto.getCompanyExtensions().size(); i++) {
                                        String extension = dto.getCompanyExtensions().get(i);
                                        if (i == dto.getCompanyExtensions().size() - 1) {
                                            txtExtension.setText(txtExtension.getText().toString() + extension);
                                        } else {
                                            txtExtension.setText(txtExtension.getText().toString() + extension + "\n");
                                        }

                                    }
                                    return null;
                                }
                            });

                        } else {
                            // Only this branch makes llAntworkPhone visible; with all extensions
                            // shown it keeps its layout visibility.
                            txtExtensionLabel.setText("Your extension number is");
                            txtExtension.setText(dto.getExtension());
                            llAntworkPhone.setVisibility(View.VISIBLE);
                        }
                    }
                    return null;
                }
            });
            imgViewBtnAntworkPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launches the app named by packageName if it is installed. Otherwise it opens
                    // that app's store page through the market scheme, falling back to the https
                    // store page when nothing handles market links.
                    PackageManager pm = getContext().getPackageManager();
                    String packageName = "org.antwork";
                    Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

                    if(launchIntent != null) {
                        // The launcher category is added to the intent the package manager
                        // returned before it is started.
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(launchIntent);
                    }
                    else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                }
            });
        }
        return rootView;
    }

}
