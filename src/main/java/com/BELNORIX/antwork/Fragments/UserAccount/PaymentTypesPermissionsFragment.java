/*
 * Shows a switchable list of payment types for the user whose id and name arrive in the fragment
 * arguments, then sends the edited list back to the portal. The first onCreateView requests the
 * user's payment types. On success it builds the adapter over the parsed list. Each row's switch
 * writes its state straight into the DTO it shows. The submit button serializes the adapter's
 * whole list into the update request, so the switches and the submit share one list of objects.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.UserPaymentTypeHasAccessDTO;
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
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypesPermissionsFragment extends AntworkBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across calls, so inflating, loading and wiring the button happen once
        // per fragment instance; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_payment_types_permissions, container, false );
            lstViewPaymentTypePermissions = rootView.findViewById(R.id.lstViewPaymentTypePermissions);
            btnSubmit = rootView.findViewById(R.id.btnSubmit);
            lstPaymentTypeswithAccess = new ArrayList<>();
            // The arguments must carry USER_ID_PARAM; if the key is missing, Bundle.getInt gives 0
            // and that id is sent.
            userId = getArguments().getInt("USER_ID_PARAM");


            try {
                JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
                jsonObject.put("UserId", userId);

                // The answer arrives later in the callback, so the list view stays empty and
                // adapter stays null until a successful response.
                AntworkApiHelper.CreatePortalAPIRequest("companies/GetUserPaymentTypes", jsonObject,
                        getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO responseDTO) {
                        if (AppHelper.isResponseSuccessful(responseDTO, getContext())) {

                            // This replaces the empty list made above with the parsed DTOs, and
                            // the adapter is handed this same list.
                            lstPaymentTypeswithAccess = AppHelper.getArrayListFromJsonObject(responseDTO.getData(), UserPaymentTypeHasAccessDTO.class);
                            adapter = new PaymentTypePermissionsAdapter(getActivity(),
                                    lstPaymentTypeswithAccess,
                                    R.layout.adapter_lst_payment_type,
                                    PaymentTypePermissionsViewHolder.class,
                                    PaymentTypesPermissionsFragment.this);
                            lstViewPaymentTypePermissions.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        return null;
                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
                        // Here UserId is sent as the Gson text of the id; for example, 42 goes out
                        // as the string "42".
                        jsonObject.put("UserId", new Gson().toJson(userId));

                        // Until the load succeeds there is no adapter, so a tap on submit then
                        // sends nothing.
                        if (adapter == null)
                            return;
                        // Every row is sent, not only the changed ones, each with the hasAccess
                        // value its switch last wrote.
                        JSONArray listArray = new JSONArray(new Gson().toJson(adapter.lstItems));
                        jsonObject.put("UserPaymentTypeHasAccessList", listArray);

                        APIHelper.CreatePortalAPIRequest("companies/UpdateUserPaymentTypes", jsonObject, getActivity(),
                                true, new CustomCallable<Void, APIResponseDTO>() {
                                    @Override
                                    public Void call(APIResponseDTO responseDTO) {
                                        if (
                                                AppHelper.isResponseSuccessful(responseDTO, getActivity())
                                        ) {
                                            // The toast appears only on success; any other result
                                            // is left to isResponseSuccessful.
                                            Toast.makeText(getContext(), getString(R.string.UIMessages_access_control_permission_success), Toast.LENGTH_LONG).show();
                                        }
                                        return null;
                                    }
                                });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            // The action bar shows the user name from the arguments in lower case.
            AntworkAppHelper.setActionBarTitle(getActivity(), getArguments().getString("USER_NAME_PARAM").toLowerCase());
    }

    /**
     * Holds the views of one row; the binding class fills these public fields.
     */
    public class PaymentTypePermissionsViewHolder extends BaseViewHolder {

        public PaymentTypePermissionsViewHolder(View convertView) {
            super(convertView);

        }


        public TextView txtPaymentType;

        public Switch permissionSwitch;

        public View bottomSeparator;

    }

    public class PaymentTypePermissionsAdapter extends TNLBaseAdapterWithoutPaging<UserPaymentTypeHasAccessDTO> {

        PaymentTypePermissionsAdapter(Activity context, ArrayList<UserPaymentTypeHasAccessDTO> lstCustomerPaymentTypes, int layout, Class viewHolderClass, Object caller) {
            super(context, lstCustomerPaymentTypes, layout, viewHolderClass, caller);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = super.getView(position, convertView, parent);

            // This is the same object that submit serializes, so changes made here are what gets
            // sent.
            final UserPaymentTypeHasAccessDTO paymentTypeDTO = lstItems.get(position);
            final PaymentTypePermissionsViewHolder holder = (PaymentTypePermissionsViewHolder) viewHolder;

            holder.txtPaymentType.setText(paymentTypeDTO.getPaymenTTypeDisplayName());

            // A recycled row still holds the previous row's listener, and setChecked would fire it
            // and change that other row's DTO. The listener is removed first to stop this.
            holder.permissionSwitch.setOnCheckedChangeListener(null);
            holder.permissionSwitch.setChecked(paymentTypeDTO.isHasAccess());

            // Recycled views may come from the last row, where the separator was hidden, so it is
            // shown again before the check below.
            holder.bottomSeparator.setVisibility(View.VISIBLE);

            // the last row has no separator below it
            if (position == getCount() - 1)
                holder.bottomSeparator.setVisibility(View.INVISIBLE);


            holder.permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The change is written into the item object, so it outlives the row view and
                    // is kept when the row scrolls back into view.
                    paymentTypeDTO.setHasAccess(isChecked);

                    // The list redraws, and getView reapplies each row from its DTO.
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }
    }

    /**
     * Only the load callback uses this list; submit reads adapter.lstItems.
     */
    private ArrayList<UserPaymentTypeHasAccessDTO> lstPaymentTypeswithAccess;
    private PaymentTypePermissionsAdapter adapter;

    private ListView lstViewPaymentTypePermissions;
    private Button btnSubmit;
    private int userId;
}
