/*
 * Loads the access-control resources of the selected space, shows one tab per resource and lists
 * each tab's light and air-conditioning controls in an expandable list, sending every tap on a
 * control to the server. onViewCreated starts the request, and its success callbacks pass the
 * answer to handleData, which filters it and calls initListView. initListView builds each tab's
 * nested row lists, stores them on the tab view as a tag and binds the first tab's lists to a
 * RoomControlListViewAdapter; tapping a tab binds a new adapter to that tab's lists. The adapter's
 * getChildView picks a row layout by row type and wires taps to processAction. On success,
 * processAction edits the bound lists in place, so the tab tag sees the same rows later.
 */
package com.BELNORIX.antwork.Fragments.Tools;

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
import com.BELNORIX.antwork.DTOs.AccessControlResourceDTO;
import com.BELNORIX.antwork.DTOs.ControlPropertyListViewIDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlFragment extends AntworkBaseFragment {

    /**
     * Upper bound reported by getChildTypeCount; the list framework needs every child type to lie
     * between 0 and this value minus one, so it must stay above the largest row type id used here,
     * which is 5.
     */
    private final static int TOTAL_NUM_ROWS_TYPE = 6;
    /**
     * Row type ids stored in each ControlPropertyListViewIDTO and returned by getChildType;
     * getChildView and processAction branch on them. A light address yields one row of type 0, an
     * AC address yields rows of types 1, 2 and 3, and each last-modified entry yields a row of
     * type 5.
     */
    private final static int ACCESS_CONTROL_LAMP_ROW_TYPE = 0;
    private final static int ACCESS_CONTROL_AC_SWITCH_ROW_TYPE = 1;
    private final static int ACCESS_CONTROL_AC_TEMP_ROW_TYPE = 2;
    private final static int ACCESS_CONTROL_AC_FAN_ROW_TYPE = 3;
    private final static int ACCESS_CONTROL_LAST_MODIFIED_ACTION_TYPE = 5;
    /**
     * ActionId values sent by processAction: ON and OFF come straight from the switch rows, while
     * the temperature and fan rows send their own ActionId together with a separate Value.
     */
    private final static int ON_ACTION = 1;
    private final static int OFF_ACTION = 2;
    private final static int TEMPERATURE_ACTION = 3;
    private final static int FAN_SPEED_ACTION = 4;
    /**
     * Fan speed values sent as Value with FAN_SPEED_ACTION when the low, medium or high button is
     * tapped.
     */
    private final static int LOW_FAN_AC_VALUE = 0;
    private final static int HIGH_FAN_AC_VALUE = 100;
    private final static int MEDIUM_FAN_AC_VALUE = 50;
    /**
     * Inclusive bounds for the temperature row: minus never goes below 19 and plus never above 29,
     * and the first tap on an empty display jumps straight to the matching bound.
     */
    private final static int MIN_AC_TEMP = 19;
    private final static int MAX_AC_TEMP = 29;
    /**
     * Compared with each address's getAddressAccessTypeId; addresses of any other type id produce
     * no group and no last-modified rows.
     */
    private final static int Light_Access_Control_Type = 1;
    private final static int Ac_Access_Control_Type = 2;


    /**
     * Replaced by each successful answer in handleData; its size also decides whether the selected
     * tab shows its underline, which only happens when there is more than one tab.
     */
    private ArrayList<AccessControlResourceDTO> lstAccessControlResourceDTOs;
    private LinearLayout llTabsContainer;
    private ExpandableListView lstViewRoomControl;
    private TextView txtViewNoAccessAvailable;
    /**
     * Supplies the bold typeface for the selected tab and the regular one for the others.
     */
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    /**
     * Shared by every temperature row and never cancelled; each row's holder lets at most one
     * first-stage task wait on it at a time.
     */
    Timer buttonTimer = new Timer();

    /**
     * Inflates the layout whose views onViewCreated looks up by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_control, container, false);
    }

    /**
     * Hides the activity's small loader on every pause, whatever request showed it, so it does not
     * stay up after the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        AntworkMainLeftDrawerActivity.showHideSmallLoader(getActivity(), false);
    }

    /**
     * Binds the tab container, list and empty-message views, then requests the resources of the
     * selected space; nothing is shown in the list until a successful answer reaches handleData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.office_control));

        llTabsContainer = (LinearLayout) view.findViewById(R.id.llTabsContainer);
        lstViewRoomControl = (ExpandableListView) view.findViewById(R.id.lstViewRoomControl);
        txtViewNoAccessAvailable = (TextView) view.findViewById(R.id.txtViewNoAccessAvailable);
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());

        lstAccessControlResourceDTOs = new ArrayList<>();

        // Starts from the logged-in request parameters and adds the selected space, so the server
        // answers for that space only.
        final JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
        try {
            // If adding SpaceId fails, the exception is printed and the request below is still
            // sent with the remaining parameters.
            jsonObject.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks do the same work, so handleData can run more than once for a single view
        // creation; initListView therefore clears the old tabs before adding new ones.
        AntworkApiHelper.CreateAntworkAPIRequest("accesscontrol/GetAccessControlResources",
                jsonObject, getActivity(), true, true, true, AntworkAppHelper.DEFAULT_CACHE_UPDATE_TIMER, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO oAPIResponseDTO) {
                        // An unsuccessful answer leaves the screen as it was, with no list or
                        // empty message set here.
                        if (AppHelper.isResponseSuccessful(oAPIResponseDTO, getContext()))
                            handleData(oAPIResponseDTO);
                        return null;
                    }
                }, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO oAPIResponseDTO) {
                        if (AppHelper.isResponseSuccessful(oAPIResponseDTO, getContext()))
                            handleData(oAPIResponseDTO);
                        return null;
                    }
                });
    }

    /**
     * Initializes the data by adding the tabs depending on the locations, and also initializing the listview.
     *
     * @param oAPIResponseDTO
     */
    private void handleData(APIResponseDTO oAPIResponseDTO) {
        // Parses the answer's data into resource DTOs, replacing whatever an earlier answer left
        // in the field.
        lstAccessControlResourceDTOs = AppHelper.getArrayListFromJsonObject(oAPIResponseDTO.getData(), AccessControlResourceDTO.class);

        // Remove all resources without access addresses.
        if (lstAccessControlResourceDTOs.size() > 1) {
            // Candidates are gathered first and removed afterwards, since removing from the list
            // while the for-each loop walks it would throw a ConcurrentModificationException.
            ArrayList<AccessControlResourceDTO> lstResourcesToBeRemoved = new ArrayList<>();
            for (AccessControlResourceDTO resources : lstAccessControlResourceDTOs) {
                if (resources.lstAccessAddresses.isEmpty()) {
                    lstResourcesToBeRemoved.add(resources);
                }
            }
            if (!lstResourcesToBeRemoved.isEmpty()) {
                lstAccessControlResourceDTOs.removeAll(lstResourcesToBeRemoved);
            }
        }
        // Shows the no-access message instead of the list when nothing is left, for example when
        // every resource in a multi-resource answer had no addresses.
        if (lstAccessControlResourceDTOs.isEmpty()) {
            txtViewNoAccessAvailable.setVisibility(View.VISIBLE);
            lstViewRoomControl.setVisibility(View.GONE);
        } else {
            txtViewNoAccessAvailable.setVisibility(View.GONE);
            lstViewRoomControl.setVisibility(View.VISIBLE);
            initListView();
        }
    }

    /**
     * This function initializes the list view (if only one tab then it will fill the list with all the controls,
     * otherwise it will show each tab control data in the list view).
     * The controls in the list view are populated based on the type of access address resource
     * and the types of controllers related to it.
     */
    private void initListView() {
        // Clears the tabs of an earlier answer, as a changed live answer builds them again.
        llTabsContainer.removeAllViews();
        // Counts office resources across the whole answer; only when exactly one exists is that
        // tab titled with the my-office string. With two offices, both tabs show their display
        // names.
        int officeCounter = 0;
        for (AccessControlResourceDTO accessControlResourceDTO : lstAccessControlResourceDTOs) {
            if (accessControlResourceDTO.isOffice()) {
                officeCounter++;
            }
        }
        // Each pass builds one tab view and its group list, tags the tab with the list and adds
        // the tab to the container in answer order.
        for (int i = 0; i < lstAccessControlResourceDTOs.size(); i++) {
            // Outer list holds one group per light or AC address of this resource; each inner list
            // holds that group's rows.
            final ArrayList<ArrayList<ControlPropertyListViewIDTO>> lstChildControls = new ArrayList<>();
            final AccessControlResourceDTO accessControlResourceDTO = lstAccessControlResourceDTOs.get(i);
            final RelativeLayout rlTabResourceTemplate = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.room_control_tab_template, llTabsContainer, false);
            TextView txtViewResourceName = (TextView) rlTabResourceTemplate.findViewById(R.id.txtViewResourceName);
            View viewTimeSeparator = rlTabResourceTemplate.findViewById(R.id.lineUnderTab);
            if(accessControlResourceDTO.isOffice() && officeCounter == 1){
                txtViewResourceName.setText(R.string.my_office);
            }else {
                txtViewResourceName.setText(accessControlResourceDTO.getDisplayName());
            }
            // The listener reads the row lists back from the tab's tag, which is set further down
            // before the tab is added, so the tag is always present by the time a tap can arrive.
            rlTabResourceTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectAllTabResource();
                    selectTabResource(rlTabResourceTemplate);
                    // The tag holds the same list object the first adapter was given, so
                    // last-modified rows changed by processAction are still there when the tab is
                    // chosen again.
                    ArrayList<ArrayList<ControlPropertyListViewIDTO>> lstObjects = (ArrayList<ArrayList<ControlPropertyListViewIDTO>>) rlTabResourceTemplate.getTag(R.id.LIST_ROOM_CONTROLS_TAG);
                    RoomControlListViewAdapter adapter = new RoomControlListViewAdapter(lstObjects);
                    lstViewRoomControl.setAdapter(adapter);
                    // Expands every group at once so all rows are visible without tapping the
                    // group headers.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        lstViewRoomControl.expandGroup(i);
                    }
                    // A tab whose resource has no light or AC addresses has no groups, so the
                    // empty message replaces the list.
                    if (lstObjects.isEmpty()) {
                        txtViewNoAccessAvailable.setVisibility(View.VISIBLE);
                        lstViewRoomControl.setVisibility(View.GONE);
                    } else {
                        txtViewNoAccessAvailable.setVisibility(View.GONE);
                        lstViewRoomControl.setVisibility(View.VISIBLE);
                    }
                }
            });
            ArrayList<AccessControlResourceDTO.AccessControlResourceAddressDTO> lstAccessControlResourceAddressDTOs = accessControlResourceDTO.lstAccessAddresses;
            // First pass counts the lights and the ACs of this resource; these counts decide the
            // onlyItem flag set on the rows in the second pass.
            int acCounter = 0;
            int lightCounter = 0;
            // Example: two lights and one AC give lightCounter 2 and acCounter 1, so both lamp
            // rows show their address names while the single AC switch row hides its name.
            for (AccessControlResourceDTO.AccessControlResourceAddressDTO addressDTO : lstAccessControlResourceAddressDTOs) {
                int accessAddressTypeId = addressDTO.getAddressAccessTypeId();
                if (accessAddressTypeId == Light_Access_Control_Type) {
                    lightCounter++;
                } else if (accessAddressTypeId == Ac_Access_Control_Type) {
                    acCounter++;
                }
            }

            // Second pass turns each address into its own group; rows of one address always share
            // its address id, which processAction relies on to find the group again.
            for (AccessControlResourceDTO.AccessControlResourceAddressDTO addressDTO : lstAccessControlResourceAddressDTOs) {
                int accessAddressTypeId = addressDTO.getAddressAccessTypeId();
                // Both lists are created for every address, but only the one matching its type is
                // added as a group; the other is left unused.
                final ArrayList<ControlPropertyListViewIDTO> lstLightChildControl = new ArrayList<>();
                final ArrayList<ControlPropertyListViewIDTO> lstAcChildControl = new ArrayList<>();
                if (accessAddressTypeId == Light_Access_Control_Type) {
                    ControlPropertyListViewIDTO controlPropertyListViewIDTO = new ControlPropertyListViewIDTO();
                    controlPropertyListViewIDTO.setAccessResourceAddressId(addressDTO.getAccessResourceAddressId());
                    controlPropertyListViewIDTO.setLstViewRowTypeId(ACCESS_CONTROL_LAMP_ROW_TYPE);
                    controlPropertyListViewIDTO.setAccessResourceName(addressDTO.getAccessResourceName());
                    lstLightChildControl.add(controlPropertyListViewIDTO);
                    // Runs over the single lamp row just added, marking it the only item when the
                    // resource has one light.
                    for (ControlPropertyListViewIDTO controlPropertyListViewID : lstLightChildControl) {
                        if (lightCounter > 1) {
                            controlPropertyListViewID.setOnlyItem(false);
                        } else {
                            controlPropertyListViewID.setOnlyItem(true);
                        }
                    }
                    // The group is added before the last-modified rows are appended below; because
                    // the same list object is added, those rows still end up inside the group.
                    lstChildControls.add(lstLightChildControl);
                } else if (accessAddressTypeId == Ac_Access_Control_Type) {
                    // An AC address gets three rows in a fixed order: switch, temperature, fan.
                    // The switch row comes first, so get(0) of an AC group is always the switch
                    // row.
                    ControlPropertyListViewIDTO controlPropertyListViewIDTOAcSwitch = new ControlPropertyListViewIDTO();
                    controlPropertyListViewIDTOAcSwitch.setAccessResourceAddressId(addressDTO.getAccessResourceAddressId());
                    controlPropertyListViewIDTOAcSwitch.setLstViewRowTypeId(ACCESS_CONTROL_AC_SWITCH_ROW_TYPE);
                    controlPropertyListViewIDTOAcSwitch.setAccessResourceName(addressDTO.getAccessResourceName());

                    ControlPropertyListViewIDTO controlPropertyListViewIDTOAcTemp = new ControlPropertyListViewIDTO();
                    controlPropertyListViewIDTOAcTemp.setAccessResourceAddressId(addressDTO.getAccessResourceAddressId());
                    controlPropertyListViewIDTOAcTemp.setLstViewRowTypeId(ACCESS_CONTROL_AC_TEMP_ROW_TYPE);
                    controlPropertyListViewIDTOAcTemp.setAccessResourceName(addressDTO.getAccessResourceName());

                    ControlPropertyListViewIDTO controlPropertyListViewIDTOAcFan = new ControlPropertyListViewIDTO();
                    controlPropertyListViewIDTOAcFan.setAccessResourceAddressId(addressDTO.getAccessResourceAddressId());
                    controlPropertyListViewIDTOAcFan.setLstViewRowTypeId(ACCESS_CONTROL_AC_FAN_ROW_TYPE);
                    controlPropertyListViewIDTOAcFan.setAccessResourceName(addressDTO.getAccessResourceName());

                    lstAcChildControl.add(controlPropertyListViewIDTOAcSwitch);
                    lstAcChildControl.add(controlPropertyListViewIDTOAcTemp);
                    lstAcChildControl.add(controlPropertyListViewIDTOAcFan);

                    // All three AC rows get the same onlyItem flag, although only the switch row's
                    // view reads it.
                    for (ControlPropertyListViewIDTO controlPropertyListViewID : lstAcChildControl) {
                        if (acCounter > 1) {
                            controlPropertyListViewID.setOnlyItem(false);
                        } else {
                            controlPropertyListViewID.setOnlyItem(true);
                        }
                    }
                    lstChildControls.add(lstAcChildControl);
                }
                //region get latest modified information
                ArrayList<AccessControlResourceDTO.LastModifiedActionUserDTO> lstLastModifiedActionUsers = addressDTO.getLastModifiedActionUsers();
                for (AccessControlResourceDTO.LastModifiedActionUserDTO lastModifiedActionUser : lstLastModifiedActionUsers) {
                    ControlPropertyListViewIDTO controlPropertyListViewIDTO = new ControlPropertyListViewIDTO();
                    controlPropertyListViewIDTO.setAccessResourceAddressId(addressDTO.getAccessResourceAddressId());
                    controlPropertyListViewIDTO.setLstViewRowTypeId(ACCESS_CONTROL_LAST_MODIFIED_ACTION_TYPE);
                    controlPropertyListViewIDTO.setLastModifiedFirstName(lastModifiedActionUser.getUserFirstName());
                    controlPropertyListViewIDTO.setLastModifiedLastName(lastModifiedActionUser.getUserLastName());
                    controlPropertyListViewIDTO.setLastModifiedStatement(lastModifiedActionUser.getStatement());
                    controlPropertyListViewIDTO.setLastModifiedImageUrl(lastModifiedActionUser.getImageUrl());

                    // Addresses of other types have no group, so their last-modified rows are
                    // built and dropped.
                    if (accessAddressTypeId == Light_Access_Control_Type) {
                        lstLightChildControl.add(controlPropertyListViewIDTO);
                    } else if (accessAddressTypeId == Ac_Access_Control_Type) {
                        lstAcChildControl.add(controlPropertyListViewIDTO);
                    }
                }
                //endregion get latest modified information
            }
            // Only initialize the first tab.
            if (i == 0) {
                // The first tab starts selected, in bold, with its underline shown only when there
                // is more than one tab.
                txtViewResourceName.setTypeface(lookAndFeelHelper.getSourceSansProBold());
                if (lstAccessControlResourceDTOs.size() > 1) {
                    viewTimeSeparator.setVisibility(View.VISIBLE);
                }
                // Binds the first tab's groups directly, without going through the tab's click
                // listener.
                RoomControlListViewAdapter adapter = new RoomControlListViewAdapter(lstChildControls);
                lstViewRoomControl.setAdapter(adapter);
                for (int i1 = 0; i1 < adapter.getGroupCount(); i1++) {
                    lstViewRoomControl.expandGroup(i1);
                }

                // Same empty check as in the tab listener, applied to the first tab.
                if (lstChildControls.isEmpty()) {
                    txtViewNoAccessAvailable.setVisibility(View.VISIBLE);
                    lstViewRoomControl.setVisibility(View.GONE);
                } else {
                    txtViewNoAccessAvailable.setVisibility(View.GONE);
                    lstViewRoomControl.setVisibility(View.VISIBLE);
                }
            }
            // Stores this tab's group list on the tab view so its click listener can bind it
            // later.
            rlTabResourceTemplate.setTag(R.id.LIST_ROOM_CONTROLS_TAG, lstChildControls);
            // Tabs are added in answer order, so the first tab added is the one selected at the
            // start.
            llTabsContainer.addView(rlTabResourceTemplate);
        }
    }

    /**
     * Sets all the tabs (sections) in the UI to unSelected.
     */
    private void deselectAllTabResource() {
        // Every child of the container is cast to RelativeLayout; this holds because initListView
        // clears the container and adds only tab templates.
        for (int i = 0; i < llTabsContainer.getChildCount(); i++) {
            final RelativeLayout rlTabResourceTemplate = (RelativeLayout) llTabsContainer.getChildAt(i);
            TextView txtViewResourceName = (TextView) rlTabResourceTemplate.findViewById(R.id.txtViewResourceName);
            View viewTimeSeparator = rlTabResourceTemplate.findViewById(R.id.lineUnderTab);
            txtViewResourceName.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            // INVISIBLE keeps the underline's space, so tab heights do not change between selected
            // and unselected.
            viewTimeSeparator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the passed rlTabResourceTemplate (tab) to selected true.
     *
     * @param rlTabResourceTemplate
     */
    private void selectTabResource(RelativeLayout rlTabResourceTemplate) {
        // Only marks the given tab; callers run deselectAllTabResource first so a single tab ends
        // up bold.
        TextView txtViewResourceName = (TextView) rlTabResourceTemplate.findViewById(R.id.txtViewResourceName);
        View viewTimeSeparator = rlTabResourceTemplate.findViewById(R.id.lineUnderTab);
        txtViewResourceName.setTypeface(lookAndFeelHelper.getSourceSansProBold());
        // With a single tab the underline stays hidden, matching how initListView sets up the
        // first tab.
        if (lstAccessControlResourceDTOs.size() > 1) {
            viewTimeSeparator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This adapter class is used to display the controller elements in the list view.
     */
    private class RoomControlListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Groups of rows for one tab; this is the same list object stored on the tab's tag, and
         * processAction edits it in place after each successful action.
         */
        private ArrayList<ArrayList<ControlPropertyListViewIDTO>> lstObjects;

        public RoomControlListViewAdapter(ArrayList<ArrayList<ControlPropertyListViewIDTO>> lstObjects) {
            this.lstObjects = lstObjects;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lstObjects.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child and group id is 0; hasStableIds returns false, so the list does not rely
            // on these ids.
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.lstObjects.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The row type comes from the row's DTO, and the framework only hands back a recycled
            // convertView of that same type, so each branch can cast the view's tag to its own
            // holder class.
            final ControlPropertyListViewIDTO childControlProperty = (ControlPropertyListViewIDTO) getChild(groupPosition, childPosition);
            final int type = getChildType(groupPosition, childPosition);
            // One inflater serves every branch; the last-modified branch uses it on every call.
            final LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == ACCESS_CONTROL_LAMP_ROW_TYPE) {
                ViewHolderSwitchLamp holder;
                final View finalConvertView;
                // A fresh view gets its subviews looked up once and kept in a holder set as the
                // view's tag; a recycled view reuses that holder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_lst_lamp_type, parent, false);
                    holder = new ViewHolderSwitchLamp();

                    holder.radioBtnON = (LinearLayout) convertView.findViewById(R.id.radioBtnON);
                    holder.radioBtnOFF = (LinearLayout) convertView.findViewById(R.id.radioBtnOFF);
                    holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.imgViewIcon);
                    holder.txtAddressName = (TextView) convertView.findViewById(R.id.txtAddressName);
                    holder.actionsSeparator = convertView.findViewById(R.id.actionsSeparator);
                    holder.bottomSeparator = convertView.findViewById(R.id.bottomSeparator);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderSwitchLamp) convertView.getTag();
                }
                // Lamp rows show the separator between their actions and hide the bottom one, the
                // reverse of the AC switch row.
                holder.actionsSeparator.setVisibility(View.VISIBLE);
                holder.bottomSeparator.setVisibility(View.GONE);
                holder.imgViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_lamp_access_control));
                holder.imgViewIcon.setVisibility(View.VISIBLE);

                // Hides the address name when the resource has only one light, set from
                // lightCounter in initListView.
                if (childControlProperty.getOnlyItem()) {
                    holder.txtAddressName.setVisibility(View.GONE);
                } else {
                    holder.txtAddressName.setText(childControlProperty.getAccessResourceName());
                }
                // Final copies let the click listeners below capture this view and holder; the
                // listeners are set again on every bind, so they always refer to the row's current
                // DTO.
                finalConvertView = convertView;
                final ViewHolderSwitchLamp finalViewHolderSwitchLamp = holder;
                holder.radioBtnON.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a tap on ON, ON is disabled and OFF enabled, so a second tap on
                        // the same state does not send a new request. The button backgrounds are
                        // switched before the request goes out.
                        if (finalViewHolderSwitchLamp.radioBtnON.isEnabled()) {
                            finalViewHolderSwitchLamp.radioBtnOFF.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderSwitchLamp.radioBtnON.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Light_Access_Control_Type, type, ON_ACTION);
                        }
                        finalViewHolderSwitchLamp.radioBtnON.setEnabled(false);
                        finalViewHolderSwitchLamp.radioBtnOFF.setEnabled(true);
                    }
                });
                // Mirror of the ON listener: draws OFF as selected, sends OFF_ACTION and then
                // flips which of the two buttons is enabled.
                holder.radioBtnOFF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalViewHolderSwitchLamp.radioBtnOFF.isEnabled()) {
                            finalViewHolderSwitchLamp.radioBtnON.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderSwitchLamp.radioBtnOFF.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Light_Access_Control_Type, type, OFF_ACTION);
                        }
                        finalViewHolderSwitchLamp.radioBtnON.setEnabled(true);
                        finalViewHolderSwitchLamp.radioBtnOFF.setEnabled(false);
                    }
                });
            } else if (type == ACCESS_CONTROL_AC_SWITCH_ROW_TYPE) {
                // The AC switch reuses the lamp layout but has its own holder class, so a recycled
                // lamp view is never cast to this holder and the reverse.
                ViewHolderSwitchAc holder;
                final View finalConvertView;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_lst_lamp_type, parent, false);
                    holder = new ViewHolderSwitchAc();

                    holder.radioBtnON = (LinearLayout) convertView.findViewById(R.id.radioBtnON);
                    holder.radioBtnOFF = (LinearLayout) convertView.findViewById(R.id.radioBtnOFF);
                    holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.imgViewIcon);
                    holder.txtAddressName = (TextView) convertView.findViewById(R.id.txtAddressName);
                    holder.actionsSeparator = convertView.findViewById(R.id.actionsSeparator);
                    holder.bottomSeparator = convertView.findViewById(R.id.bottomSeparator);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderSwitchAc) convertView.getTag();
                }
                // The AC switch is the first of three AC rows, so it shows a bottom separator
                // instead of the action separator.
                holder.actionsSeparator.setVisibility(View.GONE);
                holder.bottomSeparator.setVisibility(View.VISIBLE);
                holder.imgViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ac_access_control));
                holder.imgViewIcon.setVisibility(View.VISIBLE);

                if (childControlProperty.getOnlyItem()) {
                    holder.txtAddressName.setVisibility(View.GONE);
                } else {
                    holder.txtAddressName.setText(childControlProperty.getAccessResourceName());
                }
                finalConvertView = convertView;
                final ViewHolderSwitchAc finalViewHolderSwitchAC = holder;
                holder.radioBtnON.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same enable logic as the lamp switch, sending ON_ACTION with the AC
                        // access type so processAction takes its AC branch.
                        if (finalViewHolderSwitchAC.radioBtnON.isEnabled()) {
                            finalViewHolderSwitchAC.radioBtnOFF.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderSwitchAC.radioBtnON.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, ON_ACTION);
                        }
                        finalViewHolderSwitchAC.radioBtnON.setEnabled(false);
                        finalViewHolderSwitchAC.radioBtnOFF.setEnabled(true);
                    }
                });
                holder.radioBtnOFF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalViewHolderSwitchAC.radioBtnOFF.isEnabled()) {
                            finalViewHolderSwitchAC.radioBtnOFF.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            finalViewHolderSwitchAC.radioBtnON.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, OFF_ACTION);
                        }
                        finalViewHolderSwitchAC.radioBtnON.setEnabled(true);
                        finalViewHolderSwitchAC.radioBtnOFF.setEnabled(false);
                    }
                });
            } else if (type == ACCESS_CONTROL_AC_TEMP_ROW_TYPE) {
                // The temperature row edits the number on screen at once and sends it later, as
                // described at its timer.
                ViewHolderTempAc holder;
                final View finalConvertView;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_lst_ac_temp_type, parent, false);
                    holder = new ViewHolderTempAc();

                    holder.llBtnMinus = (LinearLayout) convertView.findViewById(R.id.llBtnMinus);
                    holder.llBtnPlus = (LinearLayout) convertView.findViewById(R.id.llBtnPlus);
                    holder.txtViewTempValue = (TextView) convertView.findViewById(R.id.txtViewTempValue);
                    holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.imgViewIcon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderTempAc) convertView.getTag();
                }
                // The temperature and fan rows never read onlyItem, so they show no address name.
                holder.imgViewIcon.setVisibility(View.VISIBLE);

                finalConvertView = convertView;
                final ViewHolderTempAc finalViewHolderTempAc = holder;
                holder.llBtnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the text contains "--", no number is shown yet, so the first minus
                        // tap sets MIN_AC_TEMP (19) without parsing the text.
                        if (finalViewHolderTempAc.txtViewTempValue.getText().toString().contains("--")) {
                            finalViewHolderTempAc.txtViewTempValue.setText(String.valueOf(MIN_AC_TEMP));
                        } else {
                            // Parses the digits set by these handlers; at 19 nothing changes,
                            // while 22 becomes 21.
                            int temp = Integer.parseInt(finalViewHolderTempAc.txtViewTempValue.getText().toString());
                            if (temp > MIN_AC_TEMP)
                                finalViewHolderTempAc.txtViewTempValue.setText(String.valueOf(--temp));
                        }
                        // send the new temperature after a delay
                        if (!finalViewHolderTempAc.claimTempSend()) return;
                        buttonTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Taps on this row schedule nothing more while its first-stage
                                // task is pending, and this task then schedules a single send.
                                // Minus taps that land within 1250 ms of the first tap therefore
                                // become one request, sent about 2500 ms after that first tap.
                                // Tasks queued by other temperature rows are left alone.
                                finalViewHolderTempAc.releaseTempSend();

                                // The second stage reads the number when it runs, so the value
                                // sent is the one shown then, not the one at the time of the tap.
                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The Timer thread cannot touch views, so the send is
                                        // posted to the UI thread; if the fragment has no activity
                                        // any more, the send is skipped.
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Example: taps at 0 ms and 800 ms from 22 show 20;
                                                    // the first stage runs at 1250 ms and the send of 20
                                                    // at about 2500 ms.
                                                    processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, Integer.parseInt(finalViewHolderTempAc.txtViewTempValue.getText().toString()));
                                                }
                                            });
                                    }
                                }, 1250);
                            }
                        }, 1250);
                    }
                });
                // Minus and plus share the holder's flag, so a minus followed by a plus within the
                // window makes a single request that uses the minus timings and the last number
                // shown.
                holder.llBtnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no number yet, the first plus tap sets MAX_AC_TEMP (29); at 29
                        // further taps leave it unchanged.
                        if (finalViewHolderTempAc.txtViewTempValue.getText().toString().contains("--")) {
                            finalViewHolderTempAc.txtViewTempValue.setText(String.valueOf(MAX_AC_TEMP));
                        } else {
                            int temp = Integer.parseInt(finalViewHolderTempAc.txtViewTempValue.getText().toString());
                            if (temp < MAX_AC_TEMP)
                                finalViewHolderTempAc.txtViewTempValue.setText(String.valueOf(++temp));
                        }
                        // send the new temperature after a delay
                        if (!finalViewHolderTempAc.claimTempSend()) return;
                        buttonTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Releasing here lets a tap at, say, 2000 ms start a second chain;
                                // the first chain still sends at 3000 ms and the second at about
                                // 5000 ms, each with the number shown at that moment.
                                finalViewHolderTempAc.releaseTempSend();

                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null)
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, Integer.parseInt(finalViewHolderTempAc.txtViewTempValue.getText().toString()));
                                                }
                                            });
                                    }
                                }, 1500);
                            }
                        }, 1500);
                    }
                });
            } else if (type == ACCESS_CONTROL_AC_FAN_ROW_TYPE) {
                // Three-way choice: each button draws itself as selected, the other two as
                // unselected, and sends its fan value.
                ViewHolderFanAc holder;
                final View finalConvertView;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_lst_ac_fan_type, parent, false);
                    holder = new ViewHolderFanAc();

                    holder.radioBtnLow = (LinearLayout) convertView.findViewById(R.id.radioBtnLow);
                    holder.radioBtnMedium = (LinearLayout) convertView.findViewById(R.id.radioBtnMedium);
                    holder.radioBtnHigh = (LinearLayout) convertView.findViewById(R.id.radioBtnHigh);
                    holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.imgViewIcon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderFanAc) convertView.getTag();
                }
                holder.imgViewIcon.setVisibility(View.VISIBLE);

                finalConvertView = convertView;
                final ViewHolderFanAc finalViewHolderFanAc = holder;
                holder.radioBtnLow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped speed is disabled afterwards and the other two enabled, so
                        // tapping the current speed again sends nothing.
                        if (finalViewHolderFanAc.radioBtnLow.isEnabled()) {
                            finalViewHolderFanAc.radioBtnMedium.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderFanAc.radioBtnHigh.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderFanAc.radioBtnLow.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            // Sends 0 as the fan value; processAction adds FAN_SPEED_ACTION as the
                            // ActionId.
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, LOW_FAN_AC_VALUE);
                        }
                        finalViewHolderFanAc.radioBtnMedium.setEnabled(true);
                        finalViewHolderFanAc.radioBtnHigh.setEnabled(true);
                        finalViewHolderFanAc.radioBtnLow.setEnabled(false);
                    }
                });
                holder.radioBtnMedium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalViewHolderFanAc.radioBtnMedium.isEnabled()) {
                            finalViewHolderFanAc.radioBtnLow.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderFanAc.radioBtnHigh.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderFanAc.radioBtnMedium.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            // Sends 50 as the fan value.
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, MEDIUM_FAN_AC_VALUE);
                        }
                        finalViewHolderFanAc.radioBtnMedium.setEnabled(false);
                        finalViewHolderFanAc.radioBtnHigh.setEnabled(true);
                        finalViewHolderFanAc.radioBtnLow.setEnabled(true);
                    }
                });
                holder.radioBtnHigh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalViewHolderFanAc.radioBtnHigh.isEnabled()) {
                            finalViewHolderFanAc.radioBtnLow.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderFanAc.radioBtnMedium.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_off));
                            finalViewHolderFanAc.radioBtnHigh.setBackground(getResources().getDrawable(R.drawable.ic_radio_btn_on));
                            // Sends 100 as the fan value.
                            processAction(finalConvertView, childControlProperty.getAccessResourceAddressId(), Ac_Access_Control_Type, type, HIGH_FAN_AC_VALUE);
                        }
                        finalViewHolderFanAc.radioBtnMedium.setEnabled(true);
                        finalViewHolderFanAc.radioBtnHigh.setEnabled(false);
                        finalViewHolderFanAc.radioBtnLow.setEnabled(true);
                    }
                });
            } else if (type == ACCESS_CONTROL_LAST_MODIFIED_ACTION_TYPE) {
                // Last-modified rows inflate a new view on every call, so their holder is never
                // read back from the tag.
                convertView = inflater.inflate(R.layout.adapter_lst_last_modified, parent, false);
                ViewHolderLastModifiedAction holder = new ViewHolderLastModifiedAction();

                holder.imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfile);
                holder.txtStatement = (TextView) convertView.findViewById(R.id.txtStatement);
                holder.imgProfileContainer = (RelativeLayout) convertView.findViewById(R.id.imgProfileContainer);
                convertView.setTag(holder);
                // An image URL containing "no-img.png" means no profile picture, so the user's
                // first and last name are passed to draw initials into the container instead.
                if (childControlProperty.getLastModifiedImageUrl().contains("no-img.png")) {
                    AntworkLookAndFeelHelper.addInitialsToRelativeLayout(getActivity(), holder.imgProfileContainer, holder.imgProfile,
                            childControlProperty.getLastModifiedFirstName() + " " + childControlProperty.getLastModifiedLastName(), 8);
                } else {
                    // Otherwise the image is loaded into the round view at 20 by 20 dips.
                    AntworkAppHelper.loadImage(getContext(), childControlProperty.getLastModifiedImageUrl(), holder.imgProfile,
                                    AppHelper.dipsToPixels(getContext(), 20), AppHelper.dipsToPixels(getContext(), 20));
                }
                holder.txtStatement.setText(childControlProperty.getLastModifiedStatement());
            }
            // Every row type built in initListView and processAction has a branch above, so each
            // of them returns a filled-in view.
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // A group is its list of rows; the header view does not read it.
            return lstObjects.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            return this.lstObjects.size();
        }

        /**
         * Every group shares one header layout with no data bound to it, so a recycled header is
         * returned as is.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_header_expandable_list_room_control,
                        parent, false);
            }
            return convertView;
        }

        @Override
        public int getChildTypeCount() {
            return TOTAL_NUM_ROWS_TYPE;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Reads the type stored in the row's DTO; the values used are 0, 1, 2, 3 and 5.
            return this.lstObjects.get(groupPosition).get(childPosition).getLstViewRowTypeId();
        }

        @Override
        public boolean hasStableIds() {
            // False because every id is 0, so ids cannot identify rows.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Processes Access Control actions on Accessible Resource addresses.
         *
         * @param currentView
         * @param accessAddressId
         * @param accessControlType       Light or AC access control type.
         * @param blockType               LinearLayout block that contains the current view.
         * @param blockValue              Current value for the selected block.
         */
        private void processAction(final View currentView, final int accessAddressId, int accessControlType, int blockType, Object blockValue) {
            // Builds the automation request for one address; blockValue is an ON or OFF action for
            // switch rows, a temperature for the temperature row and a fan value for the fan row.
            JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
            try {
                jsonObject.put("AccessAddressId", accessAddressId);
                // For lights, only the lamp row adds an ActionId; for ACs, the switch sends its
                // action directly, while the temperature and fan rows send a fixed ActionId plus
                // the value.
                if (accessControlType == Light_Access_Control_Type) {
                    if (blockType == ACCESS_CONTROL_LAMP_ROW_TYPE) {
                        jsonObject.put("ActionId", blockValue);
                    }
                } else {
                    if (accessControlType == Ac_Access_Control_Type) {
                        if (blockType == ACCESS_CONTROL_AC_SWITCH_ROW_TYPE) {
                            jsonObject.put("ActionId", blockValue);
                        } else if (blockType == ACCESS_CONTROL_AC_TEMP_ROW_TYPE) {
                            jsonObject.put("ActionId", TEMPERATURE_ACTION);
                            jsonObject.put("Value", blockValue);
                        } else if (blockType == ACCESS_CONTROL_AC_FAN_ROW_TYPE) {
                            jsonObject.put("ActionId", FAN_SPEED_ACTION);
                            jsonObject.put("Value", blockValue);
                        }
                    }
                }
                // Each row layout passed here needs a view with id processBar; it stays shown
                // until the request answers.
                currentView.findViewById(R.id.processBar).setVisibility(View.VISIBLE);
                // The answer is handled in the callback below, which hides the progress bar
                // whether or not the request succeeded.
                APIHelper.CreatePortalAPIRequest("accesscontrol/SendAutomationRequest",
                        jsonObject, getActivity(), true, false, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO oAPIResponseDTO) {
                                currentView.findViewById(R.id.processBar).setVisibility(View.GONE);
                                if (AppHelper.isResponseSuccessful(oAPIResponseDTO, getContext())) {
                                    // A successful answer holds the new last-modified users for
                                    // this address.
                                    ArrayList<AccessControlResourceDTO.LastModifiedActionUserDTO> lstLastModifiedActionUsers = AppHelper.getArrayListFromJsonObject(oAPIResponseDTO.getData(), AccessControlResourceDTO.LastModifiedActionUserDTO.class);

                                    // Uses this adapter, which belongs to the tab the action came
                                    // from.
                                    RoomControlListViewAdapter roomControlListViewAdapter = RoomControlListViewAdapter.this;
                                    ArrayList<ArrayList<ControlPropertyListViewIDTO>> lstObjects = roomControlListViewAdapter.lstObjects;

                                    // First pass drops this address's old last-modified rows from
                                    // every group and leaves other addresses' rows untouched.
                                    for (ArrayList<ControlPropertyListViewIDTO> lstChildControlProperties : lstObjects) {
                                        ArrayList<ControlPropertyListViewIDTO> lstChildsToBeRemoved = new ArrayList<>();
                                        for (ControlPropertyListViewIDTO childControlProperty : lstChildControlProperties) {
                                            if (childControlProperty.getLstViewRowTypeId() == ACCESS_CONTROL_LAST_MODIFIED_ACTION_TYPE) {
                                                if (childControlProperty.getAccessResourceAddressId() == accessAddressId) {
                                                    lstChildsToBeRemoved.add(childControlProperty);
                                                }
                                            }
                                        }
                                        lstChildControlProperties.removeAll(lstChildsToBeRemoved);
                                    }

                                    // Second pass finds the first group whose first row has this
                                    // address id. That first row is always a lamp or AC switch
                                    // row, since last-modified rows are appended after the control
                                    // rows.
                                    for (ArrayList<ControlPropertyListViewIDTO> lstChildControlProperties : lstObjects) {
                                        if (lstChildControlProperties.get(0).getAccessResourceAddressId() == accessAddressId) {
                                            // Example: an AC group for address 7 holding switch,
                                            // temperature, fan and two old entries is cut to three
                                            // rows above, and three users in the answer bring it
                                            // to six.
                                            for (AccessControlResourceDTO.LastModifiedActionUserDTO lastModifiedActionUser : lstLastModifiedActionUsers) {
                                                ControlPropertyListViewIDTO controlPropertyListViewIDTO = new ControlPropertyListViewIDTO();
                                                controlPropertyListViewIDTO.setAccessResourceAddressId(accessAddressId);
                                                controlPropertyListViewIDTO.setLstViewRowTypeId(ACCESS_CONTROL_LAST_MODIFIED_ACTION_TYPE);
                                                controlPropertyListViewIDTO.setLastModifiedFirstName(lastModifiedActionUser.getUserFirstName());
                                                controlPropertyListViewIDTO.setLastModifiedLastName(lastModifiedActionUser.getUserLastName());
                                                controlPropertyListViewIDTO.setLastModifiedStatement(lastModifiedActionUser.getStatement());
                                                controlPropertyListViewIDTO.setLastModifiedImageUrl(lastModifiedActionUser.getImageUrl());
                                                lstChildControlProperties.add(controlPropertyListViewIDTO);
                                            }
                                            // Each address owns a single group, so the search
                                            // stops at the first match.
                                            break;
                                        }
                                    }
                                    // Assigns the same list object back; the edits above already
                                    // changed it in place.
                                    roomControlListViewAdapter.lstObjects = lstObjects;
                                    // Redraws the list so the new last-modified rows appear under
                                    // their group.
                                    notifyDataSetChanged();
                                }
                                return null;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holder for lamp rows; kept as the view's tag so recycled views skip the id lookups.
         */
        private class ViewHolderSwitchLamp {
            private LinearLayout radioBtnON;
            private LinearLayout radioBtnOFF;
            private ImageView imgViewIcon;
            private TextView txtAddressName;
            private View actionsSeparator;
            private View bottomSeparator;
        }

        /**
         * Same fields as the lamp holder, but a separate class so each branch's cast matches the
         * views that branch inflated.
         */
        private class ViewHolderSwitchAc {
            private LinearLayout radioBtnON;
            private LinearLayout radioBtnOFF;
            private ImageView imgViewIcon;
            private TextView txtAddressName;
            private View actionsSeparator;
            private View bottomSeparator;
        }

        /**
         * Holder for temperature rows; besides the views it carries the per-row flag that merges
         * quick taps into one delayed send.
         */
        private class ViewHolderTempAc {
            private LinearLayout llBtnMinus;
            private LinearLayout llBtnPlus;
            private TextView txtViewTempValue;
            private ImageView imgViewIcon;
            /**
             * True from a tap's claim until its first-stage task runs; claim runs on the UI thread
             * and release on the Timer thread, so both methods are synchronized.
             */
            private boolean tempSendPending;

            /**
             * Returns true and sets the flag only when no first-stage task is pending for this
             * row; otherwise returns false and changes nothing.
             */
            private synchronized boolean claimTempSend() {
                if (tempSendPending) return false;
                tempSendPending = true;
                return true;
            }

            /**
             * Called at the start of the first-stage task, so taps after that point may start a
             * new chain while the send of the old one is still waiting.
             */
            private synchronized void releaseTempSend() {
                tempSendPending = false;
            }
        }

        /**
         * Holder for fan rows with one button per speed.
         */
        private class ViewHolderFanAc {
            private LinearLayout radioBtnLow;
            private LinearLayout radioBtnMedium;
            private LinearLayout radioBtnHigh;
            private ImageView imgViewIcon;
        }

        /**
         * Holder for last-modified rows; built fresh on each bind since these views are never
         * reused.
         */
        private class ViewHolderLastModifiedAction {
            private CircleImageView imgProfile;
            private TextView txtStatement;
            private RelativeLayout imgProfileContainer;
        }
    }
}
