/*
 * Shows the company's employees for access control in a list, and each row opens a permissions
 * screen for that employee. A separate button revokes all access permissions after a confirmation
 * dialog. The view is inflated and wired only when rootView is null, so later calls return the
 * same view without repeating the request. The list is fetched in a single request. On success the
 * adapter's items are replaced, and either the main area or the empty message is shown depending
 * on the total count.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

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
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlEmployeeListFragment extends AntworkBaseFragment {
    private ListView lstViewEmployees;
    private AdapterLstEmployees adapterLstEmployees;
    private TextView txtNoEmployees, txtRevokeAccess;
    private LinearLayout llMainView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.office_control));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When rootView already exists, inflation, the employee request and listener wiring are
        // all skipped, and the list already loaded is kept as it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_room_control_employee_list, container, false);
            lstViewEmployees = rootView.findViewById(R.id.lstViewEmployees);
            txtNoEmployees = rootView.findViewById(R.id.txtNoEmployees);
            txtRevokeAccess = rootView.findViewById(R.id.txtRevokeAccess);
            llMainView = rootView.findViewById(R.id.llMainView);
            // The adapter starts with an empty list so the ListView has a valid adapter before the
            // response arrives.
            adapterLstEmployees = new AdapterLstEmployees(getActivity(), new ArrayList<EmployeeDTO>(), R.layout.adapter_lst_room_control_employee,
                     RoomControlEmployeesListViewHolder.class, this);
            lstViewEmployees.setAdapter(adapterLstEmployees);

            /* Lấy danh sách nhân viên*/
            try {
                JSONObject dataObj = APIHelper.getLoggedAPIParam(getContext());
                dataObj.put("PageIndex", 0);
                // Page index 0 with a page size of 9999 asks for everything in one page, which
                // suits an adapter that does no paging.
                dataObj.put("PageSize", 9999);
                AntworkApiHelper.CreateAntworkAPIRequest("companies/GetAccessControlCompanyEmployees", dataObj, this, true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO result){
                        // On an unsuccessful response nothing below runs, so the list stays empty
                        // and the visibility set by the layout is left unchanged.
                        if (AppHelper.isResponseSuccessful(result, getActivity())) {
                            GetCompanyEmployeesDTO responseDTO = AppHelper.getObjectFromJson(result.getData(), GetCompanyEmployeesDTO.class);
                            // The whole list reference is swapped, so notifyDataSetChanged is
                            // needed for the ListView to redraw with the new items.
                            adapterLstEmployees.lstItems = responseDTO.getList();
                            adapterLstEmployees.notifyDataSetChanged();

                            // Visibility follows the server's total count, not the size of the
                            // received list. For example, a total of 0 shows txtNoEmployees and
                            // hides llMainView.
                            if (result.getTotalDataCount() == 0) {
                                txtNoEmployees.setVisibility(View.VISIBLE);
                                llMainView.setVisibility(View.GONE);
                            } else {
                                txtNoEmployees.setVisibility(View.GONE);
                                llMainView.setVisibility(View.VISIBLE);
                            }
                        }
                        return null;
                    }
                });
            } catch (JSONException e) {
                // If the parameters cannot be built, the request is never sent and the list stays
                // empty.
                e.printStackTrace();
            }

            /* Xử lý khi click vào 1 item người dùng*/
            lstViewEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes straight into the adapter's current items. Only the
                    // user id and the full name are passed on.
                    EmployeeDTO employeeDTO = adapterLstEmployees.getItem(position);
                    Bundle bundle = new Bundle();
                    // The bundle keys are plain strings, so renaming one means changing it
                    // wherever the bundle is read.
                    bundle.putInt("USER_ID_PARAM", employeeDTO.getUserId());
                    bundle.putString("USER_NAME_PARAM", employeeDTO.getFullName());
                    AntworkMainLeftDrawerActivity.redirectToFragment(RoomControlPermissionsFragment.class, bundle, true);
                }
            });

            /* Xử lý khi nhấn nút thu hồi mọi quyền truy cập*/

            txtRevokeAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parameters are built when the button is clicked and captured as final so
                    // the confirm callback can send them.
                    final JSONObject dataObj = APIHelper.getLoggedAPIParam(getContext());
                    AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.heads_up), getString(R.string.revoke_access_permissions_confirm), getString(R.string.yep), getString(R.string.nope), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The request is sent only if the user confirms. The employee list is
                            // not fetched again afterwards.
                            AntworkApiHelper.CreateAntworkAPIRequest("companies/RevokeAllAccessPermissions", dataObj, RoomControlEmployeeListFragment.this, true, true, false, new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO result) {
                                    if (AppHelper.isResponseSuccessful(result, getActivity()))
                                        AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.access_control_revoked_info), getString(R.string.alrighty), getString(R.string.got_it), null, false, 0);
                                    return null;
                                }
                            });
                            return null;
                        }
                    }, null, 3, 0, false);
                }
            });
        }
        return rootView;
    }

    /**
     * Holds one row's name text and separator. Both fields are filled by the view binding class
     * for this holder, using their ids.
     */
    public class RoomControlEmployeesListViewHolder extends BaseViewHolder {
        /* Views */

        @BindView(R.id.txtName)
        public TextView txtName;

        @BindView(R.id.seperator)
        public View seperator;

        /* End Views */

        public RoomControlEmployeesListViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Relies on the base adapter to inflate or reuse the cell and to set viewHolder, which getView
     * then reads after calling super.
     */
    public class AdapterLstEmployees extends TNLBaseAdapterWithoutPaging<EmployeeDTO> {
        AdapterLstEmployees(Activity context, ArrayList<EmployeeDTO> lstItems, int cellResourceId, Class viewHolderType, Object refObject) {
            super(context, lstItems, cellResourceId, viewHolderType, refObject);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cellView = super.getView(position, convertView, parent);
            // The cast holds because the adapter is built with
            // RoomControlEmployeesListViewHolder.class as its holder type.
            RoomControlEmployeesListViewHolder viewHolder = (RoomControlEmployeesListViewHolder) this.viewHolder;
            EmployeeDTO dto = lstItems.get(position);

            viewHolder.txtName.setText(dto.getFullName());

            // Handle separator visibility for the last item
            if (position == (lstItems.size() - 1)) {
                viewHolder.seperator.setVisibility(View.GONE); // Hide separator for the last item
            } else {
                // Both branches are needed because cells are recycled. Without this one, a view
                // reused from the last row would keep its separator hidden in a middle position.
                viewHolder.seperator.setVisibility(View.VISIBLE); // Show separator for all other items
            }
            return cellView;
        }
    }
}
