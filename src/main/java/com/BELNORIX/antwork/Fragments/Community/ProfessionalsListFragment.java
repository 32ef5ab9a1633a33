/*
 * Lists professionals page by page and opens a details screen for the tapped row. The view,
 * adapter and click handlers are built once per fragment instance, and then page 0 is requested.
 * The paging adapter asks for later pages through onLoadMore, which calls the same
 * loadProfessionals. Each successful response refreshes the adapter and switches between the list
 * and an empty-state text based on the total count.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.ProfessionalDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalsListFragment extends AntworkBaseFragment {

    private ListView lstViewProfessionals;
    private TextView txtViewNoProfessionals;
    private Button btnBecomePro;

    private ProfessionalListAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so the title is reset even when rootView is reused.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.book_a_pro));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view creations, so inflation, listeners and the first load
        // happen only once; returning to the fragment keeps the list already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_professional_list, container, false);

            lstViewProfessionals = rootView.findViewById(R.id.lstViewProfessionals);
            txtViewNoProfessionals = rootView.findViewById(R.id.txtViewNoProfessionals);
            btnBecomePro = rootView.findViewById(R.id.btnBecomePro);
            btnBecomePro.setOnClickListener(view -> {
                // Opens the become-pro request screen with no arguments.
                AntworkMainLeftDrawerActivity.redirectToFragment(BecomeProRequestFragment.class, null, true);
            });

            // The adapter gets the ListView itself and starts empty; true and null are passed as
            // isLoadAllpages and btnLoadmore.
            adapter = new ProfessionalListAdapter(getActivity(), lstViewProfessionals,
                    new ArrayList<ProfessionalDTO>(),
                    R.layout.adapter_lst_professional,
                    ProfessionalListViewHolder.class, this,
                    true, null);

            lstViewProfessionals.setAdapter(adapter);
            lstViewProfessionals.setOnItemClickListener((adapterView, view, position, l) -> {
                // The tapped item goes to the details screen as a Serializable under
                // "professionalParam", and its id under "id", which the details screen loads.
                ProfessionalDTO professionalDTO = adapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("professionalParam", professionalDTO);
                bundle.putInt("id", professionalDTO.getProfessionalId());
                AntworkMainLeftDrawerActivity.redirectToFragment(ProfessionalDetailsFragment.class, bundle, true);
            });

            // Page 0 is requested first; later pages come from onLoadMore.
            loadProfessionals(0);
        }
        return rootView;
    }

    /***** listview - Adapter *****/

    public class ProfessionalListAdapter extends TNLBaseAdapterWithPaging<ProfessionalDTO>
    {
        ProfessionalListViewHolder proListViewHolder;

        ProfessionalListAdapter(Activity activity,
                                final ListView lstview,
                                ArrayList<ProfessionalDTO> lst,
                                int layoutId, Class viewHolder, Object context,
                                boolean isLoadAllpages, Button btnLoadmore) {
            super(activity, lstview, lst, layoutId, viewHolder, context, isLoadAllpages, btnLoadmore);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View vi = super.getView(position, view, parent);

            ProfessionalDTO dtoItem = this.lstItems.get(position);
            // The holder is read after super.getView has set viewHolder for this row, and is kept
            // in the field until the next call.
            proListViewHolder = (ProfessionalListViewHolder)this.viewHolder;

            proListViewHolder.txtName.setText(dtoItem.getName());
            proListViewHolder.txtProfessionalRole.setText(dtoItem.getProfessionalRole());

            // A URL containing "no-img.png" shows the placeholder without loading; otherwise the
            // image is loaded into the circle view. Both branches set both views' visibility,
            // because rows are recycled.
            if (dtoItem.getImageUrl().contains("no-img.png")) {
                proListViewHolder.imgProfessional.setVisibility(View.GONE);
                proListViewHolder.imgPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                proListViewHolder.imgProfessional.setVisibility(View.VISIBLE);
                proListViewHolder.imgPlaceHolder.setVisibility(View.GONE);

                AntworkAppHelper.loadImage(ProfessionalsListFragment.this.getActivity(), dtoItem.getImageUrl(), proListViewHolder.imgProfessional);
            }

            return vi;
        }

        /**
         * The base onLoadMore runs first, and then the page whose index the base class supplies is
         * requested.
         */
        public void onLoadMore(int pageindex) {
            super.onLoadMore(pageindex);
            loadProfessionals(pageindex);
        }
    }

    public class ProfessionalListViewHolder extends BaseViewHolder
    {
        public CircleImageView imgProfessional;
        public TextView txtName;
        public TextView txtProfessionalRole;
        public ImageView imgPlaceHolder;

        public ProfessionalListViewHolder(View view) {
            super(view);
        }
    }

    //MARK:- API Helpers
    private void loadProfessionals(final int pageIndex) {

        // Each request asks for one page of 30 professionals at the given PageIndex.
        JSONObject params = APIHelper.getLoggedAPIParam(getContext());

        try {
            params.put("PageIndex",pageIndex);
            params.put("PageSize",30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreateAntworkAPIRequest("community/GetProfessionals",
                params,
                getActivity(), true, true, pageIndex==0 ? true : false,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO data) {
                        if (AppHelper.isResponseSuccessful(data, getContext())) {

                            AppHelper.getArrayListFromJsonObject(data.getData(), ProfessionalDTO.class);

                            // The adapter reads the items out of the response itself; the third
                            // argument is true only for page 0, which separates the first page
                            // from later ones.
                            adapter.refreshAdapter(data, ProfessionalDTO.class, pageIndex==0 ? true : false);

                            // Based on the total count, not this page's size: a total of 0 hides
                            // the list and shows the empty text. INVISIBLE keeps the list's layout
                            // space.
                            if (data.getTotalDataCount() == 0) {
                                lstViewProfessionals.setVisibility(View.INVISIBLE);
                                txtViewNoProfessionals.setVisibility(View.VISIBLE);
                            } else {
                                lstViewProfessionals.setVisibility(View.VISIBLE);
                                txtViewNoProfessionals.setVisibility(View.INVISIBLE);
                            }
                        }

                        return null;
                    }
                });
    }

}
