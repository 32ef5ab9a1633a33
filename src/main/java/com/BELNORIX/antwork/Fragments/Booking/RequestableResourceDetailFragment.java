/*
 * Shows the details of one bookable resource that arrives through the fragment arguments, and lets
 * the user go on to request it. onCreateView inflates the layout once, bindViews looks up every
 * view, and the DTO's name, description, location, capacity and image fill the header.
 * initGridViews then attaches one adapter per list section: used-for tags, features, rules and
 * booking add-ons. Each adapter leaves row creation to its base class and only copies text into
 * the row's holder. Tapping the add-ons header folds that section open or shut and scrolls to it,
 * and tapping submit opens RequestBookFragment with the same data.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourceFeaturesDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.util.ArrayList;

public class RequestableResourceDetailFragment extends AntworkBaseFragment {
    /**
     * Raw string read from the arguments key resourceRequestFields; it is only forwarded to
     * RequestBookFragment and never read here.
     */
    String resourceRequestFields;
    int currencyId;
    private GetResourcesDTO resourceDTO;
    private ScrollView scrollView;
    private LinearLayout llCapacity, llAmenities,llGoodFor, llRules, llAddons;
    private TNLExpandedListView lstViewGoodFor, lstViewRules, lstViewAmenities, lstViewAddons;
    private ImageView imgResource, imgAddonsArrow;
    private TextView txtLocation,txtResourceName, txtName, txtCapacity, txtAbout, txtSubmit;
    private RelativeLayout rlAddons;
    /**
     * Passed through unchanged from the arguments to the booking request screen on submit.
     */
    String filterData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        // The guard skips the title while resourceDTO has not been read yet; once it is set, the
        // title is refreshed in lower case, unlike the unchanged name set in onCreateView.
        if (resourceDTO != null) {
            AntworkAppHelper.setActionBarTitle(getActivity(), resourceDTO.getName().toLowerCase());
        }

        super.onResume();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView, so when the fragment returns from the back stack
        // the same views, adapters and listeners are reused instead of being built again.
        if (rootView == null) {
            // Inflated without a parent, so the container argument is ignored and layout params
            // declared on the layout's root element are not applied.
            rootView = getLayoutInflater().inflate(R.layout.fragment_request_resource_details, null, false);
            bindViews();

            currencyId = AntworkAppHelper.getPreferredCurrencyId(getContext());

            // Requires arguments that hold a GetResourcesDTO under RESOURCE_PARAM; without it, the
            // getName call below throws a NullPointerException.
            resourceDTO = (GetResourcesDTO) getArguments().getSerializable("RESOURCE_PARAM");
            filterData = getArguments().getString("filterData");
            resourceRequestFields = getArguments().getString("resourceRequestFields");

            AntworkAppHelper.setActionBarTitle(getActivity(), resourceDTO.getName());

            // initGridViews reads resourceDTO, so it must come after the argument reads above.
            initGridViews();
            txtResourceName.setText(resourceDTO.getName());
            txtAbout.setText(resourceDTO.getDescription());
            txtLocation.setText(resourceDTO.getLocation());
            // Zero or negative capacity counts as unknown: the row is hidden instead of showing 0.
            if (resourceDTO.getCapacity() > 0) {
                txtCapacity.setText(String.valueOf(resourceDTO.getCapacity()));
                llCapacity.setVisibility(View.VISIBLE);
            } else {
                // Hide capacity field.
                llCapacity.setVisibility(View.GONE);
            }
            AntworkAppHelper.loadImage(getContext(), resourceDTO.getImageUrl(), imgResource);
            // On submit, the two pass-through strings and the whole resource DTO, stored under the
            // key resourceId, are bundled for RequestBookFragment.
            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("filterData", filterData);
                    bundle.putString("resourceRequestFields", resourceRequestFields);
                    bundle.putSerializable("resourceId", resourceDTO);
                    AntworkMainLeftDrawerActivity.redirectToFragment(RequestBookFragment.class, bundle, true);
                }

            });
            txtName.setText(resourceDTO.getName());

