/*
 * Lists the first-level sub-categories of one campus service category and opens the details
 * fragment for the tapped entry. onViewCreated reads the "dto" argument, sets the action bar title
 * to the category name and gives the ListView a SubCategoriesAdapter, whose rows show each entry's
 * sub1 name through SubCategoriesViewHolder. A tap sends the same DTO plus the row position, which
 * CampusServicesSubCategoryDetailsFragment uses as an index into the same list.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CampusServicesDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.util.ArrayList;

public class CampusServicesSubCategoryListFragment extends AntworkBaseFragment
{
    private ListView lstViewSubCategories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_campus_services_sub_category_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final CampusServicesDTO campusServicesDTO = (CampusServicesDTO)getArguments().get("dto");
        AntworkAppHelper.setActionBarTitle(getActivity(), campusServicesDTO.getCategoryName());
        lstViewSubCategories = (ListView)view.findViewById(R.id.lstViewSubCategories);

        SubCategoriesAdapter subCategoriesAdapter = new SubCategoriesAdapter(getActivity(), campusServicesDTO.getListFirstSubCategories(), R.layout.adapter_campus_services_sub_category_list, SubCategoriesViewHolder.class, this);
        lstViewSubCategories.setAdapter(subCategoriesAdapter);

        // The row position matches the index in getListFirstSubCategories, because the adapter
        // holds that list in its order and the list has no header rows.
        lstViewSubCategories.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dto", campusServicesDTO);
                bundle.putInt("subCategoryPosition", position);
                AntworkMainLeftDrawerActivity.redirectToFragment(CampusServicesSubCategoryDetailsFragment.class, bundle, true);
            }
        });
    }

    /**
     * Adapter over the first-level sub-categories. getView lets the base class build or reuse the
     * row, reads the inherited viewHolder set for it, and writes the title from the item at the
     * same position.
     */
    public class SubCategoriesAdapter extends TNLBaseAdapterWithoutPaging<CampusServicesDTO.FirstSubCategory>
    {
        /**
         * Holds only the holder of the row bound most recently; each getView call replaces it.
         */
        SubCategoriesViewHolder subCategoriesViewHolder;

        public SubCategoriesAdapter(Activity context, ArrayList<CampusServicesDTO.FirstSubCategory> items, int viewItemId, Class viewHolderClass, Object fragment)
        {
            super(context, items, viewItemId, viewHolderClass, fragment);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = super.getView(position, convertView, parent);
            subCategoriesViewHolder = (SubCategoriesViewHolder)viewHolder;
            CampusServicesDTO.FirstSubCategory firstSubCategory = lstItems.get(position);
            subCategoriesViewHolder.textViewSub2catTitle.setText(firstSubCategory.getSub1CategoryName());
            return view;
        }
    }

    public class SubCategoriesViewHolder extends BaseViewHolder
    {
        /**
         * Assigned directly by the binding class, so the field must not be private.
         */
        @BindView(R.id.textViewSub2catTitle) public TextView textViewSub2catTitle;

        public SubCategoriesViewHolder(View view)
        {
            super(view);
        }
    }
}
