/*
 * Shows a resource booking's summary and lets the user build and submit its list of invitees.
 * onCreateView inflates the layout once, wires the listeners, fetches the user's profile settings
 * and calls loadInvitees. loadInvitees fills the summary, sets maxResourceCapacity and creates
 * inviteesAdapter over the loaded invitees. Each email typed into editTextEmail is checked
 * locally, looked up through community/GetMember, and added as a member row (userId > 0) or a
 * guest row. The adapter's lstItems is the shared state read by validateForm, the duplicate checks
 * and btnSubmitClick. Submitting first calls bookings/CanInviteToBooking and sends
 * bookings/AddUpdateResourceBookingInvite only if that check succeeds.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.RoundedTransformation;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.DTOs.MemberDTO;
import com.BELNORIX.antwork.DTOs.ResourceBookingInvitesDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.InfoPopupDialog;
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
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All setup in onCreateView is guarded by rootView being null, so listeners, lists and the first
 * API calls are created once per fragment instance, not on every view recreation.
 */
public class ResourceBookingInvitesFragment extends AntworkBaseFragment {
    //region Properties
    //region Private Properties
    private int resourceBookingId;
    /**
     * Stays null until the GetResourceBookingInvites response arrives. The email handler and
     * isEmailInList test for null, while validateForm, isUserInList and btnSubmitClick expect it
     * to be set already.
     */
    private InviteesAdapter inviteesAdapter;
    /**
     * Filled once in loadInvitees and handed to the adapter; later additions and removals go
     * through inviteesAdapter.lstItems.
     */
    private ArrayList<MemberDTO> lstInvitees; // Reflects invited members/guests from getResourceBookingInvites API

    // General
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    /**
     * apiTimeFormat parses the 24-hour times sent by the API, and timeDisplaySdf renders them; for
     * example "14:30" becomes "2:30 PM" in an English locale.
     */
    private final SimpleDateFormat apiTimeFormat = new SimpleDateFormat("HH:mm", locale);
    private final SimpleDateFormat timeDisplaySdf = new SimpleDateFormat("h:mm a", locale);
    private GetProfileSettingsDTO getProfileSettingsDTO;
    /**
     * Reassigned by the GetMember callback on each successful addition, so it holds only the most
     * recently added invitee.
     */
    private MemberDTO addedMemberDTO = null;
    /**
     * Zero until loadInvitees succeeds, so before then the size check in the email handler (size
     * >= 0) rejects every addition.
     */
    private int maxResourceCapacity = 0;

    // Main View
    private FrameLayout inviteInfoContainer;
    private EditText editTextEmail;
    private TNLExpandedListView lstViewInvitees;
    private RelativeLayout rlShowSummary;
    private LinearLayout llSummary;
    private ImageView imgSummaryArrow;
    private TextView txtShowSummary;
    private Button btnSubmit;

    // Summary
    private TextView txtName;
    private TextView txtDate;
    private TextView txtTime;
    private TextView txtLocation;
    private TextView txtRoomType;
    private TextView txtResourceName;
    private TextView txtResourceCapacity;
    private ImageView imgInviteInfo;
    private ImageView imgResource;
    //endregion
    //endregion

