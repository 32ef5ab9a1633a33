/*
 * Shows the user account screen: a header with the user's name, photo and job title, a segmented
 * step progress bar, and a list of account options. Each option opens another fragment through the
 * drawer activity. onCreateView inflates and binds the views once and keeps rootView, so a
 * re-created view reuses the same tree. onViewCreated then builds the progress bar, attaches the
 * option list, and fires two asynchronous requests that fill in the header. The option list is
 * built lazily and only filled when the user-props callback returns; that callback then asks the
 * adapter to refresh.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Fragments.Payment.BillingsFragment;
import com.BELNORIX.antwork.Fragments.Payment.CouponsListFragment;
import com.BELNORIX.antwork.Fragments.Payment.CreditBillingsFragment;
import com.BELNORIX.antwork.Fragments.Payment.WalletsAccountsFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.BalanceContainerFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.ChangeLanguageFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.CompanyManagementFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.PaymentTypesEmployeeListFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.ProfileFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.SubscriptionDetailsFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlaygroundFragment extends AntworkParentBaseFragment {

    private TNLExpandedListView lstViewProfileOptions;
    private TextView txtName;
    private TextView txtJobTitle;
    private CircleImageView imgProfile;
    private ProgressBar progressBar;
    private TextView txtProgress;
    private LinearLayout llProgressBarSeparators;
    private RelativeLayout imgProfileContainer;
    private RelativeLayout rlHeader;

    private ArrayList<UserAccountOption> userAccountItems;

    private enum ProgressViewType {
        SPACE,
        SEPARATOR
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives across calls, so bindViews runs only on the first inflation and the
        // fields keep pointing at the same views. Inflating with a null parent leaves the layout
        // params to the fragment container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_account_new, null, false);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fixed values of 3 done out of 5 give the text "2 steps remaining", a bar at 3 of 5, and
        // 9 child views (5 spaces and 4 separators).
        initProgressBar(3,5);
        initListView();

        // Tapping anywhere on the header opens ProfileFragment with no bundle.
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntworkMainLeftDrawerActivity.redirectToFragment(ProfileFragment.class, null, true);
            }
        });

        // Only the job title depends on this request. If the response is not successful, the title
        // view is left exactly as the layout or an earlier call set it.
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), false, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO result) {
                if (AppHelper.isResponseSuccessful(result, getActivity())) {
                    GetProfileSettingsDTO profileSettingsDTO = AppHelper.getObjectFromJson(result.getData(), GetProfileSettingsDTO.class);
                    // A null, empty or whitespace-only title hides the view instead of showing an
                    // empty line under the name.
                    if (profileSettingsDTO.getJobTitle() != null && !profileSettingsDTO.getJobTitle().trim().isEmpty()) {
                        txtJobTitle.setVisibility(View.VISIBLE);
                        txtJobTitle.setText(profileSettingsDTO.getJobTitle());
                    }
                    else {
                        txtJobTitle.setVisibility(View.GONE);
                    }
                }
                return null;
            }
        });

        // A null profile leaves the name and photo untouched. Otherwise the name is shown as first
        // and last name joined by one space.
        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO profileDTO) {
                if (profileDTO != null) {
                    //Fulfill user's name and photo
                    txtName.setText(String.format("%s %s", profileDTO.getFirstName(), profileDTO.getLastName()));
                    // A photo URL containing "no-img.png" is treated as having no photo. The full
                    // name's initials are drawn into imgProfileContainer at size 14 instead, and
                    // any other URL is loaded into a 135dp by 135dp image.
                    if (profileDTO.getPhoto().contains("no-img.png")) {
                        AntworkLookAndFeelHelper.addInitialsToRelativeLayout(getActivity(), imgProfileContainer, imgProfile, String.format("%s %s", profileDTO.getFirstName(), profileDTO.getLastName()), 14);
                    }
                    else {
                        AntworkAppHelper.loadImage(getContext(), profileDTO.getPhoto(), imgProfile,
                                AppHelper.dipsToPixels(getContext(), 135),
                                AppHelper.dipsToPixels(getContext(), 135));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Returns early when separators already exist, so running onViewCreated again on the kept
     * rootView does not add a second set of segments. The text shows the remaining count only
     * while progressSoFar is below progressSteps, and the done message for equal or larger values.
     */
    private void initProgressBar(int progressSoFar, int progressSteps) {
        if (llProgressBarSeparators.getChildCount() != 0) {
            return;
        }

        if (progressSoFar < progressSteps)
            txtProgress.setText(String.format("%d steps remaining", progressSteps - progressSoFar));
        else
            txtProgress.setText("You're done!");


        progressBar.setMax(progressSteps);
        progressBar.setProgress(progressSoFar);

        // Each step adds one weighted space, and a separator goes only between neighbouring steps.
        // So n steps give 2n-1 children: 5 steps give 9, and 0 steps add nothing.
        for (int i = 0; i < progressSteps; i++) {
            llProgressBarSeparators.addView(createView(ProgressViewType.SPACE));
            if (i < progressSteps - 1) {
                llProgressBarSeparators.addView(createView(ProgressViewType.SEPARATOR));
            }
        }
    }

    /**
     * Every view starts at width 0 with full height. SPACE takes weight 1, so all spaces share the
     * leftover width equally, while SEPARATOR gets a fixed 1dp white width. The switch edits the
     * params object already set on the view.
     */
    private View createView(ProgressViewType viewType) {
        View returnView = new View(getContext());
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        returnView.setLayoutParams(viewParams);

        switch (viewType) {
            case SEPARATOR:
                viewParams.width = AntworkAppHelper.dipsToPixels(getContext(), 1);
                returnView.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            case SPACE:
                viewParams.weight = 1F;
                break;
        }

        return returnView;
    }

    /**
     * Needs rootView already inflated, since every lookup goes through findViewById on it. Called
     * only from onCreateView.
     */
    private void bindViews() {
        lstViewProfileOptions = (TNLExpandedListView) findViewById(R.id.lstViewProfileOptions);
        txtName = (TextView) findViewById(R.id.txtName);
        txtJobTitle = (TextView) findViewById(R.id.txtTitle);
        imgProfile = (CircleImageView) findViewById(R.id.imgProfile);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        llProgressBarSeparators = (LinearLayout) findViewById(R.id.llProgressBarSeparators);
        imgProfileContainer = (RelativeLayout) findViewById(R.id.imgProfileContainer);
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        txtJobTitle = (TextView) findViewById(R.id.txtJobTitle);
    }

    private void initListView() {
        // The clicked row's item is cast to UserAccountOption, so the adapter must only ever hold
        // those objects.
        lstViewProfileOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                goToFragment((UserAccountOption)adapterView.getItemAtPosition(i));
            }
        });

        // The list passed in may still be empty here, because the props callback fills it later
        // and then notifies this adapter.
        ProfileListAdapter adapter = new ProfileListAdapter(getActivity(), getUserAccountItems(), R.layout.adapter_lst_user_account_new, ProfileListViewHolder.class, this);
        lstViewProfileOptions.setAdapter(adapter);
    }

    /**
     * On the first call, every option is created and a user-props request is started. The list is
     * then returned at once and stays empty until the callback fills it. Later calls return the
     * same list and send no new request, so the options reflect the props from the first response
     * only.
     */
    private ArrayList getUserAccountItems() {
        if (userAccountItems == null) {
            userAccountItems = new ArrayList<>();

            final UserAccountOption memberShipSettingsDTO = new UserAccountOption(getString(R.string.my_plan), getResources().getDrawable(R.drawable.membership_icon), SubscriptionDetailsFragment.class, null);
            UserAccountOption AccessDaysDTO = new UserAccountOption(getString(R.string.access_days), null, BuyDayAccessFragment.class, null);
            UserAccountOption CreditSettingsDTO = new UserAccountOption(getString(R.string.credit_spending), null, CreditBillingsFragment.class, null);
            // Company and personal billings open the same BillingsFragment and differ only in the
            // AccountType integer in their bundle.
            Bundle bundleCompanyBillings = new Bundle();
            bundleCompanyBillings.putInt("AccountType", getResources().getInteger(R.integer.AccountType_Company));
            UserAccountOption CompanyBillingSettingsDTO = new UserAccountOption(getString(R.string.company_billings_details), null, BillingsFragment.class, bundleCompanyBillings);
            Bundle bundlePersonalBillings = new Bundle();
            bundlePersonalBillings.putInt("AccountType", getResources().getInteger(R.integer.AccountType_Personal));
            UserAccountOption PersonalBillingSettingsDTO = new UserAccountOption(getString(R.string.billings_details), null, BillingsFragment.class, bundlePersonalBillings);
            Bundle bundle = new Bundle();
            // Day access records open the balance container on its first tab, index 0.
            bundle.putInt("SELECTED_BALANCE_TAB_INDEX", 0);
            UserAccountOption DayAccessActivityDTO = new UserAccountOption(getString(R.string.day_access_records), null, BalanceContainerFragment.class, bundle);
            UserAccountOption CompanyManagementSettingsDTO = new UserAccountOption(getString(R.string.company_management), null, CompanyManagementFragment.class, null);
            UserAccountOption RoomControlEmployeesDTO = new UserAccountOption(getString(R.string.room_control_permissions), null, RoomControlEmployeeListFragment.class, null);
            final UserAccountOption PaymentTypePermissionDTO = new UserAccountOption(getString(R.string.manage_payment_permissions), null, PaymentTypesEmployeeListFragment.class, null);
            UserAccountOption CouponsDTO = new UserAccountOption(getString(R.string.my_coupons), null, CouponsListFragment.class, null);
            UserAccountOption WalletsAccountsDTO = new UserAccountOption(getString(R.string.my_wallets_and_cards), null, WalletsAccountsFragment.class, null);
            final UserAccountOption WifiSettingsDTO = new UserAccountOption(getString(R.string.wifi_settings), getResources().getDrawable(R.drawable.ic_wifi_settings), InternetSettingsFragment.class, null);
            final UserAccountOption PrintingSettingsDTO = new UserAccountOption(getString(R.string.printing_settings), getResources().getDrawable(R.drawable.printing_icon), PrintingBalanceFragment.class, null);
            final UserAccountOption TopUpPrintingSettingsDTO = new UserAccountOption(getString(R.string.top_up), null, BuyPrintingPapersFragment.class, null);
            final UserAccountOption ChangeLocaleDTO = new UserAccountOption("change locale", null, ChangeLanguageFragment.class, null);
            final UserAccountOption ToolsPlaygroundDTO = new UserAccountOption("Antwork playground!", null, PlaygroundFragment.class, null);

            Bundle antworkFileBundle = new Bundle();
            antworkFileBundle.putBoolean("ShowAllExtensions", true);
            final UserAccountOption antworkFilesActivityDTOS = new UserAccountOption(getString(R.string.antwork_files), null, AntworkFilesListFragment.class, null);

            //Check for user props then add the user setting option
            AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO subscriptionValidityDTO) {
                    // If the fragment is no longer attached when the props arrive, nothing is
                    // added. Example: a plan subscriber who is not a company employee gets 10 rows
                    // in this order: my plan, access days, day access records, credit, personal
                    // billings, coupons, wallets, printing, top up and wifi, plus antwork files in
                    // test mode.
                    if (getActivity() != null) {
                        //Membership Settings, Must be a membership
                        if(subscriptionValidityDTO.isUserPlanSubscriber()) {
                            userAccountItems.add(memberShipSettingsDTO);
                        }
                        //Access Days, any type of user can buy access days & credit
                        userAccountItems.add(AccessDaysDTO);
                        // Access days, their records, credit and personal billings are added for
                        // every user, whatever the subscription flags say.
                        userAccountItems.add(DayAccessActivityDTO);

                        //Normal credit
                        userAccountItems.add(CreditSettingsDTO);

                        //Get user card records
                        userAccountItems.add(PersonalBillingSettingsDTO);

                        //Check if typical user which is company employee then add company setting options to account page
                        if (subscriptionValidityDTO.isCompanyEmployee() && subscriptionValidityDTO.isPrimaryCompanyEmployee()) {
                            //Company Setting
                            userAccountItems.add(CompanyManagementSettingsDTO);

                            //Payment Type Permissions Employees
                            if (AntworkAppHelper.isTestMode())
                                userAccountItems.add(PaymentTypePermissionDTO);

                            //Equipment Control
                            userAccountItems.add(RoomControlEmployeesDTO);

                            //Add company cards records
                            userAccountItems.add(CompanyBillingSettingsDTO);
                        }
                        //Get coupons list
                        userAccountItems.add(CouponsDTO);

                        //Get Wallets and cards
                        userAccountItems.add(WalletsAccountsDTO);

                        //1st check and add if its a Normal member
                        if (subscriptionValidityDTO.isUserPlanSubscriber()) {
                            //printing balance & topup
                            userAccountItems.add(PrintingSettingsDTO);
                            // The later company-employee printing branch requires the user not to
                            // be a plan subscriber. So the printing and top-up options are never
                            // added twice.
                            userAccountItems.add(TopUpPrintingSettingsDTO);
                        }

                        //Check if typical user which is company employee then add company setting options to account page
                        if (subscriptionValidityDTO.isCompanyEmployee() && !subscriptionValidityDTO.isUserPlanSubscriber()) {
                            //Check for company employee printing balance permission
                            if (subscriptionValidityDTO.isUserAllowedToUseCompanyPrintingBalance()) {
                                //Print balance
                                userAccountItems.add(PrintingSettingsDTO);
                                //Ge the top up options to users which have permission with company employee
                                if (subscriptionValidityDTO.isUserAllowedToUseCompanyCredits() || subscriptionValidityDTO.isPrimaryCompanyEmployee()) {
                                    //Printing balance top up
                                    userAccountItems.add(TopUpPrintingSettingsDTO);
                                }
                            }
                        }

                        //Wifi Access
                        userAccountItems.add(WifiSettingsDTO);

                        // The antwork files option is only listed when the app is in test mode.
                        if(AntworkAppHelper.isTestMode()) {
                            userAccountItems.add(antworkFilesActivityDTOS);
                        }

                        // The instanceof check is also false when no adapter is set yet, and in
                        // that case the refresh is skipped.
                        if (lstViewProfileOptions.getAdapter() instanceof ProfileListAdapter) {
                            ((ProfileListAdapter) lstViewProfileOptions.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    return null;
                }
            });
        }

        return userAccountItems;
    }

    /**
     * Opens the option's fragment class with its bundle, which is null for most options.
     */
    private void goToFragment(UserAccountOption userAccountOptionDTO) {
        AntworkMainLeftDrawerActivity.redirectToFragment(userAccountOptionDTO.getFragment(), userAccountOptionDTO.getBundle(), true);
    }

    /**
     * One list row: a label, an optional icon, the fragment class to open and an optional bundle
     * of arguments. Most rows pass a null icon.
     */
    private class UserAccountOption {

        public static final String EXTRA_EVENT_COUNT_OBJECT = "EXTRA_EVENT_COUNT_OBJECT";

        private String displayText;
        private Drawable iconDrawable;
        @SuppressWarnings("rawtypes")
        private Class Fragment;
        private Bundle bundle;

        public UserAccountOption(String displayText, Drawable iconDrawable, Class appFragment, Bundle bundle) {
            this.displayText = displayText;
            this.iconDrawable = iconDrawable;
            this.Fragment = appFragment;
            this.bundle = bundle;
        }

        public String getDisplayText() {
            return this.displayText;
        }

        public Drawable getIconDrawable() {
            return this.iconDrawable;
        }

        public Class  getFragment() {
            return this.Fragment;
        }

        public Bundle  getBundle() {
            return this.bundle;
        }
    }

    /**
     * Count and items come straight from the base class's lstItems, so the rows follow whatever
     * has been added to that list. Every row reports item id 0.
     */
    class ProfileListAdapter extends TNLBaseAdapterWithoutPaging<UserAccountOption> {

        ProfileListAdapter(Activity activity, ArrayList<UserAccountOption> profileItems, int layoutResourceId, Class viewHolderClass, Object listener) {
            super(activity, profileItems, layoutResourceId, viewHolderClass, listener);
        }

        @Override
        public int getCount() {
            return lstItems.size();
        }

        @Override
        public UserAccountOption getItem(int i) {
            return lstItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * super.getView creates or reuses the row and sets the viewHolder field, so it has to run
         * before the holder is read. Setting a null drawable clears the icon a recycled row may
         * still show.
         */
        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            v = super.getView(i, v, viewGroup);
            ProfileListViewHolder holder = (ProfileListViewHolder) viewHolder;

            UserAccountOption profileItem = getItem(i);
            holder.txtName.setText(profileItem.getDisplayText());
            holder.imgIcon.setImageDrawable(profileItem.getIconDrawable());

            return v;
        }
    }

    /**
     * Its public txtName and imgIcon fields are filled by
     * PlaygroundFragment$ProfileListViewHolder_ViewBinding and read in ProfileListAdapter.getView.
     */
    public class ProfileListViewHolder extends BaseViewHolder {

        public TextView txtName;
        public ImageView imgIcon;

        public ProfileListViewHolder(View v) {
            super(v);
        }
    }
}
