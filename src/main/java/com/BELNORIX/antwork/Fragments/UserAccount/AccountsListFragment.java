/*
 * Shows the saved linked accounts in a list, marks the one that is signed in, and lets the user
 * switch to another account or unlink it. onCreateView inflates and wires the views only while
 * rootView is null, but it fetches the user details on every call and then rebuilds the adapter.
 * The fetched profile email is merged into the accounts from AccountHelper. Tapping an inactive
 * row sends its email and hash key to the login endpoint, and success replaces the session.
 * Swiping a row shows a delete area that unlinks the account on the server and then drops it from
 * storage and from the list.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AccountDTO;
import com.BELNORIX.antwork.DTOs.AntworkMembershipDataDTO;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.Helpers.AccountHelper;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsListFragment extends AntworkBaseFragment
{
    /**
     * Stays null until the user details callback runs; the item click listener reads from it, so
     * rows can only be tapped once that callback has set the adapter.
     */
    private AccountAdapter accountAdapter;
    private ListView lstViewAccounts;
    private Button btnAddAccount;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.accounts));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView outlives the view, so the listeners below are attached once even when the view
        // is rebuilt on return from the back stack.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_account_list, container, false);

            lstViewAccounts = rootView.findViewById(R.id.lstViewAccounts);
            btnAddAccount = rootView.findViewById(R.id.btnAddAccount);

            btnAddAccount.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AntworkMainLeftDrawerActivity.redirectToFragment(AddAccountFragment.class, null, true);
                }
            });

            lstViewAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position indexes the adapter list directly, and that list holds an
                    // unsaved active account at index 0 when one was added.
                    AccountDTO itemDTO = accountAdapter.getItem(position);

                    if (itemDTO.isActive())
                        return; // no need to login user again with current active user

                    // Starts from the base parameter set, while the delete request below starts
                    // from the logged parameter set.
                    JSONObject data = APIHelper.getBaseAPIParam(getContext());
                    try
                    {
                        data.put("PortalEmail", itemDTO.getEmail());
                        data.put("HashKey", itemDTO.getHashKey());
                        data.put("DeviceId", Build.FINGERPRINT);
                    }
                    catch (JSONException e)
                    {
                        // A JSON failure is only printed, and the request is still sent with
                        // whatever keys were added before it.
                        e.printStackTrace();
                    }

                    APIHelper.CreatePortalAPIRequest("auth/AuthorizeAndLoginWithLinkedAccount", data, getActivity(), true,
                            new CustomCallable<Void, APIResponseDTO>()
                            {
                                @Override
                                public Void call(APIResponseDTO apiResponseDTO)
                                {
                                    if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
                                    {
                                        // Logging out runs before the new token is stored, so the
                                        // new account's token and expiry are written last.
                                        AntworkAppHelper.logOut(getActivity(), null);

                                        AntworkMembershipDataDTO antworkMembershipDataDTO = AppHelper.getObjectFromJson(apiResponseDTO.getData(), AntworkMembershipDataDTO.class);

                                        AppHelper.setTokenUserLoggedIn(getContext(), antworkMembershipDataDTO.getToken(), antworkMembershipDataDTO.getTokenExpiry());

                                        // Rebuilds the drawer so it reflects the account that just
                                        // signed in.
                                        AntworkAppHelper.initLeftDrawer(getActivity());

                                    }
                                    return null;
                                }
                            });
                }
            });
        }

        // This runs on every onCreateView, outside the rootView check, so the list is refreshed
        // whenever the screen is shown again.
        AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>()
        {
            @Override
            public Void call(AntworkUserProfileDTO param)
            {
                boolean isActiveUserFound = false;
                ArrayList<AccountDTO> accounts = AccountHelper.getAllAccounts(getContext());

                // mark active user
                for (AccountDTO item : accounts)
                {
                    // The email match is exact and case-sensitive, and the break stops after the
                    // first match, so at most one row is marked active.
                    if (item.getEmail().equals(param.getEmail()))
                    {
                        item.setActive(true);
                        isActiveUserFound = true;
                        break;
                    }
                }

                // in case the active user is not among the saved accounts
                if (!isActiveUserFound)
                {
                    // This placeholder gets an empty hash key, but it is active, so the tap
                    // handler returns early and never sends that key.
                    AccountDTO itemDTO = new AccountDTO();
                    itemDTO.setEmail(param.getEmail());
                    itemDTO.setHashKey("");
                    itemDTO.setActive(true);

                    // Inserting at index 0 puts the signed-in account at the top of the list.
                    accounts.add(0, itemDTO);
                }

                // A new adapter replaces the old one on each fetch, so removals made in the old
                // adapter do not carry over.
                accountAdapter = new AccountAdapter(getActivity(),
                        accounts,
                        R.layout.adapter_lst_account,
                        AccountViewHolder.class,
                        AccountsListFragment.this);

                lstViewAccounts.setAdapter(accountAdapter);
                return null;
            }
        });
        return rootView;
    }

    /**
     * Binds one AccountDTO per row: it sets the email text, the active and arrow icons, and
     * whether the row can be swiped. It also attaches the delete action and hides the separator on
     * the last row.
     */
    public class AccountAdapter extends TNLBaseAdapterWithoutPaging<AccountDTO>
    {

        AccountAdapter(Activity owner, ArrayList<AccountDTO> lstItems,
                                     int resourceId, Class<?> viewHolder,
                                     Object listener)
        {
            super(owner, lstItems, resourceId, viewHolder, listener);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // The base adapter inflates or reuses the row; the cast below relies on its holder
            // being the AccountViewHolder class given to the constructor.
            convertView = super.getView(position, convertView, parent);
            final AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
            final AccountDTO item = getItem(position);
            accountViewHolder.txtName.setText(item.getEmail());

            // The active account gets the check icon and has swiping turned off, so its delete
            // area cannot be reached and it cannot be unlinked from here.
            if (item.isActive())
            {
                accountViewHolder.imgActive.setVisibility(View.VISIBLE);
                accountViewHolder.imgViewArrow.setVisibility(View.INVISIBLE);
                accountViewHolder.swipeLayout.setSwipeEnabled(false);
            }
            else
            {
                accountViewHolder.imgActive.setVisibility(View.INVISIBLE);
                accountViewHolder.imgViewArrow.setVisibility(View.VISIBLE);
                accountViewHolder.swipeLayout.setSwipeEnabled(true);
            }

            // The listener is set again on every bind because rows are recycled, and each one must
            // capture the item at its current position.
            accountViewHolder.rlDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    accountViewHolder.swipeLayout.close();
                    // The removal request is sent with the logged parameter set, plus the row's
                    // email and the device fingerprint.
                    final JSONObject data = APIHelper.getLoggedAPIParam(getContext());
                    try
                    {
                        data.put("PortalEmail", item.getEmail());
                        data.put("DeviceId", Build.FINGERPRINT);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    APIHelper.CreatePortalAPIRequest("auth/RemoveLinkedAccount", data, getActivity(), true,
                            new CustomCallable<Void, APIResponseDTO>()
                            {
                                @Override
                                public Void call(APIResponseDTO apiResponseDTO)
                                {
                                    if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
                                    {
                                        AccountHelper.removeAccountForEmail(getContext(), item.getEmail());

                                        // Local removal happens only after the server reports
                                        // success, so a failed call leaves both storage and the
                                        // list as they were.
                                        lstItems.remove(item);
                                        notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            });
                }
            });

            // Hides the separator only under the last row; with three accounts, position 2 equals
            // getCount() - 1 and gets GONE.
            if (position == getCount() - 1)
            {
                accountViewHolder.separator.setVisibility(View.GONE);
            }
            else
            {
                accountViewHolder.separator.setVisibility(View.VISIBLE);

            }
            return convertView;
        }
    }

    /**
     * Its public fields are filled by the generated binding class when the row is created.
     */
    public class AccountViewHolder extends BaseViewHolder
    {
        public TextView txtName;
        public View separator;
        public ImageView imgViewArrow;
        public ImageView imgActive;
        public RelativeLayout rlDelete;
        public SwipeLayout swipeLayout;
        public AccountViewHolder(View view)
        {
            super(view);
        }
    }
}
