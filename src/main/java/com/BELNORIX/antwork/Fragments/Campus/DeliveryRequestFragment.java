/*
 * Shows a form for requesting a delivery to a campus location and sends it to the portal API. The
 * layout is inflated once, and the same rootView is returned on later calls. The name and email
 * fields are prefilled from the user profile, and the location sheet is filled from the campus
 * list; both load asynchronously. Text watchers, the date and time pickers and the location sheet
 * all call validateForm, which enables Submit only when every required value is present. Submit
 * checks the email and that the chosen slot is still ahead of the space's current time, then posts
 * the request and shows a success alert that leads back to the main screen.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CampusServicesDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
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
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryRequestFragment extends AntworkBaseFragment {
    public Button btnSubmit;

    private LinearLayout llDate;
    private LinearLayout llTime;
    private TextView txtDate;
    private TextView txtTime;

    private EditText txtName;
    private EditText txtEmail;
    private EditText txtPhone;
    private EditText txtDescription;
    private EditText txtDeliveryFrom;
    private CheckBox checkboxHelpingHands;

    private TextView txtLocation;
    private TNLBottomSheetView ddlLocation;

    /**
     * Set only by the date picker callback. Date readiness is tracked with this flag, while time
     * readiness is read from the time label's text.
     */
    private boolean isDateSelected;

    /**
     * Only the year, month and day of calendarOnDate are used, and only the hour and minute of
     * calendarTime. Both start at the current instant.
     */
    private Calendar calendarOnDate = Calendar.getInstance();
    private Calendar calendarTime = Calendar.getInstance();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the fragment to be created with a CampusServicesDTO under the "dto" argument
        // key; the action bar title is taken from its category name.
        CampusServicesDTO campusServicesDTO = (CampusServicesDTO) getArguments().getSerializable("dto");
        AntworkAppHelper.setActionBarTitle(getActivity(), campusServicesDTO.getCategoryName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView means listeners and remote loads are set up once per fragment instance,
        // and entered values survive when the view is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_delivery_request, container, false);

            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the form background hides the keyboard. Returning false leaves the
                    // event unconsumed, so the touch is still handled normally.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                    return false;
                }
            });
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            txtName = (EditText) rootView.findViewById(R.id.txtName);
            txtEmail = (EditText) rootView.findViewById(R.id.txtEmail);
            txtPhone = (EditText) rootView.findViewById(R.id.txtPhone);
            txtDescription = (EditText) rootView.findViewById(R.id.txtDescription);
            txtDeliveryFrom = (EditText) rootView.findViewById(R.id.txtDeliveryFrom);
            txtDate = (TextView) rootView.findViewById(R.id.txtDate);
            txtTime = (TextView) rootView.findViewById(R.id.txtTime);
            llDate = (LinearLayout) rootView.findViewById(R.id.llDate);
            llTime = (LinearLayout) rootView.findViewById(R.id.llTime);
            checkboxHelpingHands = (CheckBox) rootView.findViewById(R.id.checkboxHelpingHands);
            txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);

            // The sheet is bound to txtLocation here but is configured only once the campus list
            // arrives.
            this.ddlLocation = new TNLBottomSheetView(getActivity(), txtLocation);

            // This one watcher is shared by all watched fields; only afterTextChanged does work.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateForm();
                }
            };

            // Until this callback runs, the name and email fields have no watcher, so editing them
            // does not revalidate the form.
            AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO antworkUserProfileDTO) {
                    // Without a profile, the watchers are still attached so that manually typed
                    // values enable the button.
                    if (antworkUserProfileDTO == null) {
                        txtName.addTextChangedListener(textWatcher);
                        txtEmail.addTextChangedListener(textWatcher);
                        return null;
                    }
                    txtName.setText(antworkUserProfileDTO.getDisplayName());
                    txtEmail.setText(antworkUserProfileDTO.getEmail());

                    // Watchers go on after the prefill so the setText calls do not trigger
                    // validation; if no profile comes back, they are attached without a prefill.
                    txtName.addTextChangedListener(textWatcher);
                    txtEmail.addTextChangedListener(textWatcher);
                    return null;
                }
            });

            // The description field gets no watcher because it is optional and validateForm does
            // not check it.
            txtPhone.addTextChangedListener(textWatcher);
            txtDeliveryFrom.addTextChangedListener(textWatcher);

            //initialise date calendar to today
            calendarOnDate.setTime(DateTime.now().toLocalDate().toDate());


            // The date and time labels cannot be typed into; their values come only from the
            // pickers.
            AntworkAppHelper.disableTextEditing(txtDate);
            AntworkAppHelper.disableTextEditing(txtTime);

            txtDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // calendarOnDate and txtDate are handed to the picker, and the callback marks
                    // the date as chosen before revalidating.
                    AntworkAppHelper.showDatePickerDialog(getActivity(), calendarOnDate, txtDate, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            isDateSelected = true;
                            validateForm();
                            return null;
                        }
                    });
                }
            });
            txtTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No flag is set here. validateForm treats the time as chosen once txtTime no
                    // longer reads the placeholder "Time".
                    AntworkAppHelper.showTimePickerDialog(getActivity(), calendarTime, txtTime, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            validateForm();
                            return null;
                        }
                    });
                }
            });
            // The sheet lists SpaceDTO entries, keyed by the "spaceId" field and labelled by
            // "spaceName". The stored selected space is preselected, so the location check can
            // pass without the user opening the sheet.
            AntworkAppHelper.getCampuses(getContext(), true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
                @Override
                public Void call(ArrayList<SpaceDTO> spaceDTOArrayList) {

                    ddlLocation.setTitle(getString(R.string.location));
                    ddlLocation.setSelectedColor("#2f2f2f");
                    ddlLocation.setNotSelectedColor("#2f2f2f");
                    ddlLocation.setMandatory(true);
                    ddlLocation.setSource(spaceDTOArrayList);
                    ddlLocation.setIdName("spaceId");
                    ddlLocation.setDisplayName("spaceName");
                    int selectedSpaceId = AntworkAppHelper.getSelectedSpaceId(getContext());
                    ddlLocation.setSelectedObjectById(selectedSpaceId);
                    // Changing the location revalidates the form.
                    ddlLocation.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object o) {
                            validateForm();
                            return null;
                        }
                    });
                    return null;
                }
            });

            // JSONException can only come from building the request parameters; it is printed and
            // the submit is dropped.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        btnSubmitClicked();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Submit starts disabled until validateForm finds every required value.
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
        }
        return rootView;
    }

    /**
     * The button is disabled first and re-enabled only if no check fails. For example, with every
     * text field filled and a date picked but the time still reading "Time", it stays disabled. A
     * location id of 0 or less counts as nothing selected.
     */
    private void validateForm() {
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

        if (txtName.getText().toString().trim().isEmpty() || txtEmail.getText().toString().trim().isEmpty()
                || txtPhone.getText().toString().trim().isEmpty() ||
                txtDeliveryFrom.getText().toString().trim().isEmpty() ||
                !isDateSelected ||
                (txtTime.getText().toString().equals("Time")) || ddlLocation.getSelectedItemId() <= 0
        ) {
            return;
        }

        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
    }

    /**
     * Runs only when the button is enabled, so the required fields are already non-blank here; the
     * checks below cover email format and whether the slot is still ahead.
     */
    private void btnSubmitClicked() throws JSONException {
        AppHelper.hideSoftKeyboard(getActivity());
        Calendar calendar = Calendar.getInstance();
        // A non-blank email can still fail this format check; a toast is shown and nothing is
        // sent.
        if (!AppHelper.isEditTextEmailValid(txtEmail)) {
            Toast.makeText(getActivity(), AppHelper.getStringFromKeyValue(getActivity(),
                    R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid), Toast.LENGTH_LONG).show();
            return;
        }
        // The current moment is converted to the selected space's time, so "now" is judged in that
        // location's clock.
        DateTime comparedDate = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(calendar.getTime()), getContext(), ((SpaceDTO) ddlLocation.getSelectedObject()).getSpaceId());

        // Calendar.MONTH is zero-based, so 1 is added for Joda. For example, March is stored as 2
        // and becomes 3. The hour and minute come from calendarTime, and seconds are cleared.
        DateTime onDate = new DateTime().withTime(calendarTime.getTime().getHours(), calendarTime.getTime().getMinutes(), 0, 0)
                .withDate(calendarOnDate.get(Calendar.YEAR), calendarOnDate.get(Calendar.MONTH) + 1, calendarOnDate.get(Calendar.DAY_OF_MONTH));
        // Both values go through LocalDateTime and back, so the comparison uses wall-clock fields
        // only and ignores zone offsets. A result of 0 or more rejects the slot. For example, if
        // it is 14:30 at the space and 14:30 today is chosen, the compare returns 0 and the
        // request is refused.
        if (DateTimeComparator.getInstance().compare(comparedDate.toLocalDateTime().toDateTime(), onDate.toLocalDateTime().toDateTime()) >= 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.UIMessages_date_invalid_later_than_now), Toast.LENGTH_LONG).show();
            return;
        }

        //Build delivery request parameters
        JSONObject loggedAPIParam = APIHelper.getLoggedAPIParam(getContext());
        // The space id sent is the same one used for the time check above.
        loggedAPIParam.put("SpaceId", ((SpaceDTO) this.ddlLocation.getSelectedObject()).getSpaceId());
        loggedAPIParam.put("FullName", txtName.getText().toString().trim());
        loggedAPIParam.put("Email", txtEmail.getText().toString().trim());
        loggedAPIParam.put("PhoneNumber", txtPhone.getText().toString().trim());
        loggedAPIParam.put("DeliveryFrom", txtDeliveryFrom.getText().toString().trim());
        loggedAPIParam.put("HelpingHands", checkboxHelpingHands.isChecked());
        // The time is sent in 24-hour form, so 2:05 PM becomes "14:05".
        loggedAPIParam.put("OnTime", new DateTime(calendarTime).toString("HH:mm"));
        // The date is passed through the default user zone and formatted as a plain date, such as
        // "2024-03-05".
        loggedAPIParam.put("OnDate", AntworkAppHelper.getDateTimeWithDefaultUserZone(onDate).toLocalDateTime().toString("yyyy-MM-dd"));
        // The description is added only when it is not blank, and it is sent untrimmed.
        if (!this.txtDescription.getText().toString().trim().isEmpty()) {
            loggedAPIParam.put("Description", this.txtDescription.getText().toString());
        }

        // The fragment itself is passed as the request's owner.
        APIHelper.CreatePortalAPIRequest("requests/SendDeliveryRequest", loggedAPIParam, this, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                // Nothing is shown here on failure; that case is left to isResponseSuccessful.
                if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity())) {
                    String spaceName = ((SpaceDTO) ddlLocation.getSelectedObject()).getSpaceName();
                    // The message names the space and the day, formatted as "MMMM dd" in the
                    // selected locale; for example, "March 05".
                    String message = getString(R.string.UIMessages_delivery_request_success, spaceName,
                            onDate.toString("MMMM dd", AntworkAppHelper.getSelectedLocaleByLanguage()));
                    AppHelper.showSuccessAlert(getActivity(), message, getString(R.string.yay)
                            , getString(R.string.awesome), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // Confirming the success alert leaves the form and returns to
                                    // the main screen.
                                    MainLeftDrawerActivity.goToMain(null);
                                    return null;
                                }
                            }, true, 0);
                }
                return null;
            }
        });
    }
}