//            Addons: Click event for add-ons:
            rlAddons.setPivotY(0);
            rlAddons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds 180 degrees on every tap, so the arrow alternates between two facings
                    // while the stored angle keeps growing (0, 180, 360 and so on).
                    imgAddonsArrow.setRotation(imgAddonsArrow.getRotation() + 180);
                    if (llAddons.getVisibility() == View.VISIBLE) {
                        llAddons.setVisibility(View.GONE);
                    } else {
                        llAddons.setVisibility(View.VISIBLE);
                        // The new position of llAddons is known only after the next layout pass,
                        // so the scroll waits for a global layout callback instead of reading
                        // getTop right away.
                        ViewTreeObserver vto = llAddons.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener first makes the scroll run once per
                                // expand; if it stayed attached, every later layout would scroll
                                // again.
                                vto.removeOnGlobalLayoutListener(this);
                                // Since height equals bottom minus top, the target reduces to top:
                                // for example, top 800, bottom 1200 and height 400 give (1200 +
                                // 800 - 400) / 2 = 800. The scroll view slides over 250 ms until
                                // the section's top, measured within its parent, reaches the top
                                // of the viewport.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", (llAddons.getBottom() + llAddons.getTop() - llAddons.getHeight()) / 2);
                                objectAnimator.setDuration(250);
                                objectAnimator.start();
                            }
                        });
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Must run right after inflation and before any method that uses these fields; an id missing
     * from the layout leaves its field null.
     */
    private void bindViews() {

        scrollView = rootView.findViewById(R.id.scrollView);
        lstViewAmenities = rootView.findViewById(R.id.lstViewAmenities);
        lstViewGoodFor = rootView.findViewById(R.id.lstViewGoodFor);
        lstViewRules = rootView.findViewById(R.id.lstViewRules);
        lstViewAddons = rootView.findViewById(R.id.lstViewAddons);

        txtLocation = rootView.findViewById(R.id.txtLocation);
        txtResourceName = rootView.findViewById(R.id.txtResourceName);

        txtCapacity = rootView.findViewById(R.id.txtCapacity);
        txtAbout = rootView.findViewById(R.id.txtAbout);
        txtName = rootView.findViewById(R.id.txtName);
        txtSubmit = rootView.findViewById(R.id.txtSubmit);
        imgResource = rootView.findViewById(R.id.imgResource);
        imgAddonsArrow = rootView.findViewById(R.id.imgAddonsArrow);
        llCapacity = rootView.findViewById(R.id.llCapacity);
        llGoodFor = rootView.findViewById(R.id.llGoodFor);
        llAmenities = rootView.findViewById(R.id.llAmenities);
        llRules = rootView.findViewById(R.id.llRules);
        llAddons = rootView.findViewById(R.id.llAddons);
        rlAddons = rootView.findViewById(R.id.rlAddons);

    }

    /**
     * Each of the four sections is shown only when its list from the DTO is non-null, so an empty
     * list still shows its header with no rows. Every list gets a 5 dp divider, converted to
     * pixels for the device.
     */
    private void initGridViews() {

//        ListView Good For
        if (resourceDTO.getLstUsedFor() != null) {
            llGoodFor.setVisibility(View.VISIBLE);
            GoodForGridAdapter goodForGridAdapter = new GoodForGridAdapter(getActivity(), resourceDTO.getLstUsedFor(),
                    R.layout.adapter_lst_good_for, GoodForViewHolder.class, this);
            lstViewGoodFor.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewGoodFor.setAdapter(goodForGridAdapter);
            lstViewGoodFor.setVisibility(View.VISIBLE);
        } else {
            llGoodFor.setVisibility(View.GONE);
            lstViewGoodFor.setVisibility(View.GONE);
        }

        //        ListView Amenities
        if (resourceDTO.getLstFeatures() != null) {
            llAmenities.setVisibility(View.VISIBLE);
            FeaturesGridAdapter featuresGridAdapter = new FeaturesGridAdapter(getActivity(), resourceDTO.getLstFeatures(),
                    R.layout.adapter_lst_amenities, AmenitiesViewHolder.class, this);
            lstViewAmenities.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewAmenities.setAdapter(featuresGridAdapter);
            lstViewAmenities.setVisibility(View.VISIBLE);
        } else {
            llAmenities.setVisibility(View.GONE);
            lstViewAmenities.setVisibility(View.GONE);
        }

        //        ListView Rules
        if (resourceDTO.getLstRules() != null) {
            RulesAdapter rulesAdapter = new RulesAdapter(getActivity(), resourceDTO.getLstRules(),
                    R.layout.adapter_lst_rules, RulesViewHolder.class, this);
            lstViewRules.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewRules.setAdapter(rulesAdapter);
            llRules.setVisibility(View.VISIBLE);
        } else {
            llRules.setVisibility(View.GONE);
        }

//        ListView Addons
        if (resourceDTO.getLstBookingAddons() != null) {
            AddonsAdapter addonsAdapter = new AddonsAdapter(getActivity(), resourceDTO.getLstBookingAddons(),
                    R.layout.adapter_lst_addons, AddonsViewHolder.class, this);
            lstViewAddons.setDividerHeight(AntworkAppHelper.dipsToPixels(getContext(), 5));
            lstViewAddons.setAdapter(addonsAdapter);
            rlAddons.setVisibility(View.VISIBLE);
        } else {
            rlAddons.setVisibility(View.GONE);
            llAddons.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each add-on string as its row's text. super.getView returns the row and leaves that
     * row's holder in the inherited viewHolder field, which is then cast to the matching holder
     * type.
     */
    private class AddonsAdapter extends TNLBaseAdapterWithoutPaging<String> {


        public AddonsAdapter(Activity activity, ArrayList list, int layoutId, Class viewHolder, Object callback) {
            super(activity, list, layoutId, viewHolder, callback);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = super.getView(position, view, viewGroup);
            AddonsViewHolder vh = (AddonsViewHolder) viewHolder;
            String item = lstItems.get(position);
            vh.text.setText(item);
            return view;
        }
    }


    /**
     * ButterKnife.bind fills text through the matching _ViewBinding class, so renaming the field
     * means changing that binding as well.
     */
    public class AddonsViewHolder extends BaseViewHolder {
        public TextView text;
        public AddonsViewHolder(View rowView) {
            super(rowView);
            ButterKnife.bind(this, rowView);


        }

    }

    /**
     * Unlike the string adapters, each item here is a ResourceFeaturesDTO, and only its name is
     * shown.
     */
    private class FeaturesGridAdapter extends TNLBaseAdapterWithoutPaging<ResourceFeaturesDTO> {


        public FeaturesGridAdapter(Activity activity, ArrayList list, int layoutId, Class viewHolder, Object callback) {
            super(activity, list, layoutId, viewHolder, callback);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = super.getView(position, view, viewGroup);
            AmenitiesViewHolder vh = (AmenitiesViewHolder) viewHolder;

            ResourceFeaturesDTO item = lstItems.get(position);
            vh.text.setText(item.getName());

            return view;
        }
    }

    public class AmenitiesViewHolder extends BaseViewHolder {
        public TextView text;
        public AmenitiesViewHolder(View rowView) {
            super(rowView);
            ButterKnife.bind(this, rowView);


        }

    }

    /**
     * Rules are plain strings shown one per row, following the same pattern as AddonsAdapter.
     */
    private class RulesAdapter extends TNLBaseAdapterWithoutPaging<String> {


        public RulesAdapter(Activity activity, ArrayList list, int layoutId, Class viewHolder, Object callback) {
            super(activity, list, layoutId, viewHolder, callback);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = super.getView(position, view, viewGroup);
            RulesViewHolder vh = (RulesViewHolder) viewHolder;
            String item = lstItems.get(position);
            vh.text.setText(item);
            return view;
        }
    }


    public class RulesViewHolder extends BaseViewHolder {
        public TextView text;
        public RulesViewHolder(View rowView) {
            super(rowView);
            ButterKnife.bind(this, rowView);


        }


    }

    /**
     * Only the text of a used-for row is set; the holder's image is bound but keeps whatever the
     * row layout gives it.
     */
    private class GoodForGridAdapter extends TNLBaseAdapterWithoutPaging<String> {


        public GoodForGridAdapter(Activity activity, ArrayList list, int layoutId, Class viewHolder, Object callback) {
            super(activity, list, layoutId, viewHolder, callback);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = super.getView(position, view, viewGroup);
            GoodForViewHolder vh = (GoodForViewHolder) viewHolder;
            vh.text.setText(lstItems.get(position));

            return view;
        }
    }

    public class GoodForViewHolder extends BaseViewHolder {
        public TextView text;

        public ImageView image;
        public GoodForViewHolder(View rowView) {
            super(rowView);
            ButterKnife.bind(this, rowView);


        }


    }
}
