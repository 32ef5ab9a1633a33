/*
 * Shows a company's employees in a list, with three switches per row, and sends switch changes to
 * the portal API. On the first view creation the fragment builds the adapter with an empty list,
 * requests companies/GetCompanyEmployees, and swaps the returned list into the adapter. Each row's
 * switches mirror flags on that row's EmployeeDTO. A user toggle sends
 * companies/UpdateCompanyEmployee with the user id and the one changed flag, and only a successful
 * response writes the flag back. The adapter is refreshed after every update response that reaches
 * the callback, so the switches redraw from the EmployeeDTO.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.BELNORIX.antwork.DTOs.EmployeeDTO;
import com.BELNORIX.antwork.DTOs.GetCompanyEmployeesDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyManagementFragment extends AntworkBaseFragment{

    private ListView lstViewEmployees;
    /**
     * Holds the displayed rows; its lstItems is replaced when the employees response arrives.
     */
    private AdapterLstEmployees adapterLstEmployees;
    /**
     * Made visible only when the server reports a total of zero employees.
     */
    private TextView txtNoEmployees;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is the company_management string in lower case. It is set whenever a view is
        // created, including when the cached rootView is returned.
        AntworkAppHelper.setActionBarTitle(getActivity(), this.getString(R.string.company_management).toLowerCase());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept by the fragment, so inflation, adapter setup and the employees request
        // happen once per fragment instance. Later calls return the same view and fetch nothing.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_company_management, container, false);

            lstViewEmployees = rootView.findViewById(R.id.lstViewEmployees);
            txtNoEmployees = rootView.findViewById(R.id.txtNoEmployees);

            // Starts with an empty list so the ListView has an adapter before the request returns.
            // The holder class passed here must match the cast in getView.
            adapterLstEmployees = new AdapterLstEmployees(getActivity(), new ArrayList<EmployeeDTO>(), R.layout.adapter_lst_employees, EmployeesListViewHolder.class, this);
            lstViewEmployees.setAdapter(adapterLstEmployees);

            try {
                JSONObject param = APIHelper.getLoggedAPIParam(getContext());

                // Page 0 with a page size of 9999 asks for up to 9999 employees in one response;
                // this fragment never requests a further page.
                param.put("PageIndex", 0);
                param.put("PageSize", 9999);
                // Results arrive in the callback below. A response that fails isResponseSuccessful
                // changes neither the list nor the label.
                APIHelper.CreatePortalAPIRequest("companies/GetCompanyEmployees", param, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO dto) {
                        if (AppHelper.isResponseSuccessful(dto, getActivity())) {
                            GetCompanyEmployeesDTO getCompanyEmployeesDTO = AppHelper.getObjectFromJson(dto.getData(), GetCompanyEmployeesDTO.class);

                            // Replaces the adapter's list object rather than adding to it, then
                            // notifies so the ListView rebinds every visible row.
                            adapterLstEmployees.lstItems = getCompanyEmployeesDTO.getList();
                            adapterLstEmployees.notifyDataSetChanged();

                            // Uses the server's total count, not the list size. A total of 0 shows
                            // the label, and a total of 5 hides it.
                            if(dto.getTotalDataCount()== 0)
                                txtNoEmployees.setVisibility(View.VISIBLE);
                            else txtNoEmployees.setVisibility(View.GONE);
                        }
                        return null;
                    }
                });

            } catch (JSONException e) {
                // If building the parameters fails, no request is sent and the list stays empty;
                // only a stack trace is printed.
                e.printStackTrace();
            }

        }

        return rootView;
    }

    /**
     * Binds each EmployeeDTO's name and flags to a row, and attaches the listeners that call the
     * update endpoint.
     */
    public class AdapterLstEmployees extends TNLBaseAdapterWithoutPaging<EmployeeDTO>{

        AdapterLstEmployees(Activity activity, ArrayList<EmployeeDTO> lstItems, int resourceId, Class viewHolderClass, Object bindingClass) {
            super(activity, lstItems, resourceId, viewHolderClass, bindingClass);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // this.viewHolder is read right after the base call, so by then it must hold this
            // row's holder.
            convertView = super.getView(position, convertView, parent);
            EmployeesListViewHolder viewHolder = (EmployeesListViewHolder) this.viewHolder;

            // item is final, so the listeners below capture this position's employee. When the
            // view is recycled for another position, they are replaced for the new item.
            final EmployeeDTO item = lstItems.get(position);

            viewHolder.txtName.setText(item.getFullName());

            // Detach listeners so that restoring the checked state below sends no update requests
            viewHolder.isPrimarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            viewHolder.allowedCreditSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            viewHolder.canPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            // The states come only from the EmployeeDTO, so a reused row shows this employee's
            // flags and not the previous row's.
            viewHolder.isPrimarySwitch.setChecked(item.isPrimary());
            viewHolder.allowedCreditSwitch.setChecked(item.isAllowedToUseCompanyCredits());
            viewHolder.canPrintSwitch.setChecked(item.isAllowedToUseCompanyPrintingBalance());

            // These are attached after the states are set, so only later toggles reach them.
            viewHolder.isPrimarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try{
                        JSONObject param = APIHelper.getLoggedAPIParam(getContext());

                        // Only the UserId and the one changed flag are sent; the other two flags
                        // are left out of this request.
                        param.put("UserId", item.getUserId());
                        param.put("IsPrimary", isChecked);

                        APIHelper.CreatePortalAPIRequest("companies/UpdateCompanyEmployee", param, CompanyManagementFragment.this.getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO dto) {
                                // The flag is written back only on success, so the EmployeeDTO
                                // follows what the server accepted.
                                if(AppHelper.isResponseSuccessful(dto, CompanyManagementFragment.this.getActivity())){
                                    item.setPrimary(isChecked);
                                }

                                // This also runs on failure, and getView then redraws from the
                                // unchanged EmployeeDTO, so the switch flips back. Example:
                                // isPrimary is false, the user turns it on, the request fails, the
                                // item stays false, and the switch is redrawn off.
                                notifyDataSetChanged();

                                return null;
                            }
                        });

                    } catch (JSONException e) {
                        // A parameter failure sends nothing, and the switch stays in its toggled
                        // position until the list is next redrawn.
                        e.printStackTrace();
                    }
                }
            });

            // Same flow as the primary switch, sending IsAllowedToUseCompanyCredits.
            viewHolder.allowedCreditSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try{
                        JSONObject param = APIHelper.getLoggedAPIParam(getContext());

                        param.put("UserId", item.getUserId());
                        param.put("IsAllowedToUseCompanyCredits", isChecked);

                        APIHelper.CreatePortalAPIRequest("companies/UpdateCompanyEmployee", param, CompanyManagementFragment.this.getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO dto) {
                                if(AppHelper.isResponseSuccessful(dto, CompanyManagementFragment.this.getActivity())){
                                    item.setAllowedToUseCompanyCredits(isChecked);
                                }

                                notifyDataSetChanged();

                                return null;
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same flow again, sending IsAllowedToUseCompanyPrintingBalance.
            viewHolder.canPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try{
                        JSONObject param = APIHelper.getLoggedAPIParam(getContext());

                        param.put("UserId", item.getUserId());
                        param.put("IsAllowedToUseCompanyPrintingBalance", isChecked);

                        APIHelper.CreatePortalAPIRequest("companies/UpdateCompanyEmployee", param, CompanyManagementFragment.this.getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO dto) {
                                if(AppHelper.isResponseSuccessful(dto, CompanyManagementFragment.this.getActivity())){
                                    item.setAllowedToUseCompanyPrintingBalance(isChecked);
                                }

                                notifyDataSetChanged();

                                return null;
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * The matching ViewBinding class fills these fields using the ids below.
     */
    public class EmployeesListViewHolder extends BaseViewHolder{

        @BindView(R.id.txtName)
        public TextView txtName;

        @BindView(R.id.allowedCreditSwitch)
        public Switch allowedCreditSwitch;

        @BindView(R.id.isPrimarySwitch)
        public Switch isPrimarySwitch;

        @BindView(R.id.canPrintSwitch)
        public Switch canPrintSwitch;

        public EmployeesListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
