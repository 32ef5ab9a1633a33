/*
 * Shows the signed-in user's account screen: a header with name, photo and job title, a progress
 * bar split into segments, and a list of account options that each open another screen. The layout
 * is inflated once and kept in rootView, so onViewCreated can run again on the same views. The
 * progress bar therefore guards against adding its segments twice, and the option list is built
 * only once. Header data arrives from two separate API callbacks that write straight into the
 * bound views. The option list may still be empty when handed to the adapter; the user-properties
 * callback fills it later and then tells the adapter to refresh.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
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
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountFragmentNew extends AntworkParentBaseFragment {
    private CircleImageView imgProfile;
    private RelativeLayout imgProfileContainer;
    private ProgressBar progressBar;
    private TextView txtProgress, txtJobTitle;
    private LinearLayout llProgressBarSeparators;
    private TNLExpandedListView lstViewProfileOptions;
    private TextView txtName;
    private RelativeLayout rlHeader;
    private TNLBottomSheetView ddlPreferredCurrency;

    private ArrayList<UserAccountOption> userAccountItems;

    /**
     * Inflates only on the first call and reuses rootView afterwards. This keeps the view
     * references from bindViews valid, and children added later, such as the progress separators,
     * survive a return to this screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_user_account_new, null, false);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The step counts are fixed at 3 of 5, so the label reads "2 steps remaining".
        initProgressBar(3, 5);
        // Sets a new adapter each time but over the same cached item list, so the options are
        // neither rebuilt nor duplicated.
        initListView();

        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(ProfileFragment.class, null, true);
            }
        });


        // Fetches the profile settings only to fill the job title. The title line is hidden when
        // the value is null or only whitespace.
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), false, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO result) {

                if (AppHelper.isResponseSuccessful(result, getActivity())) {
                    GetProfileSettingsDTO obj = AppHelper.getObjectFromJson(result.getData(), GetProfileSettingsDTO.class);
                    if (obj.getJobTitle() != null && !obj.getJobTitle().trim().isEmpty()) {
                        txtJobTitle.setVisibility(View.VISIBLE);
                        txtJobTitle.setText(obj.getJobTitle());
                    } else {
                        txtJobTitle.setVisibility(View.GONE);
                    }
                }

                return null;
            }
        });

        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO result) {
                // When no profile comes back, the header is left as it is.
                if (result != null) {
                    txtName.setText(String.format("%s %s", result.getFirstName(), result.getLastName()));

                    // A photo URL containing no-img.png means there is no real picture. Initials
                    // drawn from the full name are shown instead; otherwise the image is loaded at
                    // 135dp square.
                    if (result.getPhoto().contains("no-img.png")) {
                        AntworkLookAndFeelHelper.addInitialsToRelativeLayout(
                                getActivity(),
                                imgProfileContainer,
                                imgProfile,
                                String.format("%s %s", result.getFirstName(), result.getLastName()),
                                14
                        );
                    } else {
                        AntworkAppHelper.loadImage(getContext(), result.getPhoto(), imgProfile, AppHelper.dipsToPixels(getContext(), 135), AppHelper.dipsToPixels(getContext(), 135));
                    }
                }

                return null;
            }
        });
    }

    /**
     * Draws value out of total as a bar divided into total equal segments by thin white
     * separators. For (3, 5) the max is 5, the progress is 3 and the text is "2 steps remaining".
     * The loop adds 5 spaces and 4 separators in the order S|S|S|S|S, 9 children in all. When
     * value is at least total, the text becomes "You're done!".
     */
    private void initProgressBar(int value, int total) {

        // Existing children mean the bar was already drawn into this cached rootView. Returning
        // early stops the separators being appended again on every onViewCreated.
        if (llProgressBarSeparators.getChildCount() != 0) {
            return;
        }
        if (value < total) {
            txtProgress.setText(String.format("%d steps remaining", total - value));
        } else {
            txtProgress.setText("You're done!");
        }

        progressBar.setMax(total);
        progressBar.setProgress(value);
        for (int i = 0; i < total; i++) {

            llProgressBarSeparators.addView(createView(ProgressViewType.SPACE));
            // No separator follows the last segment, so total spaces are divided by total - 1
            // separators.
            if (i < total - 1) {
                llProgressBarSeparators.addView(createView(ProgressViewType.SEPARATOR));
            }
        }
    }

    /**
     * Builds one child for the separator row; its width starts at 0 and is then set by type.
     */
    private View createView(ProgressViewType type) {
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

        // The params object is attached first and changed afterwards. The view holds this same
        // object, so the changes below still apply at layout.
        view.setLayoutParams(params);

        switch (type) {
            case SPACE:
                // Each space has zero base width and weight 1, so the spaces share the row's width
                // equally.
                params.weight = (float) 1.0;
                break;
            case SEPARATOR:
                // Separators keep the default weight of 0, so they stay exactly 1dp wide and
                // white.
                params.width = AntworkAppHelper.dipsToPixels(getContext(), 1);
                view.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }

        return view;
    }


    private enum ProgressViewType {
        SPACE, SEPARATOR
    }


    /**
     * Runs only right after inflation, so every field used in onViewCreated is set before it runs.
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
        lstViewProfileOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows whose target is PreferredCurrencyFragment do not navigate; that row is
                // handled by the currency picker set up in getView.
                if (((UserAccountOption) parent.getItemAtPosition(position)).getFragment() != PreferredCurrencyFragment.class) {
                    goToFragment(((UserAccountOption) parent.getItemAtPosition(position)));
                }
            }
        });

        // The adapter holds the list returned by getUserAccountItems, which may still be empty.
        // Its rows appear once that list is filled and the adapter is notified.
        ProfileListAdapter adapter = new ProfileListAdapter(
                getActivity(),
                getUserAccountItems(),
                R.layout.adapter_lst_user_account_new,
                ProfileListViewHolder.class,
                this);

        lstViewProfileOptions.setAdapter(adapter);
    }

    /**
     * Builds the option list once and returns the same ArrayList on every later call. All possible
     * options are created first; the getUserProps callback then adds only those the user's flags
     * allow, in display order. Until that callback runs, the returned list is empty.
     */
    private ArrayList getUserAccountItems() {

        if (this.userAccountItems == null) {
            this.userAccountItems = new ArrayList<>();
            final UserAccountOption memberShipSettingsDTO = new UserAccountOption(
                    getString(R.string.my_plan),
                    getResources().getDrawable(R.drawable.membership_icon),
                    SubscriptionDetailsFragment.class,
                    null);

            final UserAccountOption accessDaysDTO = new UserAccountOption(
                    getString(R.string.access_days),
                    null,
                    BuyDayAccessFragment.class,
                    null);

            final UserAccountOption creditSettingsDTO = new UserAccountOption(
                    getString(R.string.credit_spending),
                    null,
                    CreditBillingsFragment.class,
                    null);

            // Both billing options open BillingsFragment; only the AccountType value in their
            // bundles tells company billing from personal billing.
            Bundle bundleCompanyBillings = new Bundle();
            bundleCompanyBillings.putInt("AccountType", getResources().getInteger(R.integer.AccountType_Company));
            final UserAccountOption companyBillingSettingsDTO = new UserAccountOption(
                    getString(R.string.company_billings_details),
                    null,
                    BillingsFragment.class,
                    bundleCompanyBillings);

            Bundle bundlePersonalBillings = new Bundle();
            bundlePersonalBillings.putInt("AccountType", getResources().getInteger(R.integer.AccountType_Personal));
            final UserAccountOption personalBillingSettingsDTO = new UserAccountOption(
                    getString(R.string.billings_details),
                    null,
                    BillingsFragment.class,
                    bundlePersonalBillings);

            final UserAccountOption dayAccessActivityDTO = new UserAccountOption(
                    getString(R.string.day_access_records),
                    null,
                    DayAccessBillingsFragment.class,
                    null);

            final UserAccountOption companyManagementSettingsDTO = new UserAccountOption(
                    getString(R.string.company_management),
                    null,
                    CompanyManagementFragment.class,
                    null);

            final UserAccountOption roomControlEmployeesDTO = new UserAccountOption(
                    getString(R.string.room_control_permissions),
                    null,
                    RoomControlEmployeeListFragment.class,
                    null);

            final UserAccountOption paymentTypePermissionDTO = new UserAccountOption(
                    getString(R.string.manage_payment_permissions),
                    null,
                    PaymentTypesEmployeeListFragment.class,
                    null);

            final UserAccountOption couponsDTO = new UserAccountOption(
                    getString(R.string.my_coupons),
                    null,
                    CouponsListFragment.class,
                    null
            );

            final UserAccountOption walletsAccountsDTO = new UserAccountOption(
                    getString(R.string.my_wallets_and_cards),
                    null,
                    WalletsAccountsFragment.class,
                    null
            );


            final UserAccountOption wifiSettingsDTO = new UserAccountOption(
                    getString(R.string.wifi_settings),
                    getResources().getDrawable(R.drawable.ic_wifi_settings),
                    InternetSettingsFragment.class,
                    null);

            final UserAccountOption printingSettingsDTO = new UserAccountOption(
                    getString(R.string.printing_settings),
                    getResources().getDrawable(R.drawable.printing_icon),
                    PrintingBalanceFragment.class,
                    null
            );

            final UserAccountOption topUpPrintingSettingsDTO = new UserAccountOption(
                    getString(R.string.top_up),
                    null,
                    BuyPrintingPapersFragment.class,
                    null
            );

            final UserAccountOption changeLanguageDTO = new UserAccountOption(
                    "change locale",
                    null,
                    ChangeLanguageFragment.class,
                    null
            );

            final UserAccountOption playgroundDTO = new UserAccountOption(
                    "Antwork playground!",
                    null,
                    PlaygroundFragment.class,
                    null
            );

            Bundle uploadFragmentArguments = new Bundle();
            uploadFragmentArguments.putBoolean("ShowAllExtensions", true);
            final UserAccountOption antworkFilesDTO = new UserAccountOption(
                    getString(R.string.antwork_files),
                    null,
                    AntworkFilesListFragment.class,
                    null
            );

            // Every item is added inside this callback, so the list's contents and order depend
            // entirely on the flags it receives.
            AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO item) {
                    // Leaves the list unfilled when the fragment is no longer attached to an
                    // activity.
                    if (getActivity() != null) {
                        if (item.isUserPlanSubscriber()) {
                            userAccountItems.add(memberShipSettingsDTO);
                        }
                        userAccountItems.add(accessDaysDTO);
                        userAccountItems.add(dayAccessActivityDTO);
                        userAccountItems.add(creditSettingsDTO);
                        userAccountItems.add(personalBillingSettingsDTO);
                        // Company management, room control and company billing need the user to be
                        // both an employee and the primary employee. The payment permission option
                        // also needs test mode.
                        if (item.isCompanyEmployee() && item.isPrimaryCompanyEmployee()) {
                            userAccountItems.add(companyManagementSettingsDTO);
                            if (AntworkAppHelper.isTestMode())
                                userAccountItems.add(paymentTypePermissionDTO);

                            userAccountItems.add(roomControlEmployeesDTO);
                            userAccountItems.add(companyBillingSettingsDTO);
                        }
                        userAccountItems.add(couponsDTO);
                        userAccountItems.add(walletsAccountsDTO);


                        // Plan subscribers get both printing and top-up. Otherwise, an employee
                        // allowed to use company printing gets printing, plus top-up when also
                        // allowed company credits or when primary. For example, a subscriber who
                        // is not an employee, outside test mode, gets 10 options: plan, access
                        // days, day access records, credit, billing, coupons, wallets, printing,
                        // top-up and wifi.
                        if (item.isUserPlanSubscriber()) {

                            userAccountItems.add(printingSettingsDTO);
                            userAccountItems.add(topUpPrintingSettingsDTO);
                        }

                        else if (item.isCompanyEmployee() && item.isUserAllowedToUseCompanyPrintingBalance()) {
                            userAccountItems.add(printingSettingsDTO);

                            if (item.isUserAllowedToUseCompanyCredits() || item.isPrimaryCompanyEmployee())
                                userAccountItems.add(topUpPrintingSettingsDTO);
                        }

                        userAccountItems.add(wifiSettingsDTO);

                        // Inserting change locale at index 0 and then playground at index 0 leaves
                        // playground first and change locale second; the files option goes last.
                        if (AntworkAppHelper.isTestMode()) {
                            userAccountItems.add(0, changeLanguageDTO);
                            userAccountItems.add(0, playgroundDTO);
                            userAccountItems.add(antworkFilesDTO);
                        }

                        // If this runs before setAdapter, no adapter is set yet and the check
                        // fails. The adapter then simply receives the list already filled.
                        if (lstViewProfileOptions.getAdapter() instanceof BaseAdapter) {
                            ((BaseAdapter) lstViewProfileOptions.getAdapter()).notifyDataSetChanged();
                        }
                    }
                    return null;
                }
            });

        }
        return userAccountItems;
    }

    /**
     * Opens the option's target fragment with its bundle, which is null for most options.
     */
    private void goToFragment(UserAccountOption userAccountOption) {
        AntworkMainLeftDrawerActivity.redirectToFragment(userAccountOption.getFragment(), userAccountOption.getBundle(), true);
    }

    /**
     * Creates a new bottom-sheet picker tied to the given text view, replacing any earlier one
     * held in ddlPreferredCurrency. Once the currencies load, the picker uses each item's id and
     * name, requires a choice, and preselects the locally stored preferred currency. A chosen
     * currency is passed to updatePreferredCurrency.
     */
    private void initCurrencyDdl(TextView txtViewName) {
        ddlPreferredCurrency = new TNLBottomSheetView(getActivity(), txtViewName);

        AntworkAppHelper.getCurrencies(getContext(), true, new TNLCallable<Void, ArrayList<CurrencyDTO>>() {
            @Override
            public Void call(ArrayList<CurrencyDTO> result) {
                ddlPreferredCurrency.setTitle("Preferred Currency");
                ddlPreferredCurrency.setSource(result);
                ddlPreferredCurrency.setIdName("id");
                ddlPreferredCurrency.setDisplayName("name");
                ddlPreferredCurrency.setMandatory(true);
                ddlPreferredCurrency.setSelectedColor("#444444");
                ddlPreferredCurrency.setNotSelectedColor("#e7e7e7");
                ddlPreferredCurrency.setSelectedObjectById(AntworkAppHelper.getPreferredCurrencyId(getContext()));
                ddlPreferredCurrency.setOnItemSelected(new TNLCallable<Void, Object>() {
                    @Override
                    public Void call(Object result) {
                        // The picker's source is the currency list, so the selected object is cast
                        // back to CurrencyDTO.
                        final CurrencyDTO selectedItem = (CurrencyDTO) result;
                        updatePreferredCurrency(selectedItem.getId());

                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Saves the chosen currency locally once the server accepts it; on failure only a toast is
     * shown.
     */
    private void updatePreferredCurrency(final int selectedCurrencyId) {
        JSONObject param = AntworkApiHelper.getLoggedAPIParam(getContext());

        // A failed put is only logged; the request is still sent, just without
        // PreferredCurrencyId.
        try {
            param.put("PreferredCurrencyId", selectedCurrencyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreatePortalAPIRequest("users/UpdateUserPreferredCurrency", param, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO result) {
                if (AntworkAppHelper.isResponseSuccessful(result, getContext(), false)) {
                    AntworkAppHelper.setPreferredCurrencyId(getContext(), selectedCurrencyId);
                    Toast.makeText(getContext(), R.string.preferred_currency_update_success, Toast.LENGTH_SHORT).show();
                } else {

                    // Falls back to a generic message when the server sends none.
                    String message = AntworkAppHelper.isStringNullOrEmpty(result.getMessage()) ? getString(R.string.oops_something_went_wrong) : result.getMessage();
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });
    }


    /**
     * One row of the option list: a label, an icon (null for most rows), the target fragment
     * class, and optional arguments for it.
     */
    private class UserAccountOption {
        public static final String EXTRA_EVENT_COUNT_OBJECT = "EXTRA_EVENT_COUNT_OBJECT";

        private String displayText;
        private Drawable iconDrawable;
        private Class fragment;
        private Bundle bundle;

        public UserAccountOption(String displayText, Drawable iconDrawable, Class fragment, Bundle bundle) {
            this.displayText = displayText;
            this.iconDrawable = iconDrawable;
            this.fragment = fragment;
            this.bundle = bundle;
        }

        public String getDisplayText() {
            return displayText;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public Class getFragment() {
            return fragment;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    /**
     * Reads lstItems directly, so items added to that same list later show up after
     * notifyDataSetChanged.
     */
    class ProfileListAdapter extends TNLBaseAdapterWithoutPaging<UserAccountOption> {

        ProfileListAdapter(Activity activity, ArrayList<UserAccountOption> lstItems, int layoutId, Class viewHolderClass, Object parentClass) {
            super(activity, lstItems, layoutId, viewHolderClass, parentClass);
        }

        @Override
        public int getCount() {
            return this.lstItems.size();
        }

        @Override
        public UserAccountOption getItem(int position) {
            return this.lstItems.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Reads the holder left in viewHolder once super.getView has supplied the row view.
            ProfileListViewHolder holder = (ProfileListViewHolder) viewHolder;
            UserAccountOption userAccountOption = getItem(position);
            holder.txtName.setText(userAccountOption.getDisplayText());
            // A null icon clears any image left over from a recycled row.
            holder.imgIcon.setImageDrawable(userAccountOption.getIconDrawable());

            // The currency row opens a bottom sheet picker instead of navigating
            if (userAccountOption.getFragment() == PreferredCurrencyFragment.class) {
                // Runs on every getView for that row, so each redraw creates a new picker.
                initCurrencyDdl(holder.txtName);
            }

            return view;
        }
    }

    /**
     * Row holder whose two fields are filled by the matching binding class and cleared again by
     * its unbind.
     */
    class ProfileListViewHolder extends BaseViewHolder {
        @BindView(R.id.txtName)
        public TextView txtName;

        @BindView(R.id.imgIcon)
        public ImageView imgIcon;


        public ProfileListViewHolder(View view) {
            super(view);
        }

    }
}
