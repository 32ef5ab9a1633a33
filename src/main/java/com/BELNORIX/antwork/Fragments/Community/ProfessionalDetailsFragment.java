/*
 * Shows one professional's profile, loaded by the integer id passed in the fragment arguments.
 * When the view is created, the empty expertise list is set up first and then the profile request
 * is sent. A successful response fills the text fields, picks either the loaded photo or a
 * placeholder, fills the expertise adapter and wires the booking button. A separate user-details
 * lookup decides whether the booking button container becomes visible.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.ProfessionalDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalDetailsFragment extends AntworkBaseFragment {

    private TextView txtName;
    private TextView txtProfessionalRole;
    private TextView txtBio;
    private CircleImageView imgProfessional;
    private ImageView imgPlaceHolder;
    private TNLExpandedListView lstViewExpertise;
    private TextView txtAvailability;
    private TextView txtFees;
    private LinearLayout llBtnBookSessionContainer;
    private Button btnBookSession;

    /**
     * Read from the "id" argument in onCreate and sent as ProfessionalId with the request.
     */
    private int professionalId;

    /**
     * Created in setupListView with an empty list; its item list is replaced when the profile
     * arrives.
     */
    private ExpertiseAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {

        // getArguments must be non-null here; if "id" is missing, getInt yields 0 and that id is
        // requested.
        Bundle args = getArguments();

        professionalId = args.getInt("id");

        super.onCreate(savedInstanceState);
    }

    /***** VIEW BINDING ******/
    private void bindViews()
    {
        txtName = rootView.findViewById(R.id.txtName);
        txtProfessionalRole = rootView.findViewById(R.id.txtProfessionalRole);
        txtBio = rootView.findViewById(R.id.txtBio);
        imgProfessional = rootView.findViewById(R.id.imgProfessional);
        imgPlaceHolder = rootView.findViewById(R.id.imgPlaceHolder);
        lstViewExpertise = rootView.findViewById(R.id.lstViewExpertise);
        txtAvailability = rootView.findViewById(R.id.txtAvailability);
        txtFees = rootView.findViewById(R.id.txtFees);
        llBtnBookSessionContainer = rootView.findViewById(R.id.llBtnBookSessionContainer);
        btnBookSession = rootView.findViewById(R.id.btnBookSession);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated on every call, so bindViews must run again to point the fields at the new
        // views.
        rootView = inflater.inflate(R.layout.fragment_professional_details, container, false);

        this.bindViews();

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before onProfessionalReceived assigns adapter.lstItems, so the
        // list is set up before the request.
        this.setupListView();

        this.fetchProfessional();
    }

    private JSONObject createProfessionalParams() {

        // Starts from the logged-in base parameters and adds only ProfessionalId.
        JSONObject params = AntworkApiHelper.getLoggedAPIParam(getContext());

        try {
            params.put("ProfessionalId",professionalId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    private void fetchProfessional() {

        JSONObject params = this.createProfessionalParams();

        AntworkApiHelper.CreatePortalAPIRequest("community/GetProfessional",
                params,
                this, false, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO data) {
                        // Only a response that isResponseSuccessful accepts is parsed; otherwise
                        // the screen keeps its inflated state and nothing else happens.
                        if (AntworkAppHelper.isResponseSuccessful(data, getContext(), false)) {

                            // data.getData() is parsed into one ProfessionalDTO.
                            ProfessionalDTO professional = AntworkAppHelper.getObjectFromJson(data.getData(), ProfessionalDTO.class);

                            onProfessionalReceived(professional);
                        }

                        return null;
                    }
                });
    }

    private void onProfessionalReceived(final ProfessionalDTO professional) {

        //check whether to show Book Session button: only if current user id != professional user id
        AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO data) {
                // With no user details, the container's visibility is left unchanged.
                if (data == null) {
                    return null;
                }
                // Only shows the container and never hides it. For example, professional user 7
                // and current user 7 leave it as is, while current user 9 makes it visible.
                if (professional.getUserId() != data.getUserID()) {
                    llBtnBookSessionContainer.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });

        AntworkAppHelper.setActionBarTitle(getActivity(), professional.getName());
        txtName.setText(professional.getName());
        txtProfessionalRole.setText(professional.getProfessionalRole());
        txtBio.setText(professional.getBio());
        txtFees.setText(professional.getFees());
        txtAvailability.setText(professional.getAvailability());

        // A URL that contains "no-img.png" shows the placeholder and skips loading. Both views get
        // a visibility in each branch, so exactly one is shown.
        if (professional.getImageUrl().contains("no-img.png")) {
            imgProfessional.setVisibility(View.GONE);
            imgPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            imgProfessional.setVisibility(View.VISIBLE);
            imgPlaceHolder.setVisibility(View.GONE);

            AntworkAppHelper.loadImage(getActivity(), professional.getImageUrl(), imgProfessional);
        }

        // The listener is set whether or not the container is visible, and passes the whole DTO as
        // a Serializable under "professionalParam" to the session request screen.
        btnBookSession.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("professionalParam", professional);
            AntworkMainLeftDrawerActivity.redirectToFragment(ProSessionRequestFragment.class, bundle, true);
        });

        // The list is swapped for the DTO's expertise list, and notifyDataSetChanged redraws the
        // rows from it.
        adapter.lstItems = professional.getExpertiseList();
        adapter.notifyDataSetChanged();
    }

    private void setupListView() {

        // ExpertiseViewHolder.class and this fragment go to the base adapter together with the row
        // layout; the new ArrayList keeps the list empty until the profile arrives.
        adapter = new ExpertiseAdapter(getActivity(),
                new ArrayList<String>(),
                R.layout.adapter_lst_expertise,
                ExpertiseViewHolder.class, this);

        lstViewExpertise.setAdapter(adapter);
    }


    /***** LISTVIEW *****/

    private class ExpertiseAdapter extends TNLBaseAdapterWithoutPaging<String>
    {
        ExpertiseAdapter(Activity activity, ArrayList<String> lstItems, int layoutId, Class viewHolder, Object context) {
            super(activity, lstItems, layoutId, viewHolder, context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final String expertiseText = this.lstItems.get(position);

            // viewHolder is read after super.getView, so the base call must leave it pointing at
            // this row's holder.
            View vi = super.getView(position, view, parent);

            ExpertiseViewHolder holder = (ExpertiseViewHolder)viewHolder;
            // Each entry is trimmed before display, so " Design " shows as "Design".
            holder.txtExpertise.setText(expertiseText.trim());

            return vi;
        }
    }

    public class ExpertiseViewHolder extends BaseViewHolder
    {

        /**
         * Public so that the binding class can assign and clear it.
         */
        public TextView txtExpertise;
        public ExpertiseViewHolder(View view) {
            super(view);
        }
    }
}
