/*
 * Builds an account screen as an expandable list whose groups are lists of row objects: a profile
 * header, settings rows that open other fragments, and a logout button. loadListView puts a
 * placeholder profile row in group 0 and sets a new adapter, then three requests fill it in
 * through their callbacks: user details set the name and photo, user props append the other
 * groups, and profile settings set the job title, each followed by notifyDataSetChanged. The
 * fragment and its adapter hold the same outer list, so changes made by the callbacks show up in
 * the adapter. The currency row opens a dialog whose choice is posted to the server and saved
 * locally on success.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.ExpandableListViewDTO;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.DTOs.UserAccountDetailsDTO;
import com.BELNORIX.antwork.DTOs.UserAccountLogoutDTO;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.PreferredCurrencyDialogFragment;
import com.BELNORIX.antwork.Fragments.Home.LogoutFragment;
import com.BELNORIX.antwork.Fragments.Payment.BillingsFragment;
import com.BELNORIX.antwork.Fragments.Payment.CouponsListFragment;
import com.BELNORIX.antwork.Fragments.Payment.CreditBillingsFragment;
import com.BELNORIX.antwork.Fragments.Payment.DayAccessBillingsFragment;
import com.BELNORIX.antwork.Fragments.Payment.WalletsAccountsFragment;
import com.BELNORIX.antwork.Fragments.Tools.AntworkFilesListFragment;
import com.BELNORIX.antwork.Fragments.Tools.BuyPrintingPapersFragment;
import com.BELNORIX.antwork.Fragments.Tools.InternetSettingsFragment;
import com.BELNORIX.antwork.Fragments.Tools.PlaygroundFragment;
import com.BELNORIX.antwork.Fragments.Tools.PrintingBalanceFragment;
import com.BELNORIX.antwork.Fragments.Tools.RoomControlEmployeeListFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that keeps its inflated root view across view re-creation but rebuilds the list
 * contents on every onCreateView.
 */
public class UserAccountFragmentOld extends AntworkBaseFragment {
    private ExpandableListView lstView;
    /**
     * Outer list holds groups and inner lists hold rows. Group 0, row 0 is always the profile row,
     * because the request callbacks cast lstObjects.get(0).get(0) to UserAccountDetailsDTO. The
     * list is replaced with a new one on each loadListView call.
     */
    private ArrayList<ArrayList<Object>> lstObjects;
    UserAccountListViewAdapter userAccountListViewAdapter;
    private TNLBottomSheetView ddlPreferredCurrency;
    /**
     * Keeps the profile row between loads, so a reload starts with the last known name, job title
     * and photo instead of blanks. The callbacks write into this object because it is the row
     * placed in group 0.
     */
    private UserAccountDetailsDTO lastUserAccountDetails;

    /**
     * Adapter over the shared group list. It picks one of three row layouts from the runtime class
     * of each row object, and gives group headers a layout with no data bound to it.
     */
    public class UserAccountListViewAdapter extends BaseExpandableListAdapter {
        /**
         * View type ids returned by getChildType. They must stay within 0..2 to match
         * getChildTypeCount, so recycled views are reused only for rows of the same layout.
         */
        private static final int USER_ACCOUNT_SETTINGS_TYPE = 0;
        private static final int USER_ACCOUNT_PROFILE_TYPE = 1;
        private static final int USER_ACCOUNT_LOGOUT = 2;

        private ArrayList<ArrayList<Object>> lstObjects;

        /**
         * Stores the caller's list reference itself, so rows the fragment appends later are seen
         * after notifyDataSetChanged.
         */
        public UserAccountListViewAdapter(ArrayList<ArrayList<Object>> lstObjects) {
            this.lstObjects = lstObjects;
        }

        @Override
        public int getGroupCount() {
            return lstObjects.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return lstObjects.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return lstObjects.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return lstObjects.get(groupPosition).get(childPosititon);
        }