    //region Fragment Overrides
//////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_resource_booking_invites, container, false);
            // Resize mode shrinks the layout when the keyboard opens, keeping the email field and
            // list reachable.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press on the background hides the keyboard and clears the selected flag on
                    // every invitee; returning false leaves the event unconsumed for other
                    // handlers.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AppHelper.hideSoftKeyboard(getActivity());
                            if (null != inviteesAdapter) {
                                for (MemberDTO x : inviteesAdapter.lstItems) {
                                    x.setSelected(false);
                                }
                                inviteesAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    return false;
                }
            });

            // Main View
            txtName = (TextView) rootView.findViewById(R.id.txtName);
            txtDate = (TextView) rootView.findViewById(R.id.txtDate);
            txtTime = (TextView) rootView.findViewById(R.id.txtTime);
            txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
            txtRoomType = (TextView) rootView.findViewById(R.id.txtRoomType);
            txtResourceCapacity = (TextView) rootView.findViewById(R.id.txtResourceCapacity);
            txtResourceName = (TextView) rootView.findViewById(R.id.txtResourceName);
            txtShowSummary = (TextView) rootView.findViewById(R.id.txtShowSummary);
            editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
            llSummary = (LinearLayout) rootView.findViewById(R.id.llSummary);
            rlShowSummary = (RelativeLayout) rootView.findViewById(R.id.rlShowSummary);
            inviteInfoContainer = (FrameLayout) rootView.findViewById(R.id.inviteInfoContainer);
            imgSummaryArrow = (ImageView) rootView.findViewById(R.id.imgSummaryArrow);
            imgInviteInfo = (ImageView) rootView.findViewById(R.id.imgInviteInfo);
            imgResource = (ImageView) rootView.findViewById(R.id.imgResource);
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            lstViewInvitees = (TNLExpandedListView) rootView.findViewById(R.id.lstViewInvitees);


            // Created only inside the once-only block, so the list survives view recreation along
            // with rootView.
            lstInvitees = new ArrayList<MemberDTO>();

            // Without arguments resourceBookingId keeps its default of 0, and that value is sent
            // in every request.
            if (getArguments() != null) {
                resourceBookingId = getArguments().getInt("ResourceBookingId");
            }

            inviteInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoPopupDialog infoPopupDialog = new InfoPopupDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    infoPopupDialog.setTitle(getString(R.string.invite_your_guests));
                    infoPopupDialog.setDescription(getString(R.string.booking_invite_info));
                    infoPopupDialog.show();
                }
            });


            // Initially hide the summary details
            llSummary.setVisibility(View.GONE);
            txtShowSummary.setText(R.string.show_summary);
            rlShowSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each toggle turns the arrow by 180 degrees; the modulo keeps the angle at 0
                    // or 180 (180 + 180 = 360, and 360 % 360 = 0).
                    imgSummaryArrow.setRotation((imgSummaryArrow.getRotation() + 180f) % 360);
                    if (llSummary.getVisibility() == View.VISIBLE) {
                        llSummary.setVisibility(View.GONE);
                        txtShowSummary.setText(R.string.show_summary);
                    } else {
                        llSummary.setVisibility(View.VISIBLE);
                        txtShowSummary.setText(R.string.hide_summary);
                    }
                }
            });

            // The profile settings are only used to stop the user from inviting their own email.
            // If this call fails or has not returned yet, getProfileSettingsDTO stays null and the
            // self-invite check is skipped.
            AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(getActivity()), this, true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO result) {
                    if (AppHelper.isResponseSuccessful(result, getActivity())) {
                        getProfileSettingsDTO = AppHelper.getObjectFromJson(result.getData(), GetProfileSettingsDTO.class);
                    }

                    return null;
                }
            });

            // Every path returns true, so the editor action is always consumed, including actions
            // other than DONE, which do nothing.
            editTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        AntworkAppHelper.hideSoftKeyboard(getActivity());

                        // Two checks run in sequence: the shared helper on the field, then
                        // isTextEmailValid, which also ignores asterisks.
                        if (!AppHelper.isEditTextEmailValid(editTextEmail)) {
                            Toast.makeText(getActivity(), AppHelper.getStringFromKeyValue(getActivity(), R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid), Toast.LENGTH_LONG).show();
                            return true;
                        }

                        if (!isTextEmailValid(editTextEmail.getText().toString())) {
                            Toast.makeText(getActivity(), AppHelper.getStringFromKeyValue(getActivity(), R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid), Toast.LENGTH_LONG).show();
                            return true;
                        }

                        // This duplicate check runs before any request; the callback repeats it
                        // because another addition may land while the lookup is running.
                        if (isEmailInList(editTextEmail.getText().toString())) {
                            Toast.makeText(getActivity(), R.string.invitee_exists_in_invite_list, Toast.LENGTH_LONG).show();
                            editTextEmail.setText("");
                            return true;
                        }

                        // The limit counts every row, members and guests alike. For example, a
                        // capacity of 4 with 4 rows rejects a fifth entry. The check also rejects
                        // input while the adapter has not been created.
                        if (inviteesAdapter == null || inviteesAdapter.lstItems.size() >= maxResourceCapacity) {
                            Toast.makeText(getContext(), R.string.maximum_invitees, Toast.LENGTH_LONG).show();
                            return true;
                        }

                        // Captured once so the callback adds and compares the address that was
                        // looked up, not whatever the field holds when the response comes back.
                        final String guestEmail = editTextEmail.getText().toString();

                        try {
                            JSONObject jsonRequestParameter = APIHelper.getLoggedAPIParam(getContext());

                            jsonRequestParameter.put("Email", editTextEmail.getText().toString());
                            jsonRequestParameter.put("ResourceBookingId", resourceBookingId);

                            // The response is read as a single user record; a userId above zero
                            // means the email belongs to a member account, otherwise it is added
                            // as a guest with only the email.
                            APIHelper.CreatePortalAPIRequest("community/GetMember", jsonRequestParameter, ResourceBookingInvitesFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO result) {
                                    if (AppHelper.isResponseSuccessful(result, getContext())) {
                                        ResourceBookingInvitesDTO.ResourceBookingInviteUserDTO resourceBookingInviteUserDTO = AppHelper.getObjectFromJson(result.getData(), ResourceBookingInvitesDTO.ResourceBookingInviteUserDTO.class);

                                        // Checks the address that was looked up, even if the field
                                        // was edited while the request ran.
                                        if (isEmailInList(guestEmail)) {
                                            Toast.makeText(getActivity(), R.string.invitee_exists_in_invite_list, Toast.LENGTH_LONG).show();
                                            editTextEmail.setText("");
                                            return null;
                                        }

                                        if (resourceBookingInviteUserDTO.getUserId() > 0) {
                                            // Exact, case-sensitive string match against the
                                            // profile email; a differently cased address passes
                                            // this check.
                                            if (getProfileSettingsDTO != null && guestEmail.equals(getProfileSettingsDTO.getEmail())) {
                                                Toast.makeText(getContext(), R.string.invite_self_error, Toast.LENGTH_SHORT).show();
                                                return null;
                                            }
                                            // Catches a member who is already listed under another
                                            // row, for example one loaded by loadInvitees, whose
                                            // rows carry no email and so cannot match
                                            // isEmailInList.
                                            if (isUserInList(resourceBookingInviteUserDTO.getUserId())) {
                                                Toast.makeText(getActivity(), R.string.invitee_exists_in_invite_list, Toast.LENGTH_LONG).show();
                                                editTextEmail.setText("");
                                                return null;
                                            }
                                            // A member row carries userId, full name and image;
                                            // the adapter later labels it as a member because the
                                            // full name is set.
                                            addedMemberDTO = new MemberDTO();
                                            addedMemberDTO.setUserId(resourceBookingInviteUserDTO.getUserId());
                                            addedMemberDTO.setFullName(resourceBookingInviteUserDTO.getFullName());
                                            addedMemberDTO.setImageUrl(resourceBookingInviteUserDTO.getImageUrl());
                                            addedMemberDTO.setEmail(guestEmail);
                                            inviteesAdapter.lstItems.add(addedMemberDTO);
                                            inviteesAdapter.notifyDataSetChanged();
                                            editTextEmail.setText("");
                                        } else {
                                            // A guest row only has its email; because its userId
                                            // is never set to a positive value here,
                                            // btnSubmitClick sends it in the email list.
                                            addedMemberDTO = new MemberDTO();
                                            addedMemberDTO.setEmail(guestEmail);
                                            inviteesAdapter.lstItems.add(addedMemberDTO);
                                            inviteesAdapter.notifyDataSetChanged();
                                            editTextEmail.setText("");
                                        }
                                    }

                                    // Runs after any response that reaches this point, including
                                    // failed lookups; the duplicate and self-invite branches
                                    // return before it.
                                    validateForm();
                                    return null;
                                }
                            });

                        } catch (Exception e) {

                        }
                    }
                    // Reached for non-DONE actions and after the request is queued.
                    return true;
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSubmitClick();
                }
            });

            // Runs once, in the same guarded block, so the invitee list is not reloaded when the
            // view is recreated.
            loadInvitees();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside the rootView guard, so the title is set again each time the view is created.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.invite_guests));
    }
    //endregion

    //region Methods
