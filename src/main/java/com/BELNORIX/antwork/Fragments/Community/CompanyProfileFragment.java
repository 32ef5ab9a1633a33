/*
 * Loads one company, including its employees, from the portal endpoint community/GetCompany using
 * the CompanyId argument, and shows it as a profile page. onCreateView inflates the layout and
 * looks up the views once, then starts the request. The response callback fills the header texts
 * and the website and social buttons, then fills a list of members whose rows open a member
 * profile. The whole page stays hidden until a response succeeds. AdapterLstMembers draws each row
 * through MembersListViewHolder, the holder whose fields the separate ViewBinding class assigns.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.CompanyDTO;
import com.BELNORIX.antwork.DTOs.MemberDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyProfileFragment extends AntworkBaseFragment {

    //region Variables
    private RelativeLayout rlRootView;
    /**
     * Filled only in the request callback, with an AdapterLstMembers over the company's employees.
     */
    private TNLExpandedListView lstViewCompanyEmployees;
    /**
     * The four social buttons are made visible and clickable in loadData only when the company has
     * a non-empty value for that account.
     */
    private ImageView imgViewCompany, imageViewBtnLinkedIn, imageViewBtnTwitter
            , imageViewBtnFacebook, imageViewBtnInstagram, imgViewBgCompanyProfile;
    private TextView txtViewCompanyName, txtViewCompanyTitle, txtViewCompanyDescription, txtViewCompanyWebsite;
    private LinearLayout llBtnCompanyWebsite;
    private RelativeLayout rlSocialMedia;
    //endregion

    //region Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is inherited and kept while this fragment instance lives, so when the view is
        // recreated the cached view is returned and no second request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_company_profile, container, false);

            rlRootView = (RelativeLayout) rootView.findViewById(R.id.rlRootView);
            lstViewCompanyEmployees = (TNLExpandedListView) rootView.findViewById(R.id.lstViewCompanyEmployees);
            imgViewCompany = (ImageView) rootView.findViewById(R.id.imgViewCompany);
            imageViewBtnLinkedIn = (ImageView) rootView.findViewById(R.id.imageViewBtnLinkedIn);
            imageViewBtnTwitter = (ImageView) rootView.findViewById(R.id.imageViewBtnTwitter);
            imageViewBtnFacebook = (ImageView) rootView.findViewById(R.id.imageViewBtnFacebook);
            imageViewBtnInstagram = (ImageView) rootView.findViewById(R.id.imageViewBtnInstagram);
            txtViewCompanyName = (TextView) rootView.findViewById(R.id.txtViewCompanyName);
            txtViewCompanyTitle = (TextView) rootView.findViewById(R.id.txtViewCompanyTitle);
            txtViewCompanyDescription = (TextView) rootView.findViewById(R.id.txtViewCompanyDescription);
            txtViewCompanyWebsite = (TextView) rootView.findViewById(R.id.txtViewCompanyWebsite);
            llBtnCompanyWebsite = (LinearLayout) rootView.findViewById(R.id.llBtnCompanyWebsite);
            rlSocialMedia = (RelativeLayout) rootView.findViewById(R.id.rlSocialMedia);
            imgViewBgCompanyProfile = (ImageView) rootView.findViewById(R.id.imgViewBgCompanyProfile);

            // Must follow the lookups, because the response callback writes into these fields.
            loadData();

        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, unlike the data load, so the title is set again when the
        // cached view comes back.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.company_profile));
    }
    //endregion

    //region Private Methods
    private void loadData() {
        // Hides the page until data arrives; if the request fails it stays hidden.
        rlRootView.setVisibility(View.GONE);

        JSONObject APIParam = APIHelper.getLoggedAPIParam(getContext());
        try {
            // The fragment must be given arguments; if the CompanyId key is absent, getInt reads
            // it as 0.
            APIParam.put("CompanyId", getArguments().getInt("CompanyId"));
            APIParam.put("WithEmployees", true);
        } catch (JSONException e) {
            // The error is only printed, and the request below is still sent with whatever was
            // put.
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest(
                "community/GetCompany"
                , APIParam
                , getActivity()
                , true
                , new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO response) {
                        // On an unsuccessful response nothing is filled and the page stays hidden.
                        if (AppHelper.isResponseSuccessful(response, getContext())) {
                            // Declared final so the click listeners below can capture it and read
                            // the links when tapped.
                            final CompanyDTO companyDTO = AppHelper.getObjectFromJson(response.getData(), CompanyDTO.class);
                            AntworkAppHelper.loadImage(getContext(), companyDTO.getLogoUrl(), imgViewCompany);
                            txtViewCompanyName.setText(companyDTO.getCompanyName());

                            // A null or empty title hides its view instead of showing a blank
                            // line, and the description follows the same rule.
                            if (companyDTO.getTitle() != null && !companyDTO.getTitle().isEmpty())
                                txtViewCompanyTitle.setText(companyDTO.getTitle());
                            else
                                txtViewCompanyTitle.setVisibility(View.GONE);

                            if (companyDTO.getDescription() != null && !companyDTO.getDescription().isEmpty())
                                txtViewCompanyDescription.setText(companyDTO.getDescription());
                            else
                                txtViewCompanyDescription.setVisibility(View.GONE);

                            if (companyDTO.getWebsiteUrl() != null && !companyDTO.getWebsiteUrl().isEmpty()) {
                                txtViewCompanyWebsite.setText(companyDTO.getWebsiteUrl().replace("http://", "").replace("https://", ""));
                                llBtnCompanyWebsite.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppHelper.goToWebBrowser(companyDTO.getWebsiteUrl(), getContext());
                                    }
                                });
                            } else
                                llBtnCompanyWebsite.setVisibility(View.GONE);

                            // Becomes true if any of the four accounts has a value, and decides
                            // below whether the social strip is shown.
                            boolean showSocialMedia = false;
                            if (companyDTO.getFacebookUsername() != null && !companyDTO.getFacebookUsername().isEmpty()) {
                                showSocialMedia = true;
                                imageViewBtnFacebook.setVisibility(View.VISIBLE);
                                imageViewBtnFacebook.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The stored value is passed to goToWebBrowser as it is,
                                        // and the other three buttons do the same.
                                        AppHelper.goToWebBrowser(companyDTO.getFacebookUsername(), getContext());
                                    }
                                });
                            }
                            if (companyDTO.getTwitterHandle() != null && !companyDTO.getTwitterHandle().isEmpty()) {
                                showSocialMedia = true;
                                imageViewBtnTwitter.setVisibility(View.VISIBLE);
                                imageViewBtnTwitter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppHelper.goToWebBrowser(companyDTO.getTwitterHandle(), getContext());
                                    }
                                });
                            }

                            if (companyDTO.getLinkedInUsername() != null && !companyDTO.getLinkedInUsername().isEmpty()) {
                                showSocialMedia = true;
                                imageViewBtnLinkedIn.setVisibility(View.VISIBLE);
                                imageViewBtnLinkedIn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppHelper.goToWebBrowser(companyDTO.getLinkedInUsername(), getContext());
                                    }
                                });
                            }

                            if (companyDTO.getInstagramUsername() != null && !companyDTO.getInstagramUsername().isEmpty()) {
                                showSocialMedia = true;
                                imageViewBtnInstagram.setVisibility(View.VISIBLE);
                                imageViewBtnInstagram.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppHelper.goToWebBrowser(companyDTO.getInstagramUsername(), getContext());
                                    }
                                });
                            }

                            // With no accounts, the strip is hidden and the background image gets
                            // a top margin of 20. setMargins takes pixels, so this is 20 px, not
                            // dp.
                            if (!showSocialMedia) {
                                rlSocialMedia.setVisibility(View.GONE);
                                // The cast assumes the parent layout gives the image
                                // margin-capable layout params.
                                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) imgViewBgCompanyProfile.getLayoutParams();
                                marginParams.setMargins(0, 20, 0, 0);
                                imgViewBgCompanyProfile.setLayoutParams(marginParams);
                            } else
                                rlSocialMedia.setVisibility(View.VISIBLE);

                            ArrayList<MemberDTO> lstEmployees = companyDTO.getLstEmployees();
                            // The row layout and holder class are passed so the base adapter can
                            // create rows. The fragment is passed as the caller object.
                            final AdapterLstMembers adapterLstMembers = new AdapterLstMembers(getActivity(), lstEmployees,
                                    R.layout.adapter_lst_community, MembersListViewHolder.class, CompanyProfileFragment.this);
                            lstViewCompanyEmployees.setAdapter(adapterLstMembers);
                            lstViewCompanyEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The tapped position indexes straight into the adapter's
                                    // list, and the member's UserId is passed to
                                    // MemberProfileFragment.
                                    MemberDTO memberDTO = adapterLstMembers.lstItems.get(position);
                                    Bundle data = new Bundle();
                                    data.putInt("UserId", memberDTO.getUserId());
                                    AntworkMainLeftDrawerActivity.redirectToFragment(MemberProfileFragment.class, data, true);
                                }
                            });

                            // The page is shown only after every view has been filled.
                            rlRootView.setVisibility(View.VISIBLE);
                        }
                        return null;
                    }
                });
    }
    //endregion

    //region Adapter Lst Members
    private class AdapterLstMembers extends TNLBaseAdapterWithoutPaging<MemberDTO> {

        public AdapterLstMembers(Activity activity, ArrayList<MemberDTO> LstItems, int RowLayoutResourceID, Class ViewHolderClass, Object CallerClass) {
            super(activity, LstItems, RowLayoutResourceID, ViewHolderClass, CallerClass);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Relies on super.getView having set the inherited viewHolder to this row's holder,
            // which is cast just below.
            View row = super.getView(position, convertView, parent);

            MembersListViewHolder holder = (MembersListViewHolder) viewHolder;
            // Stores which item this row now shows, since a recycled row keeps its old position
            // otherwise.
            holder.position = position;

            MemberDTO memberDTO = lstItems.get(position);

            holder.txtName.setText(memberDTO.getFullName());
            // Visibility is set in both branches because a recycled row may still have the title
            // hidden or shown from a previous member.
            if (memberDTO.getJobTitle() != null && !memberDTO.getJobTitle().isEmpty()) {
                holder.txtTitle.setText(memberDTO.getJobTitle());
                holder.txtTitle.setVisibility(View.VISIBLE);
            } else
                holder.txtTitle.setVisibility(View.GONE);

            // The radius is in dp, so 80 becomes 80 × density pixels, for example 240 px at
            // density 3.
            int corner = 80;

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(AppHelper.dipsToPixels(getContext(), corner));
            shape.setColor(Color.parseColor("#2f2f2f"));
            // A new drawable is built per call and painted dark grey to sit behind the initials.
            holder.noImageLayout.setBackground(shape);
            // The company badge is always hidden in this list.
            holder.imgCompany.setVisibility(View.GONE);

            // An image URL containing no-img.png counts as no photo. The member's initials are
            // shown in the rounded box, and the photo is set INVISIBLE, not GONE, so the row keeps
            // its layout.
            if (memberDTO.getImageUrl().contains("no-img.png")) {
                String userShortcut = AntworkAppHelper.getInitialsFromUserName(memberDTO.getFullName());
                holder.txtUserShortcut.setText(userShortcut);
                holder.noImageLayout.setVisibility(View.VISIBLE);
                holder.imgMember.setVisibility(View.INVISIBLE);
            } else {
                // Each branch sets both views, so a recycled row never shows initials and a photo
                // at once.
                holder.noImageLayout.setVisibility(View.INVISIBLE);
                holder.imgMember.setVisibility(View.VISIBLE);
                AntworkAppHelper.loadImage(getContext(), memberDTO.getImageUrl(), holder.imgMember);
            }


            return row;
        }
    }

    /**
     * Its view fields are assigned by the ViewBinding class, and position is set again on every
     * getView.
     */
    public class MembersListViewHolder extends BaseViewHolder {

        public TextView txtName;
        public CircleImageView imgMember;
        public ImageView imgCompany;
        public TextView txtTitle;
        public LinearLayout containerTxtsInfo;
        public TextView txtUserShortcut;
        public RelativeLayout noImageLayout;
        public RelativeLayout rlTextContainer;
        public int position;

        public MembersListViewHolder(View v) {
            super(v);

        }
    }
    //endregion
}
