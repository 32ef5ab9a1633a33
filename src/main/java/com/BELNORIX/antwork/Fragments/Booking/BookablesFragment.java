/*
 * The view is built once and then reused: onCreateView inflates the layout, attaches an empty
 * adapter, wires the row click and starts the category request, and it does all of this only while
 * rootView is null. The request callback swaps in the fetched list and refreshes the adapter. If
 * the arguments name a category, it then replays a click on each matching row so the normal
 * navigation path runs. Rows show the name and image, hide the description and hide the separator
 * on the last row.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.GetResourceTypesDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the resource type categories returned by bookings/GetResourceTypeCategories. Tapping one
 * opens ResourceListingFragment for that category, and so does a category that the caller names.
 */
public class BookablesFragment extends AntworkBaseFragment {

    private ListView lstView;
    private BookablesAdapter adapter;
    /**
     * Holds the adapter's current list; it is replaced whole when the categories arrive.
     */
    private ArrayList lstResourceTypes;
    public static int MEETINGS_CATEGORY = 1;
    public static int LABS_CATEGORY = 2;
    public static int EVENT_SPACES_CATEGORY = 3;
    public static int PRIVATE_SPACES_CATEGORY = 4;
    public static int FLATS_CATEGORY = 5;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.bookables));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skipping setup when rootView already exists keeps the loaded list and avoids a second
        // request when onCreateView runs again on the same instance.
        if(rootView == null) {
            // Order matters: setupview assigns lstView, which setupListViewAr and viewClick use,
            // and the adapter must exist before the request callback writes into it.
            setupview(inflater, container);
            setupListViewAr();
            viewClick();
            requestGetResourceTypeCategories();
        }
        return rootView;
    }

    private void viewClick(){
        // Only the position is used, not the row view, which is why performItemClick can pass null
        // for the view further down.
        lstView.setOnItemClickListener((parent, itemView, position, id) -> {
            GetResourceTypesDTO dto = adapter.lstItems.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("name", dto.getName());
            // The name, category id and default date are what ResourceListingFragment receives in
            // its bundle.
            bundle.putInt("RESOURCE_TYPE_CATEGORY_ID", dto.getResourceTypeCategoryId());
            bundle.putString("resourceTypeDefaultOnDate", dto.getDefaultOnDate(getContext()));
            AntworkMainLeftDrawerActivity.redirectToFragment(ResourceListingFragment.class, bundle, true, false);
        });
    }

    private void requestGetResourceTypeCategories(){
        JSONObject param = AntworkApiHelper.getBaseAPIParam(getContext());
        AntworkApiHelper.CreateAntworkAPIRequest("bookings/GetResourceTypeCategories",
                param, this, true,
                true, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO object) {
                        if(AntworkAppHelper.isResponseSuccessful(object, getContext())){
                            lstResourceTypes = AntworkAppHelper.getArrayListFromJsonObject(object.getData(), GetResourceTypesDTO.class);
                            // The adapter's list reference is replaced rather than filled, so
                            // lstResourceTypes and adapter.lstItems stay the same object.
                            adapter.lstItems = lstResourceTypes;
                            adapter.notifyDataSetChanged();
                            // A category named by the caller (a link, Find a plan) opens as a tap
                            // on its row does.
                            int categoryId = getArguments() == null ? 0 : getArguments().getInt("ResourceCategoryId", getArguments().getInt("CATEGORY_ID"));
                            // The id comes from "ResourceCategoryId", else "CATEGORY_ID", else 0,
                            // and is 0 when there are no arguments. Every row whose id matches is
                            // clicked, so two rows with id 3 would each redirect.
                            for (int i = 0; i < adapter.lstItems.size(); i++) {
                                if (adapter.lstItems.get(i).getResourceTypeCategoryId() == categoryId) {
                                    lstView.performItemClick(null, i, i);
                                }
                            }
                        }
                        return null;
                    }
                });
    }

    private void setupview(LayoutInflater inflater, ViewGroup container){
        rootView = inflater.inflate(R.layout.fragment_bookables ,container,false);

        lstView =  (ListView) rootView.findViewById(R.id.lstView);
    }
    private void setupListViewAr(){
        lstResourceTypes = new ArrayList<GetResourceTypesDTO>();
        adapter = new BookablesAdapter(getActivity(), lstResourceTypes, R.layout.adapter_lst_bookables, BookablesViewHolder.class, this);
        lstView.setAdapter(adapter);
    }

    public class BookablesAdapter extends TNLBaseAdapterWithoutPaging<GetResourceTypesDTO> {

        BookablesAdapter(Activity activity, ArrayList<GetResourceTypesDTO> list, int adapterLayoutId, Class viewHolderClass, Object delegate) {
            super(activity, list, adapterLayoutId, viewHolderClass, delegate);
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            View itemView = super.getView(postion, convertView, parent);

            GetResourceTypesDTO currentDTO = lstItems.get(postion);
            // viewHolder is inherited state of the base adapter, cast to the holder class passed
            // in setupListViewAr.
            BookablesViewHolder holder = (BookablesViewHolder) viewHolder;

            holder.txtName.setText(currentDTO.getName());
            holder.txtDescription.setVisibility(View.GONE);
            // A local drawable takes priority over loading the image URL.
            if(currentDTO.getImgDrawable() != null){
                holder.imageView.setImageDrawable(currentDTO.getImgDrawable());
            }else {
                AntworkAppHelper.loadImage(getContext(), currentDTO.getImageUrl(), holder.imageView);
            }

            // The last row hides its separator: with 3 items, position 2 gives 2 + 1 == 3 == size.
            // Both branches set visibility because rows may be recycled through convertView.
            if((postion + 1) == lstItems.size()){
                holder.seperator.setVisibility(View.GONE);
            }else{
                holder.seperator.setVisibility(View.VISIBLE);
            }

            return itemView;
        }
    }

    public class BookablesViewHolder extends BaseViewHolder{

        /**
         * The fields are public so BookablesFragment$BookablesViewHolder_ViewBinding can assign
         * and clear them.
         */
        public View seperator;
        public TextView txtName;
        public TextView txtDescription;
        public CircleImageView imageView;

        public BookablesViewHolder(View itemView) {
            super(itemView);
        }
    }
}
