/*
 * Collects an event-space booking request (event type, catering choice, date, start and end time,
 * description and optional e-mail and phone) and posts it to the portal. The view is built once in
 * onCreateView, where each init method wires one input group and every input change funnels into
 * enableDisableSubmitButton, which re-runs isFormValid. The picker callbacks set the three
 * selection flags and fill the three calendars, and isFormValid and createRequest later read them.
 * Submitting re-checks the form, builds a JSON payload on top of the logged-in API parameters, and
 * on a successful response shows an alert that returns to the main screen.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.GetResourceTypesDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONObject;

public class EventSpaceRequestFragment extends AntworkBaseFragment {

    /**
     * The time and date pickers write into these three calendars; calendarOnDate is also compared
     * against today in isFormValid and formatted as the OnDate value in createRequest, while the
     * two time calendars are only handed to the pickers.
     */
    private Calendar calendarFromTime = Calendar.getInstance();
    private Calendar calendarToTime = Calendar.getInstance();
    private Calendar calendarOnDate = Calendar.getInstance();

    private TNLBottomSheetView ddlEventType;
    private TNLBottomSheetView ddlEventCatering;

    private EditText txtEventType;
    private EditText txtFromTime;
    private EditText txtToTime;
    private EditText txtEventCatering;
    private EditText txtDate;
    private EditText txtEventDescription;
    private EditText txtPhone;
    private EditText txtEmail;

    private TextView txtResourceName;
    private TextView txtLocation;

    private ImageView imgResource;

    private Button btnSubmit;

    private LinearLayout llDate;
    private LinearLayout llPhone;
    private LinearLayout llEmail;

    /**
     * These flags start false, are set to true only by the picker callbacks and are never reset,
     * so once a value has been picked it counts as picked for the life of the fragment.
     */
    private boolean isFromTimeSelected;
    private boolean isToTimeSelected;
    private boolean isDateSelected;

    private CheckBox phoneCheckBox;
    private CheckBox emailCheckBox;

    /**
     * Parsed from the JSON string in the "resourceTypeDto" argument; createRequest reads only its
     * request type id from it.
     */
    private GetResourceTypesDTO selectedDTO;

    public EventSpaceRequestFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited rootView is inflated and wired only once, so listeners are not attached
        // again when the fragment's view is recreated.
        if (rootView == null) {
            {
                rootView = getLayoutInflater().inflate(R.layout.space_request_event_space_2, container, false);
                selectedDTO = AntworkAppHelper.getObjectFromJson(getArguments().getString("resourceTypeDto"), GetResourceTypesDTO.class);
                txtEventDescription = (EditText) rootView.findViewById(R.id.txtEventDescription);
                txtEventType = (EditText) rootView.findViewById(R.id.txtEventType);
                txtEventCatering = (EditText) rootView.findViewById(R.id.txtEventCatering);
                txtDate = (EditText) rootView.findViewById(R.id.txtDate);
                txtFromTime = (EditText) rootView.findViewById(R.id.txtFromTime);
                txtToTime = (EditText) rootView.findViewById(R.id.txtToTime);
                txtPhone = (EditText) rootView.findViewById(R.id.txtPhone);
                txtEmail = (EditText) rootView.findViewById(R.id.txtEmail);
                btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
                llPhone = (LinearLayout) rootView.findViewById(R.id.llPhone);
                llEmail = (LinearLayout) rootView.findViewById(R.id.llEmail);
                llDate = (LinearLayout) rootView.findViewById(R.id.llDate);
                phoneCheckBox = (CheckBox) rootView.findViewById(R.id.phoneCheckBox);
                emailCheckBox = (CheckBox) rootView.findViewById(R.id.emailCheckBox);

                // initSubmitButton evaluates the form once, and isFormValid reads both check boxes
                // before anything else, so they must be looked up above first; with no date or
                // times picked yet, that first evaluation always comes out invalid.
                initCatering();
                initEventTypes();
                initDatePicker();
                initTimePicker();
                initSubmitButton();

                // Shared by the description, e-mail and phone fields, so typing in any of them
                // re-evaluates the whole form after each change.
                TextWatcher validationWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        enableDisableSubmitButton();
                    }
                };
                txtEventDescription.addTextChangedListener(validationWatcher);
                txtEmail.addTextChangedListener(validationWatcher);
                txtPhone.addTextChangedListener(validationWatcher);

                // Checking shows the e-mail row and swaps the box's drawable; unchecking hides the
                // row and empties the field, which fires the text watcher as well as the explicit
                // re-validation below.
                emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                        if (isCheked) {
                            emailCheckBox.setBackground(getResources().getDrawable(R.drawable.ic_checked_check_box));
                            llEmail.setVisibility(View.VISIBLE);
                        } else {
                            emailCheckBox.setBackground(getResources().getDrawable(R.drawable.ic_unchecked_check_box));
                            llEmail.setVisibility(View.GONE);
                            // Emptying the hidden field means a later re-check starts from a blank
                            // address rather than an old one.
                            txtEmail.setText("");
                        }
                        enableDisableSubmitButton();
                    }
                });

                // Works the same way as the e-mail box: the phone row is shown or hidden and the
                // number is cleared when the box is unchecked.
                phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                        if (isCheked) {
                            phoneCheckBox.setBackground(getResources().getDrawable(R.drawable.ic_checked_check_box));
                            llPhone.setVisibility(View.VISIBLE);
                        } else {
                            phoneCheckBox.setBackground(getResources().getDrawable(R.drawable.ic_unchecked_check_box));
                            llPhone.setVisibility(View.GONE);
                            txtPhone.setText("");
                        }
                        enableDisableSubmitButton();
                    }
                });
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Besides the click handler, this sets the button's initial state from the current form, which
     * is invalid at this point because no picker has run yet.
     */
    private void initSubmitButton() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });

        enableDisableSubmitButton();
    }

    /**
     * The catering field cannot be typed into; it opens a bottom sheet with two choices, and both
     * choosing and clearing an option re-evaluate the form.
     */
    private void initCatering() {
        AntworkAppHelper.disableTextEditing(txtEventCatering);
        ddlEventCatering = new TNLBottomSheetView(getActivity(), txtEventCatering);

        ArrayList<DdlObject> cateringSource = new ArrayList<>();

        // Ids 1 and 2 are local to this list; createRequest ignores the id and sends a boolean
        // derived from the displayed text.
        cateringSource.add(new DdlObject(1, getString(R.string.yes)));
        cateringSource.add(new DdlObject(2, getString(R.string.no)));

        ddlEventCatering.setTitle(getString(R.string.catering));
        ddlEventCatering.setSelectedColor("#2f2f2f");
        ddlEventCatering.setNotSelectedColor("#2f2f2f");
        // The sheet is not marked mandatory; instead isFormValid refuses the form until both this
        // sheet and the event-type sheet report a selected id of zero or more.
        ddlEventCatering.setMandatory(false);
        ddlEventCatering.setSource(cateringSource);
        ddlEventCatering.setIdName("id");
        ddlEventCatering.setDisplayName("name");

        ddlEventCatering.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object value) {
                enableDisableSubmitButton();
                return null;
            }
        });

        ddlEventCatering.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                enableDisableSubmitButton();
                return null;
            }
        });
    }

    /**
     * The event type works like catering: a read-only field opening a bottom sheet of 15 fixed
     * entries, and createRequest sends the chosen entry's display text, not its id.
     */
    private void initEventTypes() {
        AntworkAppHelper.disableTextEditing(txtEventType);
        ddlEventType = new TNLBottomSheetView(getActivity(), txtEventType);

        ArrayList<DdlObject> evenTypeSource = new ArrayList<>();

        evenTypeSource.add(new DdlObject(1, "Workshop"));
        evenTypeSource.add(new DdlObject(2, "Casual gathering"));
        evenTypeSource.add(new DdlObject(3, "Talks"));
        evenTypeSource.add(new DdlObject(4, "Corporate event"));
        evenTypeSource.add(new DdlObject(5, "Team building"));
        evenTypeSource.add(new DdlObject(6, "Cultural"));
        evenTypeSource.add(new DdlObject(7, "Product launch"));
        evenTypeSource.add(new DdlObject(8, "Demo day"));
        evenTypeSource.add(new DdlObject(9, "Showcasing"));
        evenTypeSource.add(new DdlObject(10, "Party (Birthday, farewell, graduation)"));
        evenTypeSource.add(new DdlObject(11, "Fund raising"));
        evenTypeSource.add(new DdlObject(12, "Boot Camp"));
        evenTypeSource.add(new DdlObject(13, "Summer camp"));
        evenTypeSource.add(new DdlObject(14, "Cooking Classes"));
        evenTypeSource.add(new DdlObject(15, "Other"));

        ddlEventType.setTitle("Event type");
        ddlEventType.setSelectedColor("#2f2f2f");
        ddlEventType.setNotSelectedColor("#2f2f2f");
        ddlEventType.setMandatory(false);
        ddlEventType.setSource(evenTypeSource);
        ddlEventType.setIdName("id");
        ddlEventType.setDisplayName("name");

        ddlEventType.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object value) {
                enableDisableSubmitButton();
                return null;
            }
        });

        ddlEventType.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                enableDisableSubmitButton();
                return null;
            }
        });
    }

    /**
     * Both time fields are read-only and open a time picker bound to their own calendar and text
     * field; confirming a time sets the matching flag and re-evaluates the form.
     */
    private void initTimePicker() {
        AntworkAppHelper.disableTextEditing(txtFromTime);
        AntworkAppHelper.disableTextEditing(txtToTime);

        txtFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntworkAppHelper.showTimePickerDialog(getActivity(), calendarFromTime, txtFromTime, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        isFromTimeSelected = true;
                        enableDisableSubmitButton();
                        return null;
                    }
                });
            }
        });

        txtToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntworkAppHelper.showTimePickerDialog(getActivity(), calendarToTime, txtToTime, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        isToTimeSelected = true;
                        enableDisableSubmitButton();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Both the date row and the date field open the same date picker over calendarOnDate, sharing
     * one callback that marks the date as picked.
     */
    private void initDatePicker() {
        AntworkAppHelper.disableTextEditing(txtDate);

        // Starts the calendar at the beginning of today in local time, so the picker opens on
        // today's date.
        calendarOnDate.setTime(DateTime.now().toLocalDate().toDate());

        final Callable dateSelectedCallback = new Callable() {
            @Override
            public Object call() throws Exception {
                isDateSelected = true;
                enableDisableSubmitButton();
                return null;
            }
        };

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntworkAppHelper.showDatePickerDialog(
                        getActivity(),
                        calendarOnDate,
                        txtDate,
                        dateSelectedCallback);
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntworkAppHelper.showDatePickerDialog(
                        getActivity(),
                        calendarOnDate,
                        txtDate,
                        dateSelectedCallback);
            }
        });
    }

    /**
     * The keyboard is hidden first; the form is then checked again instead of trusting the button
     * state, and if it fails the button is only set to disabled and nothing is sent.
     */
    private void onSubmit() {
        AppHelper.hideSoftKeyboard(getActivity());
        if (isFormValid()) {
            createRequest();
        } else {
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
        }
    }

    /**
     * The single place that maps form validity to the submit button; every listener, callback and
     * init path in this fragment calls it.
     */
    private void enableDisableSubmitButton() {
        if (isFormValid()) {
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
        } else {
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
        }
    }

    /**
     * Rules in order. A checked e-mail box needs a valid address, a checked phone box a number.
     * After that, date and both times must be picked, the description must be non-empty, both
     * dropdowns must hold a selection, and the date must be later than today.
     */
    private boolean isFormValid() {
        // With the e-mail box checked, an empty or invalid address fails the form; with the box
        // unchecked the e-mail field is ignored.
        if (emailCheckBox.isChecked() &&
                (
                        !AntworkAppHelper.isEditTextEmailValid(txtEmail) ||
                                AntworkAppHelper.isStringNullOrEmpty(txtEmail.getText().toString())
                )
                )
            return false;

        // With the phone box checked, only emptiness is tested; the number's format is not
        // checked.
        if (phoneCheckBox.isChecked() &&
                (
                        AntworkAppHelper.isStringNullOrEmpty(txtPhone.getText().toString())
                )
                ) {
            return false;
        }

        // Until the date and both times have been picked, the form falls through to false
        // regardless of the other fields.
        if (isFromTimeSelected && isToTimeSelected && isDateSelected) {
            if (AntworkAppHelper.isStringNullOrEmpty(txtEventDescription.getText().toString()))
                return false;

            // Example: a selected date one day ahead makes the comparison below negative and the
            // form valid; picking today gives zero and the form stays invalid, since only the date
            // parts are compared.
            if (ddlEventCatering.getSelectedItemId() >= 0 && ddlEventType.getSelectedItemId()>=0){
                Calendar calendarToday = Calendar.getInstance();

                // The selected date must be after today
                DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();
                if (dateTimeComparator.compare(calendarToday, calendarOnDate) < 0) {
                    return true;
                }


            }

        }
        // Any rule not met above, including a date of today or earlier, ends here.
        return false;
    }

    /**
     * Sends the request, with any exception while building the payload or starting the call only
     * printed, in which case nothing is sent and the user gets no message.
     */
    private void createRequest() {
        try {
            // The email is checked before the payload is built, while the email box is checked.
            // If it fails, the user sees a toast and nothing is sent.
            if (!emailCheckBox.isChecked() || AppHelper.isEditTextEmailValid(txtEmail)) {

            } else {
                Toast.makeText(
                        getActivity(),
                        AppHelper.getStringFromKeyValue(getActivity(), R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // The logged-in base parameters are extended in place; Email and PhoneNumber are added
            // only when their boxes are checked, so unchecked contacts are left out of the payload
            // entirely.
            JSONObject loggedParameter = APIHelper.getLoggedAPIParam(getContext());

            if (emailCheckBox.isChecked())
                loggedParameter.put("Email", txtEmail.getText().toString());

            if (phoneCheckBox.isChecked())
                loggedParameter.put("PhoneNumber", txtPhone.getText().toString());

            loggedParameter.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
            loggedParameter.put("Description", txtEventDescription.getText().toString());
            // EventType, FromTime and ToTime are sent exactly as displayed in their fields, not as
            // ids or calendar values.
            loggedParameter.put("EventType", txtEventType.getText().toString());
            loggedParameter.put("FromTime", txtFromTime.getText().toString());
            loggedParameter.put("ToTime", txtToTime.getText().toString());
            // True only when the catering field's text is exactly "Yes"; an empty field or any
            // other text sends false.
            loggedParameter.put("WithCatering", txtEventCatering.getText().toString().equals("Yes"));
            loggedParameter.put("RequestTypeId", selectedDTO.getRequestTypeId());
            // The picked date is converted through the user's default zone and sent as a date-only
            // string such as 2024-05-17, with no time part.
            loggedParameter.put("OnDate", AntworkAppHelper.getDateTimeWithDefaultUserZone(new DateTime(calendarOnDate.getTime())).toLocalDateTime().toString("yyyy-MM-dd"));

            APIHelper.CreatePortalAPIRequest(
                    "requests/SendSpacesRequest",
                    loggedParameter,
                    this,
                    true,
                    new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO executed) {
                            // A successful response leads to the success alert; any other response
                            // goes to onRequestFailed.
                            if (AppHelper.isResponseSuccessful(executed, getActivity())) {
                                onRequestSuccess(executed);
                            } else {
                                onRequestFailed(executed);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a success alert whose callback sends the user back to the main screen through the
     * drawer activity.
     */
    private void onRequestSuccess(APIResponseDTO executed) {
        AppHelper.showSuccessAlert(
                getActivity(),
                getString(R.string.UIMessages_custom_request_success),
                "Yay!",
                "Got it!",
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        MainLeftDrawerActivity.goToMain(null);
                        return null;
                    }
                },
                true, 0);
    }


    private void onRequestFailed(APIResponseDTO executed) {

    }
}