//////////////////////////////////////////////////////////////////////////////////////////////////////
    private void loadInvitees() {
        // Loads the booking summary and its current invitees, then builds the adapter; nothing in
        // the list UI works until this callback succeeds.
        try {
            JSONObject jsonRequestParameter = APIHelper.getLoggedAPIParam(getContext());
            jsonRequestParameter.put("ResourceBookingId", resourceBookingId);
            APIHelper.CreatePortalAPIRequest("bookings/GetResourceBookingInvites", jsonRequestParameter, this, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO result) {
                    if (AppHelper.isResponseSuccessful(result, getContext())) {
                        ResourceBookingInvitesDTO resourceBookingInvitesDTO = AppHelper.getObjectFromJson(result.getData(), ResourceBookingInvitesDTO.class);

                        // Loads the resource image asynchronously with all four corners rounded at
                        // a radius of 35.
                        Picasso.with(getContext())
                                .load(resourceBookingInvitesDTO.getImageUrl())
                                .transform(new RoundedTransformation(35, RoundedTransformation.Corners.ALL))
                                .into(imgResource);
                        txtResourceName.setText(resourceBookingInvitesDTO.getResourceName());

                        // This value becomes the limit the email handler enforces, and the same
                        // number is shown in the capacity text.
                        maxResourceCapacity = resourceBookingInvitesDTO.getResourceCapacity();
                        txtResourceCapacity.setText(String.format(getString(R.string.max_guest_invite_count), String.valueOf(maxResourceCapacity)));

                        txtName.setText(resourceBookingInvitesDTO.getLocation());
                        txtRoomType.setText(resourceBookingInvitesDTO.getResourceTypeName());
                        // A ready-made date-time string wins and the time row is hidden. Otherwise
                        // the date is shown with either "all day" (no start time) or a formatted
                        // range.
                        if (!AntworkAppHelper.isStringNullOrEmpty(resourceBookingInvitesDTO.getOnDateTimeDisplay())) {
                            txtTime.setVisibility(View.GONE);
                            txtDate.setText(resourceBookingInvitesDTO.getOnDateTimeDisplay());
                        } else {
                            txtTime.setVisibility(View.VISIBLE);
                            txtDate.setText(resourceBookingInvitesDTO.getOnDate());
                            if (AntworkAppHelper.isStringNullOrEmpty(resourceBookingInvitesDTO.getFromTime())) {
                                txtTime.setText(R.string.all_day);
                            } else {
                                try {
                                    // For example, from "09:00" to "17:30" gives "9:00 AM - 5:30
                                    // PM" in an English locale. If either time fails to parse, the
                                    // time text keeps whatever it held before.
                                    txtTime.setText((String.format("%s - %s",
                                            timeDisplaySdf.format(apiTimeFormat.parse(resourceBookingInvitesDTO.getFromTime())),
                                            timeDisplaySdf.format(apiTimeFormat.parse(resourceBookingInvitesDTO.getToTime())))
                                    ));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        txtLocation.setText(resourceBookingInvitesDTO.getAddress());

                        // Existing members come first, then guest emails, and this order is the
                        // display order. Member rows get no email here.
                        for (ResourceBookingInvitesDTO.ResourceBookingInviteUserDTO resourceBookingInviteUserDTO : resourceBookingInvitesDTO.getInvitedUsers()) {
                            MemberDTO memberDTO = new MemberDTO();
                            memberDTO.setFullName(resourceBookingInviteUserDTO.getFullName());
                            memberDTO.setUserId(resourceBookingInviteUserDTO.getUserId());
                            memberDTO.setImageUrl(resourceBookingInviteUserDTO.getImageUrl());
                            lstInvitees.add(memberDTO);
                        }

                        for (String email : resourceBookingInvitesDTO.getInvitedEmails()) {
                            MemberDTO memberDTO = new MemberDTO();
                            memberDTO.setEmail(email);
                            lstInvitees.add(memberDTO);
                        }

                        // The label depends only on whether the booking already had invitees when
                        // loaded; later edits to the list do not change it.
                        if (lstInvitees.size() > 0) {
                            btnSubmit.setText(R.string.save);
                        } else {
                            btnSubmit.setText(R.string.send_invites);
                        }

                        // Built on lstInvitees; from here on, edits go through the adapter's
                        // lstItems.
                        inviteesAdapter = new InviteesAdapter(getActivity(), lstInvitees, R.layout.adapter_lst_invitees, InviteesViewHolder.class, ResourceBookingInvitesFragment.this);
                        lstViewInvitees.setAdapter(inviteesAdapter);

                        validateForm();
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the submit button enabled only when at least one invitee is listed: it disables it
     * first and re-enables it for a non-empty list. It needs inviteesAdapter to exist.
     */
    private void validateForm() {
// disabled by default
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

// enable when any invitees are present
        if (inviteesAdapter.lstItems.size() > 0) {
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
        }
    }

    // Checks whether the member is already among the invitees
    private boolean isUserInList(long userId) {
        // Compares by id only, so rows whose id matches the given userId count as duplicates
        // whatever their email.
        for (MemberDTO memberDTO : inviteesAdapter.lstItems) {
            if (memberDTO.getUserId() == userId) {
                return true;
            }
        }

        return false;
    }

    // Checks whether the email is already among the invitees
    private boolean isEmailInList(String email) {
        if (inviteesAdapter == null) {
            return false;
        }
        for (MemberDTO memberDTO : inviteesAdapter.lstItems) {
            if (memberDTO.getEmail() != null && email.equals(memberDTO.getEmail())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTextEmailValid(String text) {
//wildcards in email box
        text = text.replace("*", "");
        if (text.isEmpty()) {
            return false;
        }

        // Leading and trailing spaces are trimmed only for the pattern match.
        boolean isEmailValid = Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
        if (!isEmailValid) {
            return false;
        }

        return true;
    }

    private void btnSubmitClick() {
        // Assumes inviteesAdapter is already set. Rows are split by userId: positive ids go to
        // UsersIdsToInvite, all other rows send their email in GuestsEmailsToInvite.
        try {
            JSONArray usersToInvite = new JSONArray();
            JSONArray emailsToInvite = new JSONArray();
            for (MemberDTO inviteeDTO : inviteesAdapter.lstItems) {
                if (inviteeDTO.getUserId() > 0) {
                    usersToInvite.put(inviteeDTO.getUserId());
                } else {
                    emailsToInvite.put(inviteeDTO.getEmail());
                }
            }

            // Final so the same parameter object, with both arrays and the booking id, can be
            // reused for the second request inside the callback.
            final JSONObject jsonRequestParameter = APIHelper.getLoggedAPIParam(getContext());
            jsonRequestParameter.put("UsersIdsToInvite", usersToInvite);
            jsonRequestParameter.put("GuestsEmailsToInvite", emailsToInvite);
            jsonRequestParameter.put("ResourceBookingId", resourceBookingId);
            // Availability check; the booking invites are saved only when this succeeds.
            APIHelper.CreatePortalAPIRequest("bookings/CanInviteToBooking", jsonRequestParameter, this, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO response) {
                    if (!AppHelper.isResponseSuccessful(response, getContext())) {
                        // On failure the user is told the booking is unavailable, and closing the
                        // alert returns to the main screen without saving.
                        AppHelper.showFailureAlert(
                                getActivity(),
                                getString(R.string.booking_unavailable),
                                getString(R.string.oops),
                                getString(R.string.alrighty),
                                () -> {
                                    MainLeftDrawerActivity.goToMain(null);
                                    return null;
                                },
                                false,
                                0
                        );
                    } else {
                        // Sends the same payload as the check. When this call fails, the success
                        // alert is not shown and the user stays on this screen.
                        APIHelper.CreatePortalAPIRequest("bookings/AddUpdateResourceBookingInvite", jsonRequestParameter, ResourceBookingInvitesFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO result) {
                                if (AppHelper.isResponseSuccessful(result, getContext())) {
                                    // After success, closing the alert returns to the main screen.
                                    AppHelper.showSuccessAlert(getActivity(), getString(R.string.resource_invite_guests_success), getString(R.string.yay),
                                            getString(R.string.got_it), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            MainLeftDrawerActivity.goToMain(null);
                                            return null;
                                        }
                                    }, false, 0);
                                }

                                return null;
                            }
                        });
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //endregion

    //region Adapters
//////////////////////////////////////////////////////////////////////////////////////////////////////
    private class InviteesAdapter extends TNLBaseAdapterWithoutPaging<MemberDTO> {
        /**
         * Holds only the holder of the row built most recently; it is overwritten on every getView
         * call.
         */
        InviteesViewHolder inviteesViewHolder;

        public InviteesAdapter(Activity activity, ArrayList<MemberDTO> arrayList, int rowViewResourceId, Class<?> viewHolderClass, Object activityOrFragment) {
            super(activity, arrayList, rowViewResourceId, viewHolderClass, activityOrFragment);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final MemberDTO item = lstItems.get(position);
            // The cast below relies on the base getView having set viewHolder for this row.
            View rowView = super.getView(position, convertView, parent);
            inviteesViewHolder = (InviteesViewHolder) this.viewHolder;

            // Rows without a full name show their email and are labelled as guests; the label
            // depends on the name being present, not on userId.
            inviteesViewHolder.txtInviteeName.setText(String.valueOf(item.getFullName() != null ? item.getFullName() : item.getEmail()));
            inviteesViewHolder.txtInviteeTitle.setText(item.getFullName() != null ? ResourceBookingInvitesFragment.this.getString(R.string.antwork_member) : ResourceBookingInvitesFragment.this.getString(R.string.guest));

            // For members, an image URL containing "no-img.png" switches to a text avatar built
            // from the name's initials. This branch expects getImageUrl to be non-null.
            if (item.getUserId() > 0) {
                if (!item.getImageUrl().contains("no-img.png")) {
                    AntworkAppHelper.loadImage(getContext(), item.getImageUrl(), inviteesViewHolder.imgProfile);
                    inviteesViewHolder.imgProfile.setVisibility(View.VISIBLE);
                    inviteesViewHolder.txtInviteeInitials.setVisibility(View.GONE);
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so the initials sit in
                    // the same spot.
                    inviteesViewHolder.imgProfile.setVisibility(View.INVISIBLE);
                    inviteesViewHolder.txtInviteeInitials.setVisibility(View.VISIBLE);
                    inviteesViewHolder.txtInviteeInitials.setText(AntworkAppHelper.getInitialsFromUserName(item.getFullName()));
                }
            } else {
                // Guests always show the bundled default avatar, whatever image URL the row holds.
                inviteesViewHolder.imgProfile.setVisibility(View.VISIBLE);
                inviteesViewHolder.imgProfile.setImageDrawable(ResourceBookingInvitesFragment.this.getResources().getDrawable(R.drawable.ic_default_avatar));
                inviteesViewHolder.txtInviteeInitials.setVisibility(View.GONE);
            }

            // A new listener is set on every getView so it removes this row's item even when the
            // view is recycled. Removal happens on touch-down, not on a full tap.
            inviteesViewHolder.imgCancelInvite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lstItems.remove(item);
                            notifyDataSetChanged();
                            break;
                    }
                    // Returning false leaves the touch unconsumed after removing the row.
                    return false;
                }
            });

            return rowView;
        }
    }

    /**
     * The public fields are assigned by the generated ViewBinding class after the row is inflated,
     * and cleared again on unbind.
     */
    public class InviteesViewHolder extends BaseViewHolder {
        public TextView txtInviteeName;
        public TextView txtInviteeTitle;
        public TextView txtInviteeInitials;
        public RelativeLayout rlRootView;
        public ImageView imgCancelInvite;
        public ImageView imgProfile;

        public InviteesViewHolder(View v) {
            super(v);
        }
    }
    //endregion
}