        /**
         * Every group and child reports id 0, which is consistent with hasStableIds returning
         * false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.adapter_header_expandable_list_view, parent, false);
            }

            // Expands each group as its header is drawn, so every section stays open and the list
            // reads as a flat menu.
            lstView.expandGroup(groupPosition);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            Object item = lstObjects.get(groupPosition).get(childPosition);
            int type = getChildType(groupPosition, childPosition);

            // The inflater is fetched on every call, even when convertView is reused and nothing
            // needs inflating.
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

            if (type == USER_ACCOUNT_SETTINGS_TYPE) {
                if (view == null)
                    view = layoutInflater.inflate(R.layout.adapter_user_account_settings, parent, false);

                ArrayList<Object> objects = lstObjects.get(groupPosition);
                View viewLine = view.findViewById(R.id.viewline);

                // Hides the divider on the last row of its group by comparing references. Each row
                // object is added to a group only once.
                if (objects.get(objects.size() - 1) == item)
                    viewLine.setVisibility(View.INVISIBLE);
                else
                    viewLine.setVisibility(View.VISIBLE);

                ExpandableListViewDTO expandableListViewDTO = (ExpandableListViewDTO) item;
                ImageView imgUserSettings = (ImageView) view.findViewById(R.id.imgUserSettings);
                TextView lblSettingsName = (TextView) view.findViewById(R.id.lblSettingsName);

                if (expandableListViewDTO.getIconDrawable() != null) {
                    imgUserSettings.setVisibility(View.VISIBLE);
                    AntworkLookAndFeelHelper.adjustImageViewWidthHeight(imgUserSettings, expandableListViewDTO.getIconDrawable());
                } else
                    imgUserSettings.setVisibility(View.GONE);

                lblSettingsName.setText(expandableListViewDTO.getDisplayText());

                // The currency row gets its own click listener, which consumes the tap, so the
                // list's child click listener skips that row. Other rows clear any listener
                // because convertView may be a recycled currency row that would otherwise still
                // open the dialog.
                if (expandableListViewDTO.getFragment() == PreferredCurrencyFragment.class) {
                    initCurrencyDialog(view);
                } else {
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            } else if (type == USER_ACCOUNT_PROFILE_TYPE) {
                if (view == null)
                    view = layoutInflater.inflate(R.layout.adapter_user_account_details, parent, false);

                UserAccountDetailsDTO userAccountDetailsDTO = (UserAccountDetailsDTO) item;

                CircleImageView imgProfile = (CircleImageView) view.findViewById(R.id.imgProfile);

                RelativeLayout imgProfileContainer = (RelativeLayout) view.findViewById(R.id.imgProfileContainer);
                TextView lblName = (TextView) view.findViewById(R.id.lblName);
                TextView lblJobTitle = (TextView) view.findViewById(R.id.lblJobTitle);

                RelativeLayout rlProfile = (RelativeLayout) view.findViewById(R.id.rlProfile);

                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

                lblName.setText(userAccountDetailsDTO.getFullName());

                // A null or whitespace-only job title hides the label, so the name is not followed
                // by an empty line.
                if (userAccountDetailsDTO.getJobTitle() == null || userAccountDetailsDTO.getJobTitle().trim().isEmpty()) {
                    lblJobTitle.setVisibility(View.GONE);
                } else {
                    lblJobTitle.setVisibility(View.VISIBLE);
                    lblJobTitle.setText(userAccountDetailsDTO.getJobTitle());
                }

                // Tapping the profile area opens ProfileFragment. It is handled here rather than
                // in the child click listener, which only acts on ExpandableListViewDTO rows.
                rlProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AntworkMainLeftDrawerActivity.redirectToFragment(ProfileFragment.class, null, true);
                    }
                });

                // A photo URL containing "no-img.png" draws initials from the full name in the
                // container instead of loading an image. Any other URL is loaded into a 135 dp
                // square.
                if (userAccountDetailsDTO.getImgUrl().contains("no-img.png"))
                    AntworkLookAndFeelHelper.addInitialsToRelativeLayout(getActivity(), imgProfileContainer, imgProfile, userAccountDetailsDTO.getFullName(), 14);
                else
                    AntworkAppHelper.loadImage(getContext(), userAccountDetailsDTO.getImgUrl(), imgProfile, AppHelper.dipsToPixels(getContext(), 135), AppHelper.dipsToPixels(getContext(), 135));

                // The progress bar stays visible while the full name is null or empty. For a first
                // load that is until the user details callback replaces the "" placeholder.
                if (userAccountDetailsDTO.getFullName() != null && !userAccountDetailsDTO.getFullName().equals("")) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (type == USER_ACCOUNT_LOGOUT) {
                if (view == null)
                    view = layoutInflater.inflate(R.layout.adapter_user_account_button, parent, false);

                Button btnLogout = (Button) view.findViewById(R.id.btnLogout);

                // Logout asks for confirmation first. Only the positive button has an action,
                // which clears the back stack and shows LogoutFragment. The negative button gets
                // null.
                btnLogout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.heads_up), AppHelper.getStringFromKeyValue(getActivity(),
                                R.string.UIMessagesKeys_Constants_UIMessages_logout_confirmation),
                                getString(R.string.yep), getString(R.string.nope), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(LogoutFragment.class, null, false);
                                return null;
                            }
                        }, null);
                    }
                });
            }

            return view;
        }

        /**
         * The checks run in this order, so an object matching more than one check gets the earlier
         * type. Any other class returns -1, and getChildView then binds nothing and returns
         * convertView as given.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            Object item = lstObjects.get(groupPosition).get(childPosition);

            if (item instanceof UserAccountDetailsDTO)
                return USER_ACCOUNT_PROFILE_TYPE;

            if (item instanceof UserAccountLogoutDTO)
                return USER_ACCOUNT_LOGOUT;

            if (item instanceof ExpandableListViewDTO)
                return USER_ACCOUNT_SETTINGS_TYPE;

            return -1;
        }

        @Override
        public int getChildTypeCount() {
            return 3;
        }

        /**
         * Every child is selectable so that the list's OnChildClickListener receives taps on
         * settings rows.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * The action bar title is set on every call. The layout is inflated and the click listener
     * attached only the first time, while loadListView runs on every call, so returning to the
     * fragment refetches all data.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.my_account));

        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_user_account_old, container, false);

            lstView = (ExpandableListView) rootView.findViewById(R.id.lstView);

            assignItemClickListener();
        }

        loadListView();

        return rootView;
    }

    /**
     * i is the group index and j the row index into the fragment's current lstObjects. Only
     * ExpandableListViewDTO rows navigate, and they pass their own fragment class and bundle.
     * Returning false leaves the click unconsumed.
     */
    private void assignItemClickListener() {
        lstView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {
                Object obj = lstObjects.get(i).get(j);

                if (obj instanceof ExpandableListViewDTO) {
                    ExpandableListViewDTO expandableListViewDTO = (ExpandableListViewDTO) obj;

                    // The currency row is excluded because its row view already opens the currency
                    // dialog.
                    if(expandableListViewDTO.getFragment() != PreferredCurrencyFragment.class){
                        AntworkMainLeftDrawerActivity.redirectToFragment(expandableListViewDTO.getFragment(), expandableListViewDTO.getBundle(), true);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Rebuilds the list in a fixed order. It first shows a single-group list with the profile row,
     * then lets the user props callback append the remaining groups. The details and profile
     * settings callbacks change only row 0 of group 0.
     */
    public void loadListView() {
        lstObjects = new ArrayList<>();

        ArrayList<Object> lstObjectAccountSettings = new ArrayList<>();

        // The first load uses empty strings, which keeps the progress bar visible. Later loads
        // copy the previous values into a new object, which becomes both the field value and the
        // row.
        if (lastUserAccountDetails == null) {
            lastUserAccountDetails = new UserAccountDetailsDTO("", "", "");
        } else {
            lastUserAccountDetails = new UserAccountDetailsDTO(lastUserAccountDetails.getFullName(),lastUserAccountDetails.getJobTitle(), lastUserAccountDetails.getImgUrl());
        }

        lstObjectAccountSettings.add(lastUserAccountDetails);
        lstObjects.add(lstObjectAccountSettings);

        userAccountListViewAdapter = new UserAccountListViewAdapter(lstObjects);

        lstView.setAdapter(userAccountListViewAdapter);

        // A null profile leaves the placeholder row as it is. Otherwise the photo and display name
        // are written into the shared row object and the adapter is told to redraw.
        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO param) {
                if (param == null) {
                    return null;
                }

                String photoUrl = param.getPhoto();
                String fullName = param.getDisplayName();

                UserAccountDetailsDTO userAccountDetailsDTO = (UserAccountDetailsDTO) lstObjects.get(0).get(0);
                userAccountDetailsDTO.setImgUrl(photoUrl);
                userAccountDetailsDTO.setFullName(fullName);

                userAccountListViewAdapter.notifyDataSetChanged();

                return null;
            }
        });

        // Declared final and empty here so the user props callback can fill it before the group is
        // added to lstObjects.
        final ArrayList<Object> lstSectionMembership = new ArrayList<>();

        // Rows with a null drawable are drawn without an icon, and a null bundle means the target
        // fragment is opened without arguments.
        final ExpandableListViewDTO sendAccessCodeDTO = new ExpandableListViewDTO("send access code", null, AccessCodeFragment.class, null);
        final ExpandableListViewDTO memberShipSettingsDTO = new ExpandableListViewDTO(getString(R.string.my_plan), getResources().getDrawable(R.drawable.membership_icon), SubscriptionDetailsFragment.class, null);
        final ExpandableListViewDTO accessDaysDTO = new ExpandableListViewDTO(getString(R.string.access_days), null, BuyDayAccessFragment.class, null);
        final ExpandableListViewDTO creditSettingsDTO = new ExpandableListViewDTO(getString(R.string.credit_spending), null, CreditBillingsFragment.class, null);

        final Bundle companyBillingsArgs = new Bundle();
        // Both billing rows open BillingsFragment and differ only in the "AccountType" integer
        // read from resources.
        companyBillingsArgs.putInt("AccountType", getResources().getInteger(R.integer.AccountType_Company)); //Company
        final ExpandableListViewDTO companyBillingSettingsDTO = new ExpandableListViewDTO(getString(R.string.company_billings_details), null, BillingsFragment.class, companyBillingsArgs);

        final Bundle personalBillingsArgs = new Bundle();
        personalBillingsArgs.putInt("AccountType", getResources().getInteger(R.integer.AccountType_Personal)); //Personal
        final ExpandableListViewDTO personalBillingSettingsDTO = new ExpandableListViewDTO(getString(R.string.billings_details), null, BillingsFragment.class, personalBillingsArgs);

        final ExpandableListViewDTO dayAccessActivityDTO = new ExpandableListViewDTO(getString(R.string.day_access_records), null, DayAccessBillingsFragment.class, null);

        final ExpandableListViewDTO companyManagementSettingsDTO = new ExpandableListViewDTO(getString(R.string.company_management), null, CompanyManagementFragment.class, null);
        final ExpandableListViewDTO roomControlEmployeesDTO = new ExpandableListViewDTO(getString(R.string.room_control_permissions), null, RoomControlEmployeeListFragment.class, null);

        final ExpandableListViewDTO myRequestsDTO = new ExpandableListViewDTO("My requests", null, UserRequestsFragment.class, null);

        final ExpandableListViewDTO paymentTypePermissionDTO = new ExpandableListViewDTO(getString(R.string.manage_payment_permissions), null, PaymentTypesEmployeeListFragment.class, null);

        final ExpandableListViewDTO couponsDTO = new ExpandableListViewDTO(getString(R.string.my_coupons), null, CouponsListFragment.class, null);

        final ExpandableListViewDTO walletsAccountsDTO = new ExpandableListViewDTO(getString(R.string.my_wallets_and_cards), null, WalletsAccountsFragment.class, null);

        final ExpandableListViewDTO preferredCurrencyDTO = new ExpandableListViewDTO("Currency", null, PreferredCurrencyFragment.class, null);

        final ExpandableListViewDTO wifiSettingsDTO = new ExpandableListViewDTO(getString(R.string.wifi_settings), getResources().getDrawable(R.drawable.ic_wifi_settings), InternetSettingsFragment.class, null);

        final ExpandableListViewDTO printingSettingsDTO = new ExpandableListViewDTO(getString(R.string.printing_settings), getResources().getDrawable(R.drawable.printing_icon), PrintingBalanceFragment.class, null);
        final ExpandableListViewDTO topUpPrintingSettingsDTO = new ExpandableListViewDTO(getString(R.string.top_up), null, BuyPrintingPapersFragment.class, null);

        final ExpandableListViewDTO changeLanguageDTO = new ExpandableListViewDTO("change locale", null, ChangeLanguageFragment.class, null);

        final ExpandableListViewDTO playgroundDTO = new ExpandableListViewDTO("Antwork playground!", null, PlaygroundFragment.class, null);

        Bundle args = new Bundle();
        args.putBoolean("ShowAllExtensions", true);

        final ExpandableListViewDTO antworkFilesDTO = new ExpandableListViewDTO(getString(R.string.antwork_files), null, AntworkFilesListFragment.class, null);

        // This callback decides which rows the user sees and appends every group after the profile
        // group. It returns early when the fragment is no longer attached to an activity, which
        // leaves only the profile group in the list.
        AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO param) {
                if (getActivity() == null)
                    return null;

                // The plan row is shown only to plan subscribers. Rows added without a condition
                // follow in a fixed order.
                if (param.isUserPlanSubscriber()) {
                    lstSectionMembership.add(memberShipSettingsDTO);
                }

                lstSectionMembership.add(accessDaysDTO);

                lstSectionMembership.add(dayAccessActivityDTO);

                lstSectionMembership.add(creditSettingsDTO);

                lstSectionMembership.add(personalBillingSettingsDTO);

                // Company management, room control and company billings rows need a user who is
                // both a company employee and a primary employee. The payment permissions row also
                // needs test mode.
                if (param.isCompanyEmployee() && param.isPrimaryCompanyEmployee()) {
                    lstSectionMembership.add(companyManagementSettingsDTO);

                    if(AntworkAppHelper.isTestMode()){
                        lstSectionMembership.add(paymentTypePermissionDTO);
                    }

                    lstSectionMembership.add(roomControlEmployeesDTO);

                    lstSectionMembership.add(companyBillingSettingsDTO);
                }

                lstSectionMembership.add(myRequestsDTO);

                lstSectionMembership.add(couponsDTO);

                lstSectionMembership.add(walletsAccountsDTO);

                lstSectionMembership.add(preferredCurrencyDTO);

                // In test mode the send access code row is appended after the currency row, at the
                // end of the membership group.
                if(AntworkAppHelper.isTestMode()){
                    lstSectionMembership.add(sendAccessCodeDTO);
                }

                final ArrayList<Object> lstSectionPritning = new ArrayList<>();

                // Subscribers get both printing entries. Employees allowed the company printing
                // balance get the balance entry, plus top-up if they may use company credits or
                // are primary. A user in both cases gets the subscriber entries only.
                if (param.isUserPlanSubscriber()) {
                    lstSectionPritning.add(printingSettingsDTO);
                    lstSectionPritning.add(topUpPrintingSettingsDTO);
                } else if (param.isCompanyEmployee()) {
                    if (param.isUserAllowedToUseCompanyPrintingBalance()) {
                        lstSectionPritning.add(printingSettingsDTO);

                        if (param.isUserAllowedToUseCompanyCredits() || param.isPrimaryCompanyEmployee())
                            lstSectionPritning.add(topUpPrintingSettingsDTO);
                    }
                }


                ArrayList<Object> lstSectionWifi = new ArrayList<>();
                lstSectionWifi.add(wifiSettingsDTO);

                ArrayList<Object> lstSectionFiles = new ArrayList<>();
                // Each add(0, ...) pushes earlier rows down, so in test mode the membership group
                // starts with the playground row, then change locale, then the rows added above.
                if(AntworkAppHelper.isTestMode()){
                    lstSectionFiles.add(antworkFilesDTO);

                    lstSectionMembership.add(0, changeLanguageDTO);

                    lstSectionMembership.add(0, playgroundDTO);
                }

                ArrayList<Object> lstSectionLogout = new ArrayList<>();
                lstSectionLogout.add(new UserAccountLogoutDTO());

                // Group order after the profile group is membership, wifi, printing (only when it
                // has rows), files, then logout. The files group is added even when empty, so
                // outside test mode it appears as a header with no rows. Example: a user who is
                // neither subscriber nor employee, outside test mode, gets five groups: profile,
                // eight membership rows, wifi, empty files, and logout.
                lstObjects.add(lstSectionMembership);
                lstObjects.add(lstSectionWifi);

                if (!lstSectionPritning.isEmpty())
                    lstObjects.add(lstSectionPritning);

                lstObjects.add(lstSectionFiles);
                lstObjects.add(lstSectionLogout);

                // One redraw after all groups are appended, so the adapter never sees a partly
                // built list.
                userAccountListViewAdapter.notifyDataSetChanged();

                return null;
            }
        });

