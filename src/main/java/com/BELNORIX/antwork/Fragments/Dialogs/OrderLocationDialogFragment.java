package com.BELNORIX.antwork.Fragments.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

/**
 * Asks where a food order is to be delivered, starting from the last location given. Submit
 * closes the dialog and hands the trimmed location to btnPositiveAction; an empty location is
 * refused with a message. Cancel just closes it.
 */
public class OrderLocationDialogFragment extends AntworkBaseDialogFragment {

    public TNLCallable<Void, String> btnPositiveAction;

    private EditText editTextLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_location, container, false);
        editTextLocation = view.findViewById(R.id.editTextLocation);
        editTextLocation.setText(AntworkAppHelper.getSharedPreferences(getActivity(), AntworkAppHelper.POS_LOCATION_KEY));

        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String location = editTextLocation.getText().toString().trim();
            if (location.isEmpty()) {
                Toast.makeText(getActivity(), R.string.dialog_order_location_empty, Toast.LENGTH_LONG).show();
                return;
            }
            dismiss();
            if (btnPositiveAction != null) {
                btnPositiveAction.call(location);
            }
        });
        return view;
    }
}
