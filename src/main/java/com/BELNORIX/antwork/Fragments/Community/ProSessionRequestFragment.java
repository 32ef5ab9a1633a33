/*
 * Provides a form to request a session with the professional passed in the "professionalParam"
 * argument. Name and email are pre-filled from the user profile, and the date and time come only
 * from picker dialogs. Every edit and every pick runs validateForm, which enables the submit
 * button only when the three text fields are filled and both picks have been made. On submit, the
 * email is checked and the chosen date-time must be later than now in the selected space's time
 * zone. The request is then posted to "requests/SendSpacesRequest", and a success alert leads back
 * to the main screen.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.ProfessionalDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

public class ProSessionRequestFragment extends AntworkBaseFragment {
    private EditText txtName,txtEmail,txtPhone;
    private TextView txtDate,txtTime;
    private RelativeLayout rlDate,rlTime;
    private Button btnSubmit;
    /**
     * Taken from the arguments; it supplies the professional id for the request and the name shown
     * in the success alert.
     */
    private ProfessionalDTO professionalDTO;
    /**
     * Both calendars start at the current moment, and the pickers write the chosen date and time
     * into them; submit reads them back.
     */
    private Calendar calendarOnDate = Calendar.getInstance();
    private Calendar calendarTime = Calendar.getInstance();
    /**
     * Only the picker callbacks set these flags, and nothing clears them once they are set.
     */
    private boolean isDateSelected = false,isTimeSelected = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AntworkAppHelper.setActionBarTitle(getActivity(),"Request");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_pro_session, container, false);

            txtName = (EditText) rootView.findViewById(R.id.txtName);
            txtEmail = (EditText) rootView.findViewById(R.id.txtEmail);
            txtPhone = (EditText) rootView.findViewById(R.id.txtPhone);
            txtDate = (TextView) rootView.findViewById(R.id.txtDate);
            txtTime = (TextView) rootView.findViewById(R.id.txtTime);
            rlDate = (RelativeLayout) rootView.findViewById(R.id.rlDate);
            rlTime = (RelativeLayout) rootView.findViewById(R.id.rlTime);
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            // The date and time fields cannot be typed into, so their values change only through
            // the pickers.
            AntworkAppHelper.disableTextEditing(txtDate);
            AntworkAppHelper.disableTextEditing(txtTime);



            professionalDTO = (ProfessionalDTO)this.getArguments().getSerializable("professionalParam");

            // if touch the rootview should hide the keyboard
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                    return false;
                }
            });

            // The watcher revalidates the form after each change to name, email or phone.
            final TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            validateForm();
                        }
            };
            // get user details to fill the fields
            AntworkApiHelper.getUserDetails(getActivity(), true,true,new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO userProfileDTO) {
                    if (userProfileDTO == null) {
                        txtName.addTextChangedListener(textWatcher);
                        txtEmail.addTextChangedListener(textWatcher);
                        txtPhone.addTextChangedListener(textWatcher);
                        return null;
                    }
                    txtName.setText(userProfileDTO.getDisplayName());
                    txtEmail.setText(userProfileDTO.getEmail());
                    // The watchers are added after the pre-fill, so setting the name and email
                    // does not trigger validation; with no profile they are added right away.
                    txtName.addTextChangedListener(textWatcher);
                    txtEmail.addTextChangedListener(textWatcher);
                    txtPhone.addTextChangedListener(textWatcher);

                    return null;
                }
            });

            // The date calendar is reset to midnight of today in the default zone, the default day
            // for the date picker.
            calendarOnDate.setTime(DateTime.now().toLocalDate().toDate());

            txtDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs after a date is picked; it marks the date as chosen and
                    // revalidates.
                    AntworkAppHelper.showDatePickerDialog(getActivity(),calendarOnDate,txtDate,new Callable() {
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
                    // Mirrors the date picker: the callback marks the time as chosen and
                    // revalidates.
                    AntworkAppHelper.showTimePickerDialog(getActivity(),calendarTime,txtTime,new Callable() {
                        @Override
                        public Object call() throws Exception {
                            isTimeSelected = true;
                            validateForm();
                            return null;
                        }
                    });
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A JSONException from building the request parameters is only logged, and
                        // no request is sent.
                        btnSubmitClicked();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Submit starts disabled until validateForm finds every field complete.
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit,false);


        }

        return rootView;
    }

    /**
     * Disables the button first and re-enables it only when all checks pass. For example, clearing
     * the phone after a complete form leaves the button disabled.
     */
    private void validateForm(){
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit,false);
        if(txtName.getText().toString().isEmpty() ||
                txtEmail.getText().toString().isEmpty() ||
                txtPhone.getText().toString().isEmpty() ||
                !isDateSelected || !isTimeSelected)
            return;

        // here application goes to if all condition accepted
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit,true);
    }

    private void btnSubmitClicked() throws JSONException {
        AppHelper.hideSoftKeyboard(getActivity());
        //selected date must be later than the current date.
        Calendar calendar = Calendar.getInstance();

        //stop if the email is not valid
        if(!AppHelper.isEditTextEmailValid(txtEmail))
        {
            Toast.makeText(getActivity(), AppHelper.getStringFromKeyValue(getActivity(),R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid), Toast.LENGTH_LONG).show();
            return;
        }
        // The current device time is taken here and converted to the selected space's time zone
        // below.
        Date date = calendar.getTime();

        org.joda.time.DateTime currentTimeInSpaceTime = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(date),getContext(), AntworkAppHelper.getSelectedSpaceId(getContext()));
        //merge selcted time with selected date...
        org.joda.time.DateTime selectedDateTime = new org.joda.time.DateTime()
                .withTime(calendarTime.getTime().getHours(),calendarTime.getTime().getMinutes(),0,0)
                .withYear(calendarOnDate.get(Calendar.YEAR))
                .withMonthOfYear(calendarOnDate.get(Calendar.MONTH) + 1)
                .withDayOfMonth(calendarOnDate.get(Calendar.DAY_OF_MONTH));
        // Both values pass through LocalDateTime and back, so they are compared as wall-clock
        // times in one zone and zone offsets do not count.
        org.joda.time.DateTime now = currentTimeInSpaceTime.toLocalDateTime().toDateTime();
        org.joda.time.DateTime selectedDate = selectedDateTime.toLocalDateTime().toDateTime();
        //Comparing dates if selected date time is not later than now date time then display message
        int ret = DateTimeComparator.getInstance().compare(now, selectedDate);
        // A result of 0 or more means the selection is not after now. For example, with now at
        // 14:05 in the space, a pick of 14:00 today is rejected, and so is a pick exactly equal to
        // now.
        if (ret >= 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.UIMessages_date_invalid_later_than_now), Toast.LENGTH_LONG).show();
            return;
        }


        final JSONObject params = APIHelper.getLoggedAPIParam(getContext());

        params.put("FullName",txtName.getText().toString());
        params.put("Email",txtEmail.getText().toString());
        params.put("PhoneNumber",txtPhone.getText().toString());
        params.put("SpaceId",AntworkAppHelper.getSelectedSpaceId(getContext()));
        params.put("ProfessionalId",professionalDTO.getProfessionalId());
        params.put("RequestTypeId", getResources().getInteger(R.integer.CustomRequest_Professional_Session));
        // OnTime is the picked time as HH:mm. OnDate is the merged date-time shifted to the user's
        // default zone and formatted as yyyy-MM-dd.
        params.put("OnTime",new org.joda.time.DateTime(calendarTime).toString("HH:mm"));
        params.put("OnDate",AntworkAppHelper.getDateTimeWithDefaultUserZone(selectedDateTime).toLocalDateTime().toString("yyyy-MM-dd"));
        APIHelper.CreatePortalAPIRequest("requests/SendSpacesRequest", params, getActivity(),true,new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO responseDTO) {

                // Only a successful response shows the success alert; a failed one leaves the form
                // as it is.
                if (AppHelper.isResponseSuccessful(responseDTO,getActivity())) {

                        // The professional's name is inserted into the success message, and
                        // confirming the alert navigates to the main screen.
                        AppHelper.showSuccessAlert(getActivity(), String.format(getString(R.string.UIMessages_request_book_pro_success), professionalDTO.getName()),
                                getString(R.string.alrighty), getString(R.string.got_it),new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        MainLeftDrawerActivity.goToMain(null);
                                        return null;
                                    }
                                },true,0);
                }

                return null;
            }
        });


    }

}
