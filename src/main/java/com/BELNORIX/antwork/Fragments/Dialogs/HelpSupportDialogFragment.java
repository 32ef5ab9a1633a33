/*
 * Shows a help-and-support request form with a space picker, a notes field and Submit and Cancel
 * controls. onCreateView inflates and binds the views, loads the space list asynchronously into a
 * TNLBottomSheetView anchored on txtSpace, and keeps Submit disabled until the notes hold
 * non-blank text. Submit posts the notes, a request type id from resources and, once the picker
 * exists, the selected space id. On success it dismisses and shows a success alert. setActivity
 * must be called before the spaces load or the response arrives, because both callbacks use that
 * activity.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpSupportDialogFragment extends AntworkBaseDialogFragment {

    private TextView txtSpace;
    private TextView txtCancel;
    private TextView txtSubmit;
    private EditText txtNotes;
    private TNLBottomSheetView ddlSpaces;
    private RelativeLayout rlDismissContainer;
    private TextView txtFooter;
    /**
     * Set first in onCreateView; the private findViewById below reads from it, so binding fails if
     * it is still null.
     */
    private View rootView;
    /**
     * Supplied by setActivity rather than getActivity, and used by the space picker and the
     * success alert.
     */
    private Activity activity;
    /**
     * One instance serves both Cancel and rlDismissContainer, so either one closes the dialog.
     */
    private View.OnClickListener dismissListener = new DismissListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.help_support_dialog, container, false);
        // Must run after rootView is assigned, since every lookup goes through it.
        bindViews();
        initSpaceDdl();
        txtFooter.setText(Html.fromHtml(getString(R.string.help_will_be_on_the_way_send_troops)));
        txtCancel.setOnClickListener(dismissListener);
        rlDismissContainer.setOnClickListener(dismissListener);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same trim-based check drives the button state, so a whitespace-only note
                // shows the required-field toast instead of sending.
                if (validateForm()) {
                    submitRequest();
                } else {
                    Toast.makeText(getContext(),String.format(getString(R.string.is_required), getString(R.string.description)), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts disabled because the notes field is empty when the form opens.
        AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
        txtNotes.addTextChangedListener(new NotesTextWatcher());

        return rootView;
    }

    //<editor-fold desc="Submit Request">
    private void submitRequest() {
        JSONObject params = APIHelper.getLoggedAPIParam(getActivity());
        try {
            params.put("RequestTypeId", getResources().getInteger(R.integer.CustomRequest_Help_And_Support));
            params.put("Description", txtNotes.getText().toString());
            // ddlSpaces stays null until the campus callback runs, so a request sent before the
            // spaces load carries no SpaceId.
            if (ddlSpaces != null) {
                params.put("SpaceId", ddlSpaces.getSelectedItemId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest("requests/SendSpacesRequest", params, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO responseObject) {
                // Uses the activity given through setActivity, not getActivity, to judge the
                // response.
                if (AntworkAppHelper.isResponseSuccessful(responseObject, activity))
                {
                    // The form closes before the alert appears, so the alert is shown on the
                    // activity rather than inside this dialog.
                    dismiss();

                    // A no-op callable handed to the alert as its completion action.
                    Callable<Void> successCallable = new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    };

                  AntworkAppHelper.showSuccessAlert(
                          activity, getString(R.string.UIMessages_custom_request_success),
                          getString(R.string.yay),
                          getString(R.string.got_it),
                          successCallable,true,0);
                }
                return null;
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Space DDL">
    private void initSpaceDdl() {
        AntworkAppHelper.getCampuses(getContext(), false, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
            @Override
            public Void call(ArrayList<SpaceDTO> spaces) {
                // Built only when the space list arrives; the cast requires the activity given
                // through setActivity to be a FragmentActivity.
                ddlSpaces = new TNLBottomSheetView((FragmentActivity) activity,txtSpace);
                ddlSpaces.setTitle("Spaces");
                ddlSpaces.setSelectedColor("#2f2f2f");
                ddlSpaces.setNotSelectedColor("#2f2f2f");
                ddlSpaces.setEnabledColor("#2f2f2f");
                ddlSpaces.setDisabledColor("#e7e7e7");
                ddlSpaces.setMandatory(true);

                ddlSpaces.setIdName("spaceId");
                ddlSpaces.setDisplayName("spaceName");

                ddlSpaces.setSource(spaces);
                // Preselects the first space so a space id is set by default; an empty list leaves
                // nothing selected.
                if (!spaces.isEmpty()) {
                    ddlSpaces.setSelectedObjectById(spaces.get(0).getSpaceId());
                }

                return null;
            }
        });
    }
    //</editor-fold>

    private boolean validateForm() {
        // Example: notes of three spaces trim to the empty string, so this returns false.
        return !AntworkAppHelper.isStringNullOrEmpty(txtNotes.getText().toString().trim());
    }

    //<editor-fold desc="Helpers I">
    private void bindViews() {
        txtSpace        = findViewById(R.id.txtSpace);
        txtCancel       = findViewById(R.id.txtCancel);
        txtSubmit       = findViewById(R.id.txtSubmit);
        txtNotes        = findViewById(R.id.txtNotes);
        rlDismissContainer = findViewById(R.id.rlDismissContainer);
        txtFooter       = findViewById(R.id.txtFooter);
    }

    /**
     * Generic so bindViews can assign to TextView, EditText and RelativeLayout fields without
     * casts; the type is not checked until use.
     */
    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
    //</editor-fold>

    //<editor-fold desc="Setters">
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    //</editor-fold>

    //<editor-fold desc="Nested Classes">
    private class DismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    private class NotesTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors validateForm by trimming first, so Submit is enabled exactly when submitting
            // would pass validation.
            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, !AntworkAppHelper.isStringNullOrEmpty(s.toString().trim()));
        }
    }
    //</editor-fold>
}
