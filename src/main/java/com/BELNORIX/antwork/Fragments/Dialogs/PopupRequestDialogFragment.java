/*
 * Builds a form dialog from a list of InputFieldDTOs, one row per field, and on submit turns the
 * entered values into a JSONObject for onSubmitCallable. Text fields get an EditText row; every
 * other type gets a dropdown row backed by a TNLBottomSheetView, which is stored as the dropdown
 * view's tag. Submit walks the container's children by index and pairs each with lstFieldDTOs at
 * the same index, so the rows must stay in list order with one row per DTO. A missing mandatory
 * value shows a toast and stops, leaving the dialog open. Otherwise the values are added to the
 * base parameters from APIHelper.getLoggedAPIParam and the dialog is dismissed.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.InputFieldDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupRequestDialogFragment extends AntworkBaseDialogFragment {

    /**
     * Called once with the assembled parameters after every mandatory field passes; it must be set
     * before submit is clicked.
     */
    public TNLCallable<Void, JSONObject> onSubmitCallable;
    /**
     * Must be set before onCreateView. Its order decides the row order and the index pairing used
     * on submit.
     */
    public ArrayList<InputFieldDTO> lstFieldDTOs;

    private Button btnCancel;
    private Button btnSubmit;

    private LinearLayout llInputContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_request_dialog, container, false);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        llInputContainer = view.findViewById(R.id.llInputContainer);

        for (InputFieldDTO inputFieldDTO : lstFieldDTOs) {
            // any other field type is a dropdown
            if (inputFieldDTO.getFieldType() == InputFieldDTO.FIELD_TYPE_TEXT) {
                LinearLayout llInputTemplate = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.popup_input_text_template, llInputContainer, false);
                TextView txtLabel = llInputTemplate.findViewById(R.id.txtLabel);
                EditText textField = llInputTemplate.findViewById(R.id.textField);
                View seperator = llInputTemplate.findViewById(R.id.sep);

                txtLabel.setText(inputFieldDTO.getDisplayName());
                textField.setHint(AntworkAppHelper.uppperCaseFirstLetter(inputFieldDTO.getDisplayName()));

                // 262144 means no specific keyboard type
                if (inputFieldDTO.getKeyboardType() != 262144) {
                    textField.setInputType(inputFieldDTO.getKeyboardType());
                }

                // Prefills the field only when a stored value exists, so an absent value leaves
                // the hint showing.
                if (!AntworkAppHelper.isStringNullOrEmpty(inputFieldDTO.getTextFieldValue())) {
                    textField.setText(inputFieldDTO.getTextFieldValue());
                }

                // Hides the separator under the last row while keeping its space, since INVISIBLE
                // still takes up layout room.
                if (inputFieldDTO.isLastItem()) {
                    seperator.setVisibility(View.INVISIBLE);
                }

                llInputContainer.addView(llInputTemplate);

            } else {
                LinearLayout llInputTemplate = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.popup_input_dropdown_template, llInputContainer, false);
                TextView txtLabel = llInputTemplate.findViewById(R.id.txtLabel);
                TextView txtDropdown = llInputTemplate.findViewById(R.id.txtDropdown);
                View seperator = llInputTemplate.findViewById(R.id.sep);

                txtLabel.setText(inputFieldDTO.getDisplayName());

                TNLBottomSheetView bottomSheetView = new TNLBottomSheetView((FragmentActivity) getActivity(), txtDropdown);
                // Title case from the display name: the first character is upper-cased and the
                // rest lower-cased, e.g. "JOB TYPE" becomes "Job type".
                bottomSheetView.setTitle(inputFieldDTO.getDisplayName().substring(0, 1).toUpperCase() + inputFieldDTO.getDisplayName().substring(1).toLowerCase());
                bottomSheetView.setSource(inputFieldDTO.getDataSource());
                bottomSheetView.setIdName(inputFieldDTO.getSourceValue());
                bottomSheetView.setDisplayName(inputFieldDTO.getSourceDisplayName());
                bottomSheetView.setSelectedColor("#444444");
                bottomSheetView.setNotSelectedColor("#a1a1a1");
                // The sheet itself is not marked mandatory; the submit handler enforces the rule
                // from isMandatory instead.
                bottomSheetView.setMandatory(false);

                // The tag is how the submit handler gets this sheet back to read its selected id.
                txtDropdown.setTag(bottomSheetView);

                llInputContainer.addView(llInputTemplate);
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the base logged-in parameters and adds one key per filled field,
                // named by getParameterName.
                JSONObject jsonObject = APIHelper.getLoggedAPIParam(getActivity());

                for (int i = 0; i < llInputContainer.getChildCount(); i++) {
                    View inputView = llInputContainer.getChildAt(i);
                    // Relies on child i being the row built for DTO i; any other view added to
                    // llInputContainer would break this pairing.
                    InputFieldDTO inputFieldDTO = lstFieldDTOs.get(i);

                    if (inputFieldDTO.getFieldType() == InputFieldDTO.FIELD_TYPE_TEXT) {
                        EditText textField = inputView.findViewById(R.id.textField);

                        // Empty optional fields are left out of the JSON rather than sent as empty
                        // strings. The stored value is trimmed, e.g. "  Paris " is sent as
                        // "Paris".
                        if (!AntworkAppHelper.isStringNullOrEmpty(textField.getText().toString())) {
                            try {
                                jsonObject.put(inputFieldDTO.getParameterName(), textField.getText().toString().trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (inputFieldDTO.isMandatory()) {
                            // The message is the display name passed through
                            // uppperCaseFirstLetter, with every '*' removed, followed by " is
                            // required".
                            Toast.makeText(getActivity(), AntworkAppHelper.uppperCaseFirstLetter(inputFieldDTO.getDisplayName()).replace("*", "") + " is required", Toast.LENGTH_LONG).show();
                            // Returning here skips both the callable and dismiss, so the dialog
                            // stays open and the fields after this one are not checked.
                            return;
                        }

                    } else {

                        TextView textView = inputView.findViewById(R.id.txtDropdown);
                        TNLBottomSheetView bottomSheetView = (TNLBottomSheetView) textView.getTag();

                        // An id of zero or below counts as no choice; a positive id is put as a
                        // number under the parameter name.
                        if (bottomSheetView.getSelectedItemId() > 0) {
                            try {
                                jsonObject.put(inputFieldDTO.getParameterName(), bottomSheetView.getSelectedItemId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (inputFieldDTO.isMandatory()) {
                            Toast.makeText(getActivity(), AntworkAppHelper.uppperCaseFirstLetter(inputFieldDTO.getDisplayName()).replace("*", "") + " is required", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                onSubmitCallable.call(jsonObject);
                dismiss();
            }
        });

        return view;
    }
}
