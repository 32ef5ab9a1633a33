/*
 * Shows a fixed, in-code list of community programs with icons and optional collaboration logos.
 * The view, list and adapter are built once per fragment instance. Tapping a row first checks the
 * program's disabled flag, and then acts only for the program whose id is PROGRAM_ID_BOOK_PRO,
 * which opens the professionals list. Each row dims when disabled, hides the collaboration area
 * when it has no logo, and hides the separator on the last row.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.ProgramDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class ProgramsListFragment extends AntworkBaseFragment {

    private ListView lstViewPrograms;

    private ProgramsAdapter adapter;

    /**
     * Clicks are matched on these ids, not on list position, so reordering the list does not
     * change what a tap does.
     */
    private static final int PROGRAM_ID_KIDS_CORNER = 1;
    private static final int PROGRAM_ID_WELLNESS = 2;
    private static final int PROGRAM_ID_BOOK_PRO = 3;
    private static final int PROGRAM_ID_FOOD_LAB = 4;
    private static final int PROGRAM_ID_MAKER_LAB = 5;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.programs));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused, so the list and listener are built only the first time the view is
        // created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_programs_list, container, false);

            lstViewPrograms = rootView.findViewById(R.id.lstViewPrograms);

            // The order here is the display order. Entries built with a null collaboration
            // drawable get their collaboration area hidden in getView.
            ArrayList<ProgramDTO> list = new ArrayList<>(Arrays.asList(
                    new ProgramDTO(PROGRAM_ID_BOOK_PRO, "Business Support", ContextCompat.getDrawable(getContext(), R.drawable.ic_program_book_a_pro), null, false),
                    new ProgramDTO(PROGRAM_ID_KIDS_CORNER, "Kids corner", ContextCompat.getDrawable(getContext(), R.drawable.ic_program_kids), ContextCompat.getDrawable(getContext(), R.drawable.ic_collab_geek_express), true),
                    new ProgramDTO(PROGRAM_ID_MAKER_LAB, "Maker lab", ContextCompat.getDrawable(getContext(), R.drawable.ic_program_maker_lab), ContextCompat.getDrawable(getContext(), R.drawable.ic_collab_innovo), true),
                    new ProgramDTO(PROGRAM_ID_WELLNESS, "Wellness program", ContextCompat.getDrawable(getContext(), R.drawable.ic_program_wellness), ContextCompat.getDrawable(getContext(), R.drawable.ic_collab_wellness), true),
                    new ProgramDTO(PROGRAM_ID_FOOD_LAB, "Food lab", ContextCompat.getDrawable(getContext(), R.drawable.ic_program_food_lab), null, true)
            ));

            adapter = new ProgramsAdapter(getActivity(), list, R.layout.adapter_lst_programs, ProgramsViewHolder.class, this);

            lstViewPrograms.setAdapter(adapter);
            lstViewPrograms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ProgramDTO dto = adapter.getItem(position);
                    // Disabled rows ignore taps before any id check.
                    if (dto.isDisabled()) {
                        return;
                    }

                    // Only the PROGRAM_ID_BOOK_PRO entry opens a screen; a tap on any other
                    // enabled entry does nothing.
                    if (dto.getProgramId() == PROGRAM_ID_BOOK_PRO) {
                        AntworkMainLeftDrawerActivity.redirectToFragment(ProfessionalsListFragment.class, null, true);
                    }
                }
            });
        }
        return rootView;
    }

    /***** listview - Adapter *****/

    public class ProgramsAdapter extends TNLBaseAdapterWithoutPaging<ProgramDTO> {
        ProgramsAdapter(Activity activity, ArrayList<ProgramDTO> lstItems, int layoutId, Class viewHolder, Object context) {
            super(activity, lstItems, layoutId, viewHolder, context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View vi = super.getView(position, view, parent);

            ProgramDTO dto = this.lstItems.get(position);
            ProgramsViewHolder holder = (ProgramsViewHolder) this.viewHolder;

            holder.txtName.setText(dto.getName());
            holder.imgProgram.setImageDrawable(dto.getDrawable());

            // Alpha is set in both branches because rows are recycled; a dimmed 0.3 row reused for
            // an enabled program must return to 1.
            if (dto.isDisabled()) {
                vi.setAlpha(0.3f);
            } else {
                vi.setAlpha(1f);
            }

            // A null collaboration drawable hides the whole container. Otherwise the image view is
            // sized from that drawable by the helper.
            if (dto.getCollaborationDrawable() == null) {
                holder.llCollaboration.setVisibility(View.GONE);
            } else {
                holder.llCollaboration.setVisibility(View.VISIBLE);
                LookAndFeelHelper.adjustImageViewWidthHeight(holder.imgCollaboration, dto.getCollaborationDrawable());
            }

            // Hides the separator under the last row only. With 5 programs, position 4 gives 4 + 1
            // == 5, so it is GONE there and VISIBLE on the other rows.
            if (position + 1 == this.lstItems.size()) {
                holder.seperator.setVisibility(View.GONE);
            } else {
                holder.seperator.setVisibility(View.VISIBLE);
            }

            return vi;
        }
    }

    public class ProgramsViewHolder extends BaseViewHolder {

        public TextView txtName;
        public CircleImageView imgProgram;
        public LinearLayout llCollaboration;
        public ImageView imgCollaboration;
        /**
         * Public so that the binding class can assign and clear it.
         */
        public View seperator;

        public ProgramsViewHolder(View view) {
            super(view);
        }
    }

}
