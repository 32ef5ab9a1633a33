/*
 * Shows the signed-in user's wallets and saved payment accounts as a two-section expandable list,
 * and lets the user delete an account. Once the root view is first built, it fetches the user
 * properties and then chains three asynchronous calls: wallets, then accounts, then the user
 * properties again. The last callback builds the section list and installs a fresh
 * WalletsAccountsAdapter. The inner adapter draws headers and rows from that list and reads the
 * fragment's validityDTO to decide whether a row offers deletion. A successful delete removes the
 * row and rebuilds the adapter through refreshAdapter.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.GetUserAccountResult;
import com.BELNORIX.antwork.DTOs.GetUserAccountsDTO;
import com.BELNORIX.antwork.DTOs.GetUserWalletsDTO;
import com.BELNORIX.antwork.DTOs.WalletsAccountsDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletsAccountsFragment extends AntworkBaseFragment {

    // region Members

    private static final int USER_ACCOUNT_TYPE = 1;
    /**
     * View type ids returned by getChildType; they must stay within 0 to getChildTypeCount() minus
     * one, so wallets use 0 and accounts use 1.
     */
    private static final int WALLET_TYPE = 0;

    /**
     * Resolved once, when the root view is first inflated, and reused by loadData, refreshAdapter
     * and the adapter's getGroupView.
     */
    private ExpandableListView lstViewWalletsAccounts;
    /**
     * Replaced wholesale by loadData and refreshAdapter rather than mutated; refreshAdapter reads
     * its lists and logo before replacing it.
     */
    private WalletsAccountsAdapter adapter;
    /**
     * Set by the user-properties callback in onCreateView before loadData runs, so every row drawn
     * afterwards can read it for the delete-button rules.
     */
    private CheckUserSubscriptionValidityDTO validityDTO;

    // END


    // region Life Cycle Events

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when onCreateView returns the cached root view,
        // so the title is restored each time the fragment is shown again.
        AntworkAppHelper.setActionBarTitle(getActivity(),getString(R.string.my_wallets_and_cards));
    }

    /**
     * Builds the view only while the inherited rootView is null. Later calls return the cached
     * view without fetching anything, so data loads once per fragment instance.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_wallets_accounts, container, false);

            lstViewWalletsAccounts = (ExpandableListView) rootView.findViewById(R.id.lstViewWalletsAccounts);

            // loadData is started only from this callback, after validityDTO has been stored,
            // because getChildView reads that field as soon as account rows are drawn.
            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO object) {
                        validityDTO = object;
                        loadData();
                        return null;
                }
            });


        }
        return rootView;
    }

    // END


    // region Methods

    // Loads the list of wallets and accounts.
    private void loadData() {


        // The same logged-in parameter object is sent with both the wallets request and the nested
        // accounts request.
        final JSONObject data = APIHelper.getLoggedAPIParam(getContext());

        // The accounts request is issued only inside this success branch, so a failed wallets call
        // leaves the list without an adapter.
        AntworkApiHelper.CreateAntworkAPIRequest("wallets/GetUserWallets", data, getActivity(), true, true, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO object) {
                if (AppHelper.isResponseSuccessful(object, getActivity())) {
                    // Captured as final so the nested callbacks can group and filter these wallets
                    // after the later requests finish.
                    final ArrayList<GetUserWalletsDTO> lstWallets = (ArrayList<GetUserWalletsDTO>) AppHelper.getArrayListFromJsonObject(object.getData(), GetUserWalletsDTO.class);

                    // Takes the same arguments as the wallets call except the sixth flag, which is
                    // true here.
                    AntworkApiHelper.CreateAntworkAPIRequest("accounts/GetUserAccounts", data, getActivity(), true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO object) {

                            if (AppHelper.isResponseSuccessful(object, getActivity())) {

                                // Get the user's accounts and the payment gateway logo.
                                final GetUserAccountResult userAccountResult = AppHelper.getObjectFromJson(object.getData(), GetUserAccountResult.class);
                                // The result carries both the account list and the gateway logo
                                // URL that the accounts header shows.
                                final ArrayList<GetUserAccountsDTO> lstAccounts = userAccountResult.getLstUserAccounts();
                                final String paymentGatewayLogo = userAccountResult.getPaymentGatewayLogo();

                                // Get the user properties to determine if the company wallet should be enabled or not.
                                AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                                    @Override
                                    public Void call(CheckUserSubscriptionValidityDTO object) {

                                        // Keeps only entries with a positive user account id. For
                                        // example, ids 0 and 12 leave a one-item list holding
                                        // account 12.
                                        ArrayList<GetUserAccountsDTO> lstAccountUserAccounts = new ArrayList<GetUserAccountsDTO>();

                                        for (GetUserAccountsDTO getUserAccountsDTO : lstAccounts) {
                                            // Entries with an id of zero or below are skipped and
                                            // never shown as rows.
                                            if (getUserAccountsDTO.getUserAccountId() > 0)
                                                lstAccountUserAccounts.add(getUserAccountsDTO);
                                        }

                                        // Section list handed to the adapter: index 0 is always
                                        // the wallets group, and index 1 is the accounts group
                                        // when present.
                                        ArrayList<WalletsAccountsDTO> groups = new ArrayList<>();
                                        ArrayList<GetUserWalletsDTO> lstWalletUserWallets = new ArrayList<>();

                                        for (GetUserWalletsDTO getUserWalletsDTO : lstWallets) {
                                            // Every wallet starts enabled; only a company wallet
                                            // can be switched off just below.
                                            getUserWalletsDTO.setEnabled(true);

                                            // If the selected item is corporate wallet,
                                            // The Enable field on the bean will be updated based on whether the user is the primary company employee.
                                            if (getUserWalletsDTO.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company)) {
                                                // The object of this callback decides only this
                                                // flag. The delete-button rules read the validityDTO
                                                // field stored in onCreateView instead.
                                                if (object.isPrimaryCompanyEmployee())
                                                    getUserWalletsDTO.setEnabled(true);
                                                else
                                                    getUserWalletsDTO.setEnabled(false);

                                            }

                                            // To group specific wallet within the same non specific wallet type.
                                            // For example, if it's a personal wallet and there is a specific payment personal wallet within the same wallet type,
                                            // group it within the non-specific wallet and let the user know that there is many credits with specific payment and he/she can pay with it.
                                            for (GetUserWalletsDTO dtoSpecific : lstWallets) {
                                                // Scans the whole list, including the current wallet
                                                // itself, and attaches the first specific-payment
                                                // wallet of the same type. Example: with personal
                                                // wallet A, specific personal wallet B and company
                                                // wallet C, A gets B attached and C gets nothing,
                                                // because B's type differs from C's. The group then
                                                // holds A and C, since B is specific and is left
                                                // out.
                                                if (dtoSpecific.isSpecificPayment()) {
                                                    // Check if both wallets have the same wallet type.
                                                    if (dtoSpecific.getWalletTypeId(getContext()) == getUserWalletsDTO.getWalletTypeId(getContext())) {
                                                        // Because the scan includes the wallet itself, a
                                                        // specific-payment wallet may get itself attached.
                                                        // That is harmless, because specific wallets are
                                                        // never added as rows.
                                                        getUserWalletsDTO.setFreeWalletDTO(dtoSpecific);

                                                        //  Only one item is grouped in one wallet type so once it has been found, exit the loop.
                                                        break;
                                                    }
                                                }
                                            }


                                            // If the specific payment, group within the non specific wallet type. Otherwise, add it to the list of wallets.
                                            if (!getUserWalletsDTO.isSpecificPayment())
                                                lstWalletUserWallets.add(getUserWalletsDTO);
                                        }


                                        // Add the wallets to the first items on the list.
                                        WalletsAccountsDTO<GetUserWalletsDTO> objWalletGroup = new WalletsAccountsDTO<GetUserWalletsDTO>();
                                        // The wallets group is added even when no non-specific
                                        // wallet remains, so the first section can have zero rows.
                                        objWalletGroup.setLstItems(lstWalletUserWallets);
                                        groups.add(objWalletGroup);

                                        // The wallets group is always there.
                                        // The accounts group is only added when the user has accounts.
                                        if (!lstAccountUserAccounts.isEmpty()) {
                                            WalletsAccountsDTO<GetUserAccountsDTO> objAccountsGroup = new WalletsAccountsDTO<GetUserAccountsDTO>();
                                            objAccountsGroup.setLstItems(lstAccountUserAccounts);
                                            groups.add(objAccountsGroup);
                                        }

                                        // A new adapter starts with no logo, so the logo must be
                                        // set before the list draws the accounts header.
                                        adapter = new WalletsAccountsAdapter(groups);
                                        adapter.setPaymentGatewayLogo(paymentGatewayLogo);
                                        lstViewWalletsAccounts.setAdapter(adapter);
                                        return null;
                                    }
                                });



                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Rebuilds the adapter from the current one, dropping any group whose list has become empty.
     * For example, deleting the only card empties the accounts group, so only the wallets section
     * stays. This must run after loadData has installed an adapter.
     */
    private void refreshAdapter() {
        ArrayList<WalletsAccountsDTO> lstWalletsAccounts = new ArrayList<>();

        // if the account is empty, don't show the accounts title.
        for (WalletsAccountsDTO dto : adapter.lstItems) {
            // Groups are kept by reference, so rows already removed from them stay removed in the
            // new adapter.
            if (!dto.getLstItems().isEmpty())
                lstWalletsAccounts.add(dto);
        }

        // Read before the replacement, because the new adapter would otherwise have a null logo.
        String paymentGatewayLogo = adapter.paymentGatewayLogo;
        adapter = new WalletsAccountsAdapter(lstWalletsAccounts);
        adapter.setPaymentGatewayLogo(paymentGatewayLogo);
        lstViewWalletsAccounts.setAdapter(adapter);
    }

    // END


    // region Inner Classes

    public class WalletsAccountsAdapter extends BaseExpandableListAdapter {
        // region Members

        ArrayList<WalletsAccountsDTO> lstItems;
        /**
         * URL or path passed to AntworkAppHelper.loadImage for the accounts header image; set only
         * through setPaymentGatewayLogo.
         */
        private String paymentGatewayLogo;

        // END

        // region Constructor

        WalletsAccountsAdapter(ArrayList<WalletsAccountsDTO> lstItems) {
            // The list is stored by reference, so removing a row from a group changes what this
            // adapter reports.
            this.lstItems = lstItems;
        }

        // END

        // region Methods

        @Override
        public int getGroupCount() {
            return lstItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group positions index straight into lstItems, so the position must be below
            // getGroupCount().
            return lstItems.get(groupPosition).getLstItems().size();
        }

        @Override
        public WalletsAccountsDTO getGroup(int groupPosition) {
            return lstItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lstItems.get(groupPosition).getLstItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child reports id 0, which matches hasStableIds returning false
            // below.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            // With stable ids off, the list cannot use the ids to keep rows apart, so all ids may
            // safely be 0.
            return false;
        }

        // Specify how much cells type is inside the ListView. First option wallet type, second user account type.
        @Override
        public int getChildTypeCount() {
            // Both cell types are always declared, type 0 for wallets and type 1 for accounts,
            // whichever groups are present.
            return 2;
        }

        // Define different view of the cells based on the return value.
        @Override
        public int getChildType(int groupPosition, int childPosition) {

            // The row type is chosen from the child's runtime class: a GetUserWalletsDTO gives
            // WALLET_TYPE and anything else gives USER_ACCOUNT_TYPE.
            Object type = getChild(groupPosition, childPosition);

            if (type instanceof GetUserWalletsDTO)
                return WALLET_TYPE;
            else
                return USER_ACCOUNT_TYPE;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The inflater is fetched from the hosting activity on every call, so the fragment
            // must be attached while rows are drawn.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolderHeaderWalletsAccounts viewHolderWalletsAccounts;

            // A recycled header view already carries its holder in its tag, so the lookups by id
            // run only once per inflated header.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_header_wallets_accounts, parent, false);
                viewHolderWalletsAccounts = new ViewHolderHeaderWalletsAccounts(convertView);
                convertView.setTag(viewHolderWalletsAccounts);
            } else {
                viewHolderWalletsAccounts = (ViewHolderHeaderWalletsAccounts) convertView.getTag();
            }

            WalletsAccountsDTO getAdapterTitleDTO = getGroup(groupPosition);

            // The header text depends on the class of the group's first item. For an empty group
            // neither branch runs, so the header keeps whatever the inflated layout or recycled
            // view already shows.
            if (getAdapterTitleDTO.getLstItems().size() > 0) {
                // Only index 0 is checked because each group holds a single item type: wallets in
                // one, accounts in the other.
                Object type = getAdapterTitleDTO.getLstItems().get(0);

                if (type instanceof GetUserWalletsDTO) {
                    viewHolderWalletsAccounts.txtName.setVisibility(View.VISIBLE);
                    viewHolderWalletsAccounts.txtName.setText(R.string.antwork_credits);
                    viewHolderWalletsAccounts.txtName.setTextColor(getResources().getColor(R.color.antworkOrange));
                    viewHolderWalletsAccounts.txtDescription.setText(getString(R.string.credit_bundles_discounted_info));
                    viewHolderWalletsAccounts.txtDescription.setTextColor(getResources().getColor(R.color.antworkOrange));
                    viewHolderWalletsAccounts.imgPayfort.setVisibility(View.GONE);

                } else {
                    viewHolderWalletsAccounts.txtName.setVisibility(View.VISIBLE);
                    viewHolderWalletsAccounts.txtName.setText(R.string.debit_or_credit);
                    viewHolderWalletsAccounts.txtName.setTextColor(getResources().getColor(R.color.antworkBlack));
                    viewHolderWalletsAccounts.txtDescription.setText(getString(R.string.payment_verified_by));
                    viewHolderWalletsAccounts.txtDescription.setTextColor(getResources().getColor(R.color.antworkBlack));
                    viewHolderWalletsAccounts.imgPayfort.setVisibility(View.VISIBLE);

                    // Loads the logo from the adapter's paymentGatewayLogo into the header image;
                    // only the accounts header makes it visible.
                    AntworkAppHelper.loadImage(getContext(), paymentGatewayLogo, viewHolderWalletsAccounts.imgPayfort);
                }
            }

            // Expands the group each time its header is drawn, so every section stays open with
            // its rows showing.
            lstViewWalletsAccounts.expandGroup(groupPosition);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The type picks both the layout and the holder class. A recycled convertView is
            // assumed to be of the same type, which the list guarantees through getChildType and
            // getChildTypeCount.
            int type = getChildType(groupPosition, childPosition);

            if (type == WALLET_TYPE) {

                final GetUserWalletsDTO item = (GetUserWalletsDTO) getChild(groupPosition, childPosition);

                ViewHolderWallet viewHolderWallet;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_lst_wallet, parent, false);
                    viewHolderWallet = new ViewHolderWallet(convertView);
                    convertView.setTag(viewHolderWallet);
                } else {
                    viewHolderWallet = (ViewHolderWallet) convertView.getTag();
                }


                // Any wallet whose type is not the personal id is drawn with the company icon and
                // a fixed company label, not its own name.
                if (item.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal)) {
                    viewHolderWallet.imgWallet.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_personal_wallet_selected_orange));
                    viewHolderWallet.txtName.setText(item.getName());
                } else {
                    viewHolderWallet.imgWallet.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_company_wallet_selected_orange));
                    viewHolderWallet.txtName.setText(getString(R.string.company_wallet));
                }

                // Enable/disable the corporate wallet based on the wallet's settings.
                if (item.isEnabled())
                    LookAndFeelHelper.changeButtonState(viewHolderWallet.rlWalletsContainer, true);
                else
                    LookAndFeelHelper.changeButtonState(viewHolderWallet.rlWalletsContainer, false);

                // The balance is formatted as a number first, then combined with the wallet's
                // currency symbol for display.
                viewHolderWallet.txtBalance.setText(AntworkAppHelper.formatDisplayCurrency(Currency.getFormat().format(item.getBalance()), item.getCurrencySymbol()));

                // Show the specific payment wallet where ever the wallet grouped with a non-specific wallet type ex. Credits rather than Visa Credits.
                if (!item.isSpecificPayment() && item.getFreeWalletDTO() != null) {
                    viewHolderWallet.llFreeWallet.setVisibility(View.VISIBLE);
                    // The format string receives two values: the attached wallet's formatted
                    // balance, then its name.
                    String freeWalletText = String.format(getString(R.string.you_have_free_currency_two_inputs), Currency.getFormat().format(item.getFreeWalletDTO().getBalance()), item.getFreeWalletDTO().getName());
                    viewHolderWallet.txtFreeWallet.setText(freeWalletText);

                } else {
                    viewHolderWallet.llFreeWallet.setVisibility(View.GONE);
                }


                // The listener is attached whether or not the wallet is enabled. The tapped wallet
                // is passed whole to BuyCreditsFragment.
                viewHolderWallet.rlWalletsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The wallet object is placed in the bundle as a Serializable under this
                        // key.
                        bundle.putSerializable("SELECTED_WALLET_PARAM", item);
                        AntworkMainLeftDrawerActivity.redirectToFragment(BuyCreditsFragment.class, bundle, true);
                    }
                });
            } else {

                final GetUserAccountsDTO item = (GetUserAccountsDTO) getChild(groupPosition, childPosition);

                ViewHolderUserAccount viewHolderUserAccount;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_lst_user_account, parent, false);
                    viewHolderUserAccount = new ViewHolderUserAccount(convertView);
                    convertView.setTag(viewHolderUserAccount);
                } else {
                    viewHolderUserAccount = (ViewHolderUserAccount) convertView.getTag();
                }


                // Shows the account type text and card text as the API returned them.
                viewHolderUserAccount.txtName.setText(item.getAccountType());
                viewHolderUserAccount.txtCard.setText(item.getCard());

                // Check if the user subscription plan is active or not. Otherwise don't show the delete button.
                if (validityDTO.isUserPlanSubscriber() || validityDTO.isCompanyEmployee()) {
                    // Show the delete button if the current use is the primary company.
                    // Other company employees can only delete their personal accounts.
                    if (validityDTO.isPrimaryCompanyEmployee() || (validityDTO.isCompanyEmployee() && item.getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Personal)))
                        viewHolderUserAccount.llDeleteAccount.setVisibility(View.VISIBLE);
                    else
                        viewHolderUserAccount.llDeleteAccount.setVisibility(View.GONE);

                    // This listener is set even when the rule above hides the button. A subscriber
                    // who is not a company employee passes the outer check but fails both inner
                    // tests, so the button stays hidden for them.
                    viewHolderUserAccount.llDeleteAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Make sure the user is aware this card will be deleted.
                            AppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.watch_out), getString(R.string.UIMessages_delete_user_account_warning), getString(R.string.delete_my_card),
                                    getString(R.string.never_mind), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            // Builds a new logged-in parameter object and adds the
                                            // account id and type id that identify the card to
                                            // delete.
                                            JSONObject data = APIHelper.getLoggedAPIParam(getActivity());
                                            try {
                                                // A JSONException here is only printed, and the
                                                // request is still sent with whatever fields were
                                                // added.
                                                data.put("UserAccountId", item.getUserAccountId());
                                                data.put("AccountTypeId", item.getAccountTypeId());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Sent through the portal request helper rather than
                                            // the Antwork one used for loading.
                                            APIHelper.CreatePortalAPIRequest("accounts/DeleteUserAccount", data, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                                                @Override
                                                public Void call(APIResponseDTO object) {
                                                    if (AppHelper.isResponseSuccessful(object, getActivity())) {
                                                        // Remove the deleted account.
                                                        getGroup(groupPosition).getLstItems().remove(item);
                                                        // Removes the row from the group captured by
                                                        // position when the row was drawn, then rebuilds the
                                                        // adapter so an emptied section disappears.
                                                        refreshAdapter();

                                                        JSONObject apiParamGetPaymentMethods = APIHelper.getLoggedAPIParam(getActivity());
                                                        // Clears the cached accounts response for the same
                                                        // logged-in parameters, so a later load fetches the
                                                        // list without the deleted card.
                                                        AntworkApiHelper.deleteCachedDataForRequest(getContext(), "accounts/GetUserAccounts", apiParamGetPaymentMethods);

                                                    }
                                                    return null;
                                                }
                                            });
                                            return null;
                                        }
                                    }, null);
                        }
                    });
                } else // hide the delete button in other cases (ex. expiration, none subscriber, not company employee).
                {
                    // Covers users who are neither plan subscribers nor company employees; no
                    // listener is attached in this branch.
                    viewHolderUserAccount.llDeleteAccount.setVisibility(View.GONE);
                }
            }

            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // All rows report as selectable, so taps reach the list's handling as well as the
            // listeners set on the row views.
            return true;
        }

        /**
         * Must be called after construction and before the accounts header draws; loadData and
         * refreshAdapter both do so straight away.
         */
        public void setPaymentGatewayLogo(String paymentGatewayLogo) {
            this.paymentGatewayLogo = paymentGatewayLogo;
        }


        // END
    }


    // region View holders wrappers

    private class ViewHolderWallet {
        private TextView txtName, txtBalance, txtFreeWallet;
        private ImageView imgWallet;
        private RelativeLayout rlWalletsContainer;
        private LinearLayout llFreeWallet;

        /**
         * Looks up all row views once per inflated wallet row; the holder is then reused through
         * the view's tag.
         */
        ViewHolderWallet(View container) {
            txtName = (TextView) container.findViewById(R.id.txtName);
            txtBalance = (TextView) container.findViewById(R.id.txtBalance);
            txtFreeWallet = (TextView) container.findViewById(R.id.txtFreeWallet);
            imgWallet = (ImageView) container.findViewById(R.id.imgWallet);
            rlWalletsContainer = (RelativeLayout) container.findViewById(R.id.rlWalletsContainer);
            llFreeWallet = (LinearLayout) container.findViewById(R.id.llFreeWallet);
        }
    }

    private class ViewHolderUserAccount {
        private TextView txtName, txtCard;
        private LinearLayout llDeleteAccount;

        /**
         * Holds the card row's views, including the delete area whose visibility getChildView sets
         * on every bind.
         */
        ViewHolderUserAccount(View container) {
            txtName = (TextView) container.findViewById(R.id.txtName);
            txtCard = (TextView) container.findViewById(R.id.txtCard);
            llDeleteAccount = (LinearLayout) container.findViewById(R.id.llDeleteAccount);
        }
    }

    private class ViewHolderHeaderWalletsAccounts {
        private TextView txtName, txtDescription;
        private ImageView imgPayfort;

        /**
         * Header holder shared by both sections; getGroupView rewrites the texts, colors and logo
         * visibility on every bind so recycled headers show the right section.
         */
        ViewHolderHeaderWalletsAccounts(View container) {
            txtName = (TextView) container.findViewById(R.id.txtName);
            txtDescription = (TextView) container.findViewById(R.id.txtDescription);
            imgPayfort = (ImageView) container.findViewById(R.id.imgPayfort);
        }
    }

    // END

    // END


}