        // Fetches profile settings only to take the job title, which is written into the profile
        // row. An unsuccessful response leaves the title as it was.
        JSONObject profilePostData = APIHelper.getLoggedAPIParam(getActivity());
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", profilePostData, getActivity(), true, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO param) {
                if (AppHelper.isResponseSuccessful(param, getActivity())) {
                    GetProfileSettingsDTO profile = AppHelper.getObjectFromJson(param.getData(), GetProfileSettingsDTO.class);
                    String apiJobTitle = profile.getJobTitle();

                    UserAccountDetailsDTO userAccountDetailsDTO = (UserAccountDetailsDTO) lstObjects.get(0).get(0);
                    userAccountDetailsDTO.setJobTitle(apiJobTitle);

                    userAccountListViewAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    /**
     * Replaces the row's click listener each time the currency row is bound. Each tap creates a
     * new dialog, and the currency id the user picks is passed on to updatePreferredCurrency.
     */
    private void initCurrencyDialog(View view){
        view.setOnClickListener(v -> {
            final PreferredCurrencyDialogFragment preferredCurrencyDialogFragment = new PreferredCurrencyDialogFragment();
            preferredCurrencyDialogFragment.setOnCurrencyIdSelectedListener(currencyId -> {
                updatePreferredCurrency(currencyId);
            });
            preferredCurrencyDialogFragment.show(getActivity().getFragmentManager(),PreferredCurrencyDialogFragment.class.getName());
        });
    }

    /**
     * Posts the chosen currency id along with the logged-in request parameters. The response
     * callback decides whether the id is kept locally.
     */
    private void updatePreferredCurrency(final int currencyId){
        JSONObject updateUserPreferredCurrencyPostData = AntworkApiHelper.getLoggedAPIParam(getContext());

        // A JSONException here is only printed, and the request is still sent.
        try {
            updateUserPreferredCurrencyPostData.put("PreferredCurrencyId", currencyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The id is stored locally only once the server accepts it.

        AntworkApiHelper.CreatePortalAPIRequest("users/UpdateUserPreferredCurrency", updateUserPreferredCurrencyPostData, UserAccountFragmentOld.this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO param) {
                // On success the currency id is saved and the cached CheckUserSubscriptionValidity
                // response is deleted, so a later request for it is not answered from that cache.
                if (AntworkAppHelper.isResponseSuccessful(param, getContext(), false)) {
                    AntworkAppHelper.setPreferredCurrencyId(getContext(),currencyId);

                    AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity",AntworkApiHelper.getLoggedAPIParam(getContext()));

                    Toast.makeText(getContext(), R.string.preferred_currency_update_success, Toast.LENGTH_SHORT).show();
                } else {
                    // The server message is shown when it is present, otherwise a generic error
                    // string.
                    String resMsg = AntworkAppHelper.isStringNullOrEmpty(param.getMessage()) ? getString(R.string.oops_something_went_wrong) : param.getMessage();
                    Toast.makeText(getContext(), resMsg, Toast.LENGTH_SHORT).show();
                }

                return null;
            }
        });
    }
}
