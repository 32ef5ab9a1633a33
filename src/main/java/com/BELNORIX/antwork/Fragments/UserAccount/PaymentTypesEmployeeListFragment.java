/*
 * Lists the company's access-control employees and opens the payment type permissions screen for
 * the employee tapped. onCreateView builds the list once, then requests page 0 with a page size of
 * 9999. On success it puts the returned list into the adapter and shows or hides the empty-state
 * text. The adapter draws each name and hides the separator after the last row. The click listener
 * sends the chosen user's id and full name on to PaymentTypesPermissionsFragment.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.EmployeeDTO;
import com.BELNORIX.antwork.DTOs.GetCompanyEmployeesDTO;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypesEmployeeListFragment extends AntworkBaseFragment {
    private ListView lstViewEmployees;
    private PaymentTypesEmployeeListFragment.AdapterLstEmployees adapterLstEmployees;
    private TextView txtNoEmployees;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The title is set on every view creation, even when the cached rootView is reused.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.payment_type_permissions));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // rootView survives view recreation, so the request and listeners are set up only once per
        // fragment instance.
        if (rootView == null) {

            // Uses the room control employee list layouts for this screen; the ids looked up below
            // and in the holder binding must exist in them.
            rootView = inflater.inflate(R.layout.fragment_room_control_employee_list, container, false);

            lstViewEmployees = (ListView) rootView.findViewById(R.id.lstViewEmployees);
            txtNoEmployees = (TextView) rootView.findViewById(R.id.txtNoEmployees);

            adapterLstEmployees = new AdapterLstEmployees(getActivity(), new ArrayList<EmployeeDTO>(), R.layout.adapter_lst_room_control_employee, PaymentPermissionsEmployeesListViewHolder.class, this);
            lstViewEmployees.setAdapter(adapterLstEmployees);

            try{

                JSONObject params = APIHelper.getLoggedAPIParam(getContext());

                params.put("PageIndex", 0);
                params.put("PageSize", 9999);

                // All three flags are passed as true.
                AntworkApiHelper.CreateAntworkAPIRequest("companies/GetAccessControlCompanyEmployees", params, getActivity(), true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO data) {
                        // On success the adapter's list is replaced by the parsed DTO's list
                        // rather than appended to, then redrawn; a failed response leaves the
                        // initial empty list in place.
                        if (AppHelper.isResponseSuccessful(data,getActivity())) {
                            GetCompanyEmployeesDTO myCompanyEmployeesDTO = AppHelper.getObjectFromJson(data.getData(), GetCompanyEmployeesDTO.class);
                            adapterLstEmployees.lstItems = myCompanyEmployeesDTO.getList();
                            adapterLstEmployees.notifyDataSetChanged();
                            // The empty-state text follows the server's total count, not the size
                            // of the list.
                            if (data.getTotalDataCount() == 0) {
                                txtNoEmployees.setVisibility(View.VISIBLE);
                            } else {
                                txtNoEmployees.setVisibility(View.GONE);
                            }
                        }



                        return null;
                    }
                });
            }catch (JSONException ex)
            {
                ex.printStackTrace();
            }

            lstViewEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Reads the tapped employee by position and passes that row's user id and full
                    // name under the USER_ID_PARAM and USER_NAME_PARAM keys.
                    EmployeeDTO employeeDTO = adapterLstEmployees.getItem(position);

                    Bundle bundle = new Bundle();
                    bundle.putInt("USER_ID_PARAM", employeeDTO.getUserId());
                    bundle.putString("USER_NAME_PARAM", employeeDTO.getFullName());

                    AntworkMainLeftDrawerActivity.redirectToFragment(PaymentTypesPermissionsFragment.class, bundle, true);
                }
            });
        }


        return rootView;
    }

    /*ADAPTER*/
    public class AdapterLstEmployees extends TNLBaseAdapterWithoutPaging<EmployeeDTO> {


        /**
         * Unpaged adapter; the load callback swaps its lstItems for a whole new list.
         */
        AdapterLstEmployees(Activity activity, ArrayList<EmployeeDTO> objects, int layoutId, Class viewHolderClass, Object parentController) {
            super(activity, objects, layoutId, viewHolderClass, parentController);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View returnView = super.getView(position, convertView, parent);

            // The holder is read from this.viewHolder after super.getView has run, so that order
            // must stay.
            PaymentPermissionsEmployeesListViewHolder viewHolder = (PaymentPermissionsEmployeesListViewHolder) this.viewHolder;

            EmployeeDTO employee = lstItems.get(position);
            viewHolder.txtName.setText(employee.getFullName());


            // Only the last row hides its separator; with three employees, position 2 hides it and
            // positions 0 and 1 show it. Setting visibility in both branches also resets recycled
            // rows.
            if (position == lstItems.size() - 1) {
                viewHolder.seperator.setVisibility(View.GONE);
            } else {
                viewHolder.seperator.setVisibility(View.VISIBLE);
            }

            return returnView;
        }


    }

    /*VIEW HOLDER*/
    public class PaymentPermissionsEmployeesListViewHolder extends BaseViewHolder
    {
        /**
         * Both fields are public and are filled by id through the matching _ViewBinding class.
         */
        public TextView txtName;
        public View seperator;

        public PaymentPermissionsEmployeesListViewHolder (View itemView)
        {
            super(itemView);
        }
    }

}
