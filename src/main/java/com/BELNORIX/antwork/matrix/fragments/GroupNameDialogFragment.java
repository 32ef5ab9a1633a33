/*
 * Shows a dialog that asks for a group name. The submit button stays disabled while the trimmed
 * text is empty. Tapping submit passes the trimmed name to the btnPositiveAction callback that the
 * caller supplied, then closes the dialog. The close area closes the dialog without calling the
 * callback.
 */
package com.BELNORIX.antwork.matrix.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

public class GroupNameDialogFragment extends AntworkBaseDialogFragment {
    /**
     * Receives the trimmed group name. The submit handler reads it when the button is tapped, so
     * the caller must assign it before the user can submit.
     */
    public TNLCallable<Void, String> btnPositiveAction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroupNameDialog = inflater.inflate(R.layout.fragment_group_name_dialog, container, false);

        final EditText txtGroupName = (EditText) viewGroupNameDialog.findViewById(R.id.txtGroupName);
        final Button btnSubmit = (Button) viewGroupNameDialog.findViewById(R.id.btnSubmit);

        LinearLayout btnCloseContainer = (LinearLayout) viewGroupNameDialog.findViewById(R.id.btnCloseContainer);
        btnCloseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupNameDialogFragment.this.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed again here, so "  Team  " reaches the callback as "Team".
                // The callback runs before dismiss.
                GroupNameDialogFragment.this.btnPositiveAction.call(txtGroupName.getText().toString().trim());
                GroupNameDialogFragment.this.dismiss();
            }
        });

        // The button starts disabled because the field starts empty. afterTextChanged is the only
        // place that enables it again.
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

        txtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of spaces, such as "   ", trims to empty and keeps the button
                // disabled.
                if(txtGroupName.getText().toString().trim().isEmpty()) {
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
                } else {
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                }
            }
        });

        return viewGroupNameDialog;
    }
}
