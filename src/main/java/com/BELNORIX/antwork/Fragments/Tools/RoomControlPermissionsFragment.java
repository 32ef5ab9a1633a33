/*
 * Shows, for one user, the access addresses of each access-control resource in the selected space,
 * grouped into one tab per resource, each address with an on/off switch. onCreateView builds the
 * views and requests the resources. The response callback stores them and calls initListView,
 * which builds the tabs and fills the adapter from the first one. Switch changes write straight
 * into the address objects and enable the submit button. Submit sends the items of the tab
 * currently shown. The button's tag holds the shown resource's id, which keys
 * btnSubmitStateHashmap so that each tab remembers whether it was edited.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BELNORIX.antwork.DTOs.AccessControlResourceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlPermissionsFragment extends AntworkBaseFragment {


    /**
     * Must run only after lstAccessControlResourceDTOs is filled. It is called from the fetch
     * callback only when that list is non-empty, so the first tab always exists here.
     */
    private void initListView() {
        adapter = new RoomControlPermissionsAdapter(getActivity(), new ArrayList<>(), R.layout.adapter_lst_room_control_permission, RoomControlPermissionsViewHolder.class, this);

        lstViewRoomControlPermissions.setAdapter(adapter);

        // Clearing first keeps the tab strip from holding duplicate tabs if this method runs
        // again.
        llTabsContainer.removeAllViews();
        // With a single resource there is nothing to switch between, so the tab strip is hidden.
        if (lstAccessControlResourceDTOs.size() == 1)
            llTabsContainer.setVisibility(View.GONE);
        else
            llTabsContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < lstAccessControlResourceDTOs.size(); i++) {
            final RelativeLayout rlTabResourceTemplate = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.room_control_tab_template, llTabsContainer, false);
            final TextView txtViewResourceName = (TextView) rlTabResourceTemplate.findViewById(R.id.txtViewResourceName);
            final View lineUnderTab = rlTabResourceTemplate.findViewById(R.id.lineUnderTab);
            final AccessControlResourceDTO accessControlResourceDTO = lstAccessControlResourceDTOs.get(i);

            txtViewResourceName.setText(accessControlResourceDTO.getDisplayName());

            // Restyles the tabs, swaps this tab's list into the adapter and resets the submit
            // button. The button is re-enabled only if this resource was edited earlier.
            rlTabResourceTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectAllTabResource();
                    selectTabResource(rlTabResourceTemplate);
                    // This is the same list object stored at the end of the loop and held by the
                    // DTO. Switch edits made on this tab are therefore still there when the user
                    // comes back.
                    ArrayList<AccessControlResourceDTO.AccessControlResourceAddressDTO> lstItems = (ArrayList<AccessControlResourceDTO.AccessControlResourceAddressDTO>) rlTabResourceTemplate.getTag(R.id.LIST_ROOM_CONTROLS_TAG);
                    adapter.lstItems = lstItems;
                    adapter.notifyDataSetChanged();
                    // Disabling comes first, so a tab that is empty or not yet edited always shows
                    // submit as disabled.
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
                    if (lstItems.isEmpty())
                        txtViewNoAccessAvailable.setVisibility(View.VISIBLE);
                    else {
                        txtViewNoAccessAvailable.setVisibility(View.GONE);
                        // The id is stored as a String, for example resource 7 becomes "7". That
                        // string is the key the switch listener writes into btnSubmitStateHashmap.
                        btnSubmit.setTag(String.valueOf(accessControlResourceDTO.getResourceId()));
                        // The null check is needed because the map has no entry for a resource
                        // until one of its switches changes. Unboxing a missing Boolean would
                        // throw.
                        if (btnSubmitStateHashmap.get(btnSubmit.getTag()) != null && btnSubmitStateHashmap.get(btnSubmit.getTag()))
                            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                    }
                }
            });

            ArrayList<AccessControlResourceDTO.AccessControlResourceAddressDTO> lstAccessAddresses = accessControlResourceDTO.lstAccessAddresses;
            // The first resource is shown on load with the same steps as a tab click, minus
            // deselecting.
            if (i == 0) {// first item is the selected one
                txtViewResourceName.setTypeface(lookAndFeelHelper.getSourceSansProBold());
                // The underline marks the selected tab only when there is more than one tab to
                // choose from.
                if (lstAccessControlResourceDTOs.size() > 1)
                    lineUnderTab.setVisibility(View.VISIBLE);
                adapter.lstItems = lstAccessAddresses;
                adapter.notifyDataSetChanged();
                if (lstAccessAddresses.isEmpty())
                    txtViewNoAccessAvailable.setVisibility(View.VISIBLE);
                else {
                    txtViewNoAccessAvailable.setVisibility(View.GONE);
                    btnSubmit.setTag(String.valueOf(accessControlResourceDTO.getResourceId()));
                    if (btnSubmitStateHashmap.get(btnSubmit.getTag()) != null && btnSubmitStateHashmap.get(btnSubmit.getTag()))
                        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                }
            }
            // The list is attached to the tab view so the click listener can fetch it later
            // without an index.
            rlTabResourceTemplate.setTag(R.id.LIST_ROOM_CONTROLS_TAG, lstAccessAddresses);
            llTabsContainer.addView(rlTabResourceTemplate);
        }
    }

    /**
     * This only adds the selected styling. Callers clear the other tabs first with
     * deselectAllTabResource.
     */
    private void selectTabResource(RelativeLayout relativeLayout) {
        TextView txtViewResourceName = relativeLayout.findViewById(R.id.txtViewResourceName);
        txtViewResourceName.setTypeface(lookAndFeelHelper.getSourceSansProBold());
        View lineUnderTab = relativeLayout.findViewById(R.id.lineUnderTab);
        if (lstAccessControlResourceDTOs.size() > 1)
            lineUnderTab.setVisibility(View.VISIBLE);

    }

    /**
     * Every tab goes back to the regular font. The underline is made INVISIBLE rather than GONE,
     * so it keeps its space in the layout.
     */
    private void deselectAllTabResource() {
        for (int i = 0; i < llTabsContainer.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) llTabsContainer.getChildAt(i);
            TextView txtViewResourceName = relativeLayout.findViewById(R.id.txtViewResourceName);
            View lineUnderTab = relativeLayout.findViewById(R.id.lineUnderTab);

            txtViewResourceName.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            lineUnderTab.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires a USER_NAME_PARAM string argument. A missing one makes toLowerCase throw.
        AntworkAppHelper.setActionBarTitle(getActivity(), getArguments().getString("USER_NAME_PARAM").toLowerCase());
    }

    private LinearLayout llTabsContainer;
    private ListView lstViewRoomControlPermissions;
    private TextView txtViewNoAccessAvailable;
    private Button btnSubmit;
    private RoomControlPermissionsAdapter adapter;
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    private ArrayList<AccessControlResourceDTO> lstAccessControlResourceDTOs;
    /**
     * Maps a resource id string to true once any switch under that resource has changed. This
     * class only ever stores true in it.
     */
    private HashMap<String, Boolean> btnSubmitStateHashmap;
    /**
     * Read from the arguments once and sent in both the fetch and the update request.
     */
    private int userId;


    /**
     * These values are compared with getAddressAccessTypeId in getView to choose a row's icon.
     */
    private static final int Light_Access_Control_Type = 1;
    private static final int Ac_Access_Control_Type = 2;
    private static final int Door_Access_Control_type = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached. View lookup, listeners and the fetch happen only on the first
        // call, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_room_control_permissions, container, false);

            llTabsContainer = (LinearLayout) rootView.findViewById(R.id.llTabsContainer);
            lstViewRoomControlPermissions = (ListView) rootView.findViewById(R.id.lstViewRoomControlPermissions);
            txtViewNoAccessAvailable = (TextView) rootView.findViewById(R.id.txtViewNoAccessAvailable);
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
            lstAccessControlResourceDTOs = new ArrayList<>();
            btnSubmitStateHashmap = new HashMap<>();
            userId = getArguments().getInt("USER_ID_PARAM");
            // Submit starts disabled and is enabled only by a switch change or by returning to an
            // edited tab.
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only adapter.lstItems is sent, which is the tab currently shown. Edits on
                    // other tabs are not included in this request.
                    ArrayList<AccessControlResourceDTO.AccessAddressPermissionHasAccess> accessAddressList = new ArrayList<>();
                    for (AccessControlResourceDTO.AccessControlResourceAddressDTO accessControlResourceAddressDTO : adapter.lstItems) {

                        accessAddressList.add(new AccessControlResourceDTO.AccessAddressPermissionHasAccess(accessControlResourceAddressDTO.getAccessResourceAddressId(), accessControlResourceAddressDTO.isHasAccess()));
                    }

                    try {
                        JSONObject params = APIHelper.getLoggedAPIParam(getContext());

                        params.put("UserId", userId);
                        // Gson produces a JSON string. Parsing it into a JSONArray nests it in the
                        // params as an array, not as a quoted string.
                        params.put("AccessAddressResourcePermissionList", new JSONArray(new Gson().toJson(accessAddressList)));

                        // On success only a toast is shown. The button state and the map are left
                        // as they are.
                        APIHelper.CreatePortalAPIRequest("companies/UpdateCompanyAccessResourcePermission", params, RoomControlPermissionsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO response) {
                                if (AppHelper.isResponseSuccessful(response, getActivity())) {
                                    Toast.makeText(getContext(), getString(R.string.UIMessages_access_control_permission_success), Toast.LENGTH_LONG).show();
                                }

                                return null;
                            }
                        });

                    } catch (JSONException e) {

                        // If building params fails, the request is never sent and the error is
                        // only printed.
                        e.printStackTrace();
                    }


                }
            });

            // If a put fails, the exception is only printed and the fetch below still goes out
            // with the params added so far.
            JSONObject params = APIHelper.getLoggedAPIParam(getContext());
            try {
                params.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
                params.put("UserId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            AntworkApiHelper.CreatePortalAPIRequest("companies/GetCompanyEmployeeAccessControlResources", params, this, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO response) {
                    // An empty result shows the no-access message and skips initListView. No tabs
                    // are built and submit stays disabled.
                    if (AppHelper.isResponseSuccessful(response, getContext())) {
                        lstAccessControlResourceDTOs = AppHelper.getArrayListFromJsonObject(response.getData(), AccessControlResourceDTO.class);
                        if (lstAccessControlResourceDTOs.isEmpty())
                            txtViewNoAccessAvailable.setVisibility(View.VISIBLE);
                        else {
                            txtViewNoAccessAvailable.setVisibility(View.GONE);
                            initListView();
                        }
                    }
                    return null;
                }
            });

        }
        return rootView;
    }


    //region Adapter Area
    public class RoomControlPermissionsAdapter extends TNLBaseAdapterWithoutPaging<AccessControlResourceDTO.AccessControlResourceAddressDTO> {

        RoomControlPermissionsAdapter(Activity context, ArrayList<AccessControlResourceDTO.AccessControlResourceAddressDTO> lstItems, int resourceID, Class<? extends BaseViewHolder> viewHolderClass, Object fragment) {
            super(context, lstItems, resourceID, viewHolderClass, fragment);
        }


        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // This relies on the base adapter's viewHolder field referring to this row's holder
            // once super.getView returns.
            convertView = super.getView(position, convertView, parent);
            final AccessControlResourceDTO.AccessControlResourceAddressDTO addressDTO = lstItems.get(position);
            RoomControlPermissionsViewHolder viewHolder = (RoomControlPermissionsViewHolder) this.viewHolder;
            viewHolder.txtAddressName.setText(addressDTO.getAccessResourceName());

            // Light (1) and AC (2) icons use their natural width. Door (3) and any other type use
            // 40dp, and unknown types show a transparent image.
            if (addressDTO.getAddressAccessTypeId() == Light_Access_Control_Type) {
                viewHolder.imgViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_lamp_access_control));
                viewHolder.imgViewIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (addressDTO.getAddressAccessTypeId() == Ac_Access_Control_Type) {
                viewHolder.imgViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ac_access_control));
                viewHolder.imgViewIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (addressDTO.getAddressAccessTypeId() == Door_Access_Control_type) {
                viewHolder.imgViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_door_access_control));
                viewHolder.imgViewIcon.getLayoutParams().width = AppHelper.dipsToPixels(getContext(), 40);
            } else {
                viewHolder.imgViewIcon.setImageResource(android.R.color.transparent);
                viewHolder.imgViewIcon.getLayoutParams().width = AppHelper.dipsToPixels(getContext(), 40);
            }

            // clear the listener so restoring the checked state does not count as a change
            viewHolder.permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            // This fires the empty listener set just above, not the one that marks the row as
            // changed.
            viewHolder.permissionSwitch.setChecked(addressDTO.isHasAccess());
            // The toggle updates the DTO in the list shared with the tab's tag. It then enables
            // submit and marks the shown resource as edited.
            viewHolder.permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    addressDTO.setHasAccess(isChecked);
                    // I want to activate the button here
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                    // The key is the resource id put on the button when a tab with items was
                    // selected. A row can only exist on such a tab, so the tag is set here.
                    btnSubmitStateHashmap.put((String) btnSubmit.getTag(), true);
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }
    }

    /**
     * The fields are filled from the row layout by
     * RoomControlPermissionsFragment$RoomControlPermissionsViewHolder_ViewBinding using these ids.
     */
    public class RoomControlPermissionsViewHolder extends BaseViewHolder {

        @BindView(R.id.txtAddressName)
        public TextView txtAddressName;

        @BindView(R.id.imgViewIcon)
        public ImageView imgViewIcon;

        @BindView(R.id.permissionSwitch)
        public Switch permissionSwitch;

        public RoomControlPermissionsViewHolder(View convertView) {
            super(convertView);
        }
    }
    //endregion
}
