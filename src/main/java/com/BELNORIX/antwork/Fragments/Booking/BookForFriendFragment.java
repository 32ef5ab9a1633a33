/*
 * Collects a friend's first name, last name and email for an upcoming event, then either forwards
 * them to payment when booking or sends a reservation request directly. The arguments bundle must
 * carry the UpcomingEventDTO under "relatedObject" and may carry "isBooking"; that flag picks the
 * title, header, button label and which branch txtSubmitClick takes. One shared TextWatcher keeps
 * the submit button enabled only while all three fields are filled. The button and the Enter key
 * on the email field run the same submit path, which validates only the email before acting.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookForFriendFragment extends AntworkBaseFragment {

    private TextView txtHeader;
    private EditText txtLastName;
    private EditText txtFirstName;
    private EditText txtEmail;
    private TextView txtSubmit;

    /**
     * Read from the arguments in onViewCreated; the reservation branch takes the event id from it.
     */
    private UpcomingEventDTO relatedDTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_invite_form, container, false);
    }

    /**
     * True when the "isBooking" argument is set; an absent key means reservation mode.
     */
    private boolean isBook;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        isBook = getArguments().getBoolean("isBooking", false);
        bindViews(view);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(isBook ? R.string.booking : R.string.reservation));
        relatedDTO = (UpcomingEventDTO) getArguments().getSerializable("relatedObject");

        txtHeader.setText(String.format(getString(R.string.enter_book_reserve_friend_info),
                getString(isBook ? R.string.book : R.string.reserve)));
        txtSubmit.setText(getString(isBook ? R.string.next : R.string.submit));
        // The submit button starts disabled; only the text watcher enables it, once every field
        // has text.
        LookAndFeelHelper.changeButtonState(txtSubmit, false);

        setListeners(view);
    }

    private void setListeners(View rootView){
        // Tapping anywhere on the background hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideSoftKeyboard(getActivity());
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Reacts only while one of the three fields has focus, so text set while none of
                // them is focused leaves the button state unchanged.
                if(txtFirstName.isFocused() || txtLastName.isFocused() || txtEmail.isFocused()){
                    if(!txtFirstName.getText().toString().isEmpty() &&
                            !txtLastName.getText().toString().isEmpty()&&
                            !txtEmail.getText().toString().isEmpty()){
                        AntworkLookAndFeelHelper.changeButtonState(txtSubmit, true);
                    }else{
                        AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
                    }
                }
            }
        };
        // One watcher instance serves all three fields because the rule looks at every field,
        // whichever one changed.
        txtFirstName.addTextChangedListener(watcher);
        txtLastName.addTextChangedListener(watcher);
        txtEmail.addTextChangedListener(watcher);

        txtEmail.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down half of Enter, so one press submits once; returning
                // false leaves the event to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    txtSubmitClick();
                }
                return false;
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                txtSubmitClick();

            }
        });
    }

    private void bindViews(View rootView){

        txtFirstName =        (EditText) rootView.findViewById(R.id.txtFirstName);
        txtLastName =         (EditText) rootView.findViewById(R.id.txtLastName);
        txtEmail =            (EditText) rootView.findViewById(R.id.txtEmail);
        txtSubmit =           (TextView) rootView.findViewById(R.id.txtSubmit);
        txtHeader =           (TextView) rootView.findViewById(R.id.txtHeader);
    }

    /**
     * Validates first, then either hands the arguments bundle, extended with the friend's details,
     * to the payment flow, or posts events/ReserveEvent and pops back after confirmation.
     */
    private void txtSubmitClick(){
        AppHelper.hideSoftKeyboard(getActivity());
        LinkedHashMap<Integer, EditText> formItems = new LinkedHashMap<>();
        // Only the email field is put up for validation; the two names are guarded only by the
        // button's enabled state.
        formItems.put(R.id.txtEmail,txtEmail);
        LinkedHashMap<Integer, String> formValidationResult = isFormValid(formItems, getActivity());
        // An empty result map means every checked field passed.
        if(formValidationResult.isEmpty()){
            if(isBook) {
                // The arguments bundle itself is extended with the three values, so they travel to
                // payment together with the event data.
                Bundle bundle = getArguments();
                // Re-reads the event from the arguments into a local that shadows the field, to
                // get its price.
                UpcomingEventDTO relatedDTO = (UpcomingEventDTO) getArguments().getSerializable("relatedObject");
                bundle.putString("firstName", txtFirstName.getText().toString());
                bundle.putString("lastName", txtLastName.getText().toString());
                bundle.putString("email", txtEmail.getText().toString());
                AntworkAppHelper.redirectToPayment(true, bundle, relatedDTO.getPrice());
            } else{
                // Starts from the logged-in base parameters and adds the friend's details, the
                // event id and the currently selected space id.
                JSONObject param = AntworkApiHelper.getLoggedAPIParam(getContext());
                try {
                    param.put("FirstName", txtFirstName.getText().toString());
                    param.put("LastName", txtLastName.getText().toString());
                    param.put("Email", txtEmail.getText().toString());
                    param.put("EventId", relatedDTO.getObjectId());
                    param.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AntworkApiHelper.CreatePortalAPIRequest("events/ReserveEvent", param, this, true,
                        true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO object) {
                                // On success a success alert is shown, and its callback pops this
                                // fragment off the back stack.
                                if (AntworkAppHelper.isResponseSuccessful(object, getContext())) {
                                    AntworkAppHelper.showSuccessAlert(getActivity(),
                                            getString(R.string.reserve_spot_success),
                                            getString(R.string.yay), getString(R.string.got_it), new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    getFragmentManager().popBackStack();
                                                    return null;
                                                }
                                            }, Boolean.valueOf(false), 0);                                }
                                return null;
                            }
                        });
            }
        }else{
            // Insertion order of the LinkedHashMap makes this the first field that failed; only
            // that one message is shown.
            Integer firstItemKey = formValidationResult.keySet().iterator().next();
            Toast toast = Toast.makeText(getActivity(), getResources().getIdentifier(formValidationResult.get(firstItemKey),"string", getActivity().getPackageName()),Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * Returns a map from view id to error message that is empty when valid; only the txtEmail
     * entry is checked, and the break stops at the first failure, so at most one entry comes back.
     */
    private LinkedHashMap<Integer, String> isFormValid(LinkedHashMap<Integer, EditText> formItems, Context context){

        LinkedHashMap<Integer, String> validationResult = new LinkedHashMap<Integer, String>();

        for (Map.Entry<Integer, EditText> entry : formItems.entrySet()) {
            if(entry.getKey() == R.id.txtEmail){
                if(!AppHelper.isEditTextEmailValid(entry.getValue())){
                    validationResult.put(entry.getKey(), context.getResources().getString(R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid));
                    break;
                }
            }
        }
        return validationResult;
    }
}
