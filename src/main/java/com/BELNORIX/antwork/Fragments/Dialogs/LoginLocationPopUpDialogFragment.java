/*
 * Loads the sign-up spaces into a single-choice list as soon as the view is made and keeps them in
 * lstSpaces, whose order matches the list rows, so a checked row index picks the space. Submit
 * reads the checked row and posts that space's id with the signed-in user's API parameters. Only
 * on a successful reply does it store the preference, close, and set up the main screen, all
 * through the stored activity. Nothing is submitted until the list has loaded and a row is
 * checked.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a member who has just signed up through a social account for the preferred location,
 * which the sign-up form asks otherwise. Submitting saves it on the server and in the "spaceId"
 * preference, then opens the main screen. It cannot be cancelled. The owner calls setActivity
 * before show().
 */
public class LoginLocationPopUpDialogFragment extends AntworkBaseDialogFragment {

    /**
     * Set by setActivity. onCreateView and submit both pass it to helpers and toasts, so it has to
     * be set before the view is made.
     */
    private Activity activity;
    /**
     * Starts empty, so a submit before the spaces arrive fails the size check instead of reading a
     * null list. The loaded list replaces it as a whole.
     */
    private ArrayList<SpaceDTO> lstSpaces = new ArrayList<>();

    private ListView lstViewSpaces;
    private Button btnSubmit;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login_location, container, false);
        lstViewSpaces = view.findViewById(R.id.lstViewSpaces);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        // Back and outside taps can't close it, so the member has to submit a location.
        setCancelable(false);

        AntworkAppHelper.getSignupSpaces(activity, true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
            @Override
            public Void call(ArrayList<SpaceDTO> spaces) {
                // Names are added in the same order as spaces, so list row i is lstSpaces.get(i).
                lstSpaces = spaces;
                ArrayList<String> names = new ArrayList<>();
                for (SpaceDTO space : spaces) {
                    names.add(space.getSpaceName());
                }
                // Single-choice rows let getCheckedItemPosition in submit report the picked row.
                lstViewSpaces.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
                return null;
            }
        });

        btnSubmit.setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        int position = lstViewSpaces.getCheckedItemPosition();
        // INVALID_POSITION means no row is checked. The size check refuses a row with no matching
        // space, e.g. position 3 when only 3 spaces are held.
        if (position == ListView.INVALID_POSITION || position >= lstSpaces.size()) {
            Toast.makeText(activity, R.string.UIMessages_empty_location_error, Toast.LENGTH_LONG).show();
            return;
        }
        final int spaceId = lstSpaces.get(position).getSpaceId();

        JSONObject param = AntworkApiHelper.getLoggedAPIParam(activity);
        try {
            param.put("PreferredSpaceId", spaceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest("users/UpdateUserPreferredSpace", param, activity, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                // The preference is written only after the server accepts. On a failed reply the
                // dialog stays open for another try.
                if (AntworkAppHelper.isResponseSuccessful(response, activity)) {
                    // Stored as text, e.g. space 12 is saved as "12".
                    AntworkAppHelper.setSharedPreferences(activity, "spaceId", String.valueOf(spaceId));
                    dismiss();
                    // Called last, after the preference is written and the dialog closed.
                    AntworkAppHelper.initLeftDrawer(activity);
                }
                return null;
            }
        });
    }
}
