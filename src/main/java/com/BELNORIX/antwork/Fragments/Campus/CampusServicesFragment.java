/*
 * Lists the service categories for one kind of campus service (business support or workspace
 * services) at a chosen space, with each category row expanding to show its sub-services. The kind
 * arrives as the "type" argument; it chooses the action bar title and is sent as CategoryId.
 * onCreateView binds the views, attaches the outer adapter, seeds the space filter from the stored
 * space id and loads services. A new space chosen in the filter replaces selectedSpaceDTO and
 * reloads the list. Services come from services/GetServices and replace the outer adapter's items;
 * a tap on a sub-service row travels through OnServiceClickedListener to onServiceClicked. That
 * method opens a detail fragment picked by the service's type.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.BottomViewFilter;
import com.BELNORIX.antwork.DTOs.ServiceMetadataDTO;
import com.BELNORIX.antwork.DTOs.ServiceSubLevelDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Fragments.Community.ProfessionalDetailsFragment;
import com.BELNORIX.antwork.Fragments.Tools.MicroSubscriptionPlansFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusServicesFragment extends AntworkBaseFragment {


    // Type is given via extras to show Workspace Services or Business Support
    private ServiceMetadataDTO.Type metaDataType;

    RelativeLayout relativeLayout;

    /**
     * Created with the fragment, so it already exists when setupRV attaches it; onServicesReceived
     * swaps its items list.
     */
    private ItemAdapter servicesAdapter = new ItemAdapter();
    private TextView txtNoServices;

    private TextView txtSpaceName;
    private RecyclerView rvServices;

    private TNLBottomSheetView ddlSpaceFilter;
    /**
     * Space used for the services request; seeded from the stored selected space in setupBV and
     * replaced whenever the filter reports a new selection.
     */
    public SpaceDTO selectedSpaceDTO;

    BottomViewFilter bottomViewFilter;
    BottomViewFilter.OnServiceSelectListener onServiceSelectListener;

    /**
     * Callback that carries a tapped sub-service from a SubItemAdapter row up to the fragment.
     */
    public interface OnServiceClickedListener {
        void onServiceClicked(ServiceSubLevelDTO dto);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the type before super.onCreate, and the arguments must carry a serializable
        // "type"; onResume and getRequestParams both depend on it.
        this.metaDataType = (ServiceMetadataDTO.Type) getArguments().getSerializable("type");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        // Types other than these two leave the action bar title unchanged.
        if (this.metaDataType == ServiceMetadataDTO.Type.BUSINESS_SUPPORT)
            AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.book_a_pro));
        else if (this.metaDataType == ServiceMetadataDTO.Type.WORKSPACE_SERVICES)
            AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.services));
        super.onResume();
    }

    //<editor-fold desc="-> Adapters">

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        /**
         * Top-level categories; onServicesReceived replaces the whole list rather than appending.
         */
        ArrayList<ServiceMetadataDTO> items = new ArrayList<>();
        /**
         * One pool shared by every nested list, so sub-item views can be reused across category
         * rows instead of being inflated per row.
         */
        private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        /**
         * Handed on to each SubItemAdapter created in onBindViewHolder; it is read at bind time,
         * so rows bound after it is set receive it.
         */
        public OnServiceClickedListener onServiceClickedListener;

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.adapter_lst_campus_services_item, parent, false);
            return new ItemViewHolder(v);
        }

        /**
         * Builds a fresh layout manager and SubItemAdapter for the category's services on every
         * bind, then resets the expand state, because recycled holders would otherwise keep
         * another row's open container and arrow angle.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            ServiceMetadataDTO dto = items.get(position);

            holder.titleTextView.setText(dto.getName());
            holder.descriptionTextView.setText(dto.getSubTitle());


            String logo = dto.getLogoURL();
            if (!AntworkAppHelper.isStringNullOrEmpty(logo)) {
                AntworkAppHelper.loadImage(getContext(), dto.getLogoURL(), holder.image);
            } else {
                holder.image.setImageDrawable(null);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setInitialPrefetchItemCount(5);
            holder.recyclerView.setRecycledViewPool(recycledViewPool);
            holder.recyclerView.setLayoutManager(linearLayoutManager);

            SubItemAdapter subItemAdapter = new SubItemAdapter();
            subItemAdapter.items = items.get(position).getServices();
            subItemAdapter.notifyDataSetChanged();
            subItemAdapter.onServiceClickedListener = onServiceClickedListener;

            holder.recyclerView.setAdapter(subItemAdapter);

            View expandCollapseApp = holder.expandCollapseImageView;
            ViewGroup subServiceContainer = holder.subServiceContainer;
            // Every bound row starts collapsed, transparent and with the arrow unrotated, whatever
            // state it had when it scrolled off.
            subServiceContainer.setVisibility(View.GONE);
            subServiceContainer.setAlpha(0);
            expandCollapseApp.setRotation(0);
            expandCollapseApp.setOnClickListener(v -> {
                // Collapsing hides the container and sets its alpha back to 0; expanding shows it
                // and runs the fadein_300ms animator on it.
                if (subServiceContainer.getVisibility() == View.VISIBLE) {
                    subServiceContainer.setVisibility(View.GONE);
                    subServiceContainer.setAlpha(0);
                } else {
                    subServiceContainer.setVisibility(View.VISIBLE);

                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.fadein_300ms);
                    set.setTarget(subServiceContainer);

                    set.start();
                }
                // Each tap adds 180 degrees, so the arrow flips between facing one way and the
                // other (0, 180, 360, ...); the value keeps growing rather than wrapping to 0.
                expandCollapseApp.setRotation(expandCollapseApp.getRotation() + 180);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the views of one category row so onBindViewHolder can skip repeated lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        View expandCollapseImageView;
        ViewGroup subServiceContainer;
        TextView titleTextView;
        TextView descriptionTextView;
        ImageView image;
        FrameLayout frameLayout;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up inside the row's own view, so this is the row's nested sub-service list
            // even though the fragment's main list uses the same id.
            recyclerView = itemView.findViewById(R.id.mainRecyclerView);
            expandCollapseImageView = itemView.findViewById(R.id.expandCollapseImageView);
            subServiceContainer = itemView.findViewById(R.id.subServiceContainer);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            image = itemView.findViewById(R.id.image);
            frameLayout = itemView.findViewById(R.id.frameServices);
        }
    }

    /**
     * Lists the sub-services of one category; the owning ItemAdapter sets its items and click
     * listener before attaching it.
     */
    class SubItemAdapter extends RecyclerView.Adapter<CampusServicesFragment.SubItemViewHolder> {

        ArrayList<ServiceSubLevelDTO> items = new ArrayList<>();
        public OnServiceClickedListener onServiceClickedListener;


        @NonNull
        @Override
        public SubItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.adapter_lst_campus_services_subcategory_item, parent, false);
            return new SubItemViewHolder(v);
        }

        /**
         * Binds one sub-service row and routes a tap on the whole row to the listener.
         */
        @Override
        public void onBindViewHolder(@NonNull CampusServicesFragment.SubItemViewHolder holder, int position) {
            View itemView = holder.itemView;
            ServiceSubLevelDTO dto = items.get(position);

            holder.titleTextView.setText(dto.getName());

            if (!AntworkAppHelper.isStringNullOrEmpty(dto.getSubTitle())) {
                holder.descriptionTextView.setText(dto.getSubTitle());
                holder.descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's height the same whether or not a
                // subtitle exists.
                holder.descriptionTextView.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(v -> {
                // Taps do nothing when no listener was handed down.
                if (onServiceClickedListener != null) {
                    onServiceClickedListener.onServiceClicked(dto);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView descriptionTextView;

        public SubItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
        }
    }

    //</editor-fold>

    //<editor-fold desc="-> Lifecycle">


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: setupBind must create rvServices, ddlSpaceFilter and txtNoServices
        // before the other setup steps use them, and setupBV must set selectedSpaceDTO before
        // loadServices builds the request.
        if (this.rootView == null) {
            this.setupBind(inflater, container);
            this.setupRV();
            this.setupBV();
            this.loadServices();
        }

        return this.rootView;
    }

    //</editor-fold>

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //<editor-fold desc="-> UI">

    private void setupRV() {
        //<editor-fold desc="-> Set Up Events">
        this.rvServices.setAdapter(servicesAdapter);
        // The listener is stored after the adapter is attached; it still reaches every row because
        // ItemAdapter reads it each time a row is bound.
        servicesAdapter.onServiceClickedListener = this::onServiceClicked;
        //</editor-fold>
    }

    private void setupBV() {
        // A placeholder SpaceDTO holding only the stored space id, so the first request and the
        // filter's initial selection match the app-wide selected space.
        this.selectedSpaceDTO = new SpaceDTO();
        this.selectedSpaceDTO.setSpaceId(AntworkAppHelper.getSelectedSpaceId(getContext()));

        // The filter is given the dropdown, its title, the id and display field names of SpaceDTO,
        // and the current selection.
        bottomViewFilter = new BottomViewFilter(ddlSpaceFilter,getContext().getResources().getString(R.string.location),"spaceId","spaceName",getContext(),selectedSpaceDTO);
        // The callback's argument is the chosen SpaceDTO despite its name; storing it before
        // loadServices makes the new request use that space.
        bottomViewFilter.onServiceSelectListener = position ->
        {
            selectedSpaceDTO = position;
            loadServices();
        };
    }

    private void setupBind(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_campus_services, container, false);
        txtNoServices = rootView.findViewById(R.id.txtNoServices);
        txtSpaceName = rootView.findViewById(R.id.txtSpaceName);
        rvServices = rootView.findViewById(R.id.mainRecyclerView);
        relativeLayout = rootView.findViewById(R.id.rlServ);
        // The dropdown shows its selection in txtSpaceName and is driven by BottomViewFilter.
        ddlSpaceFilter = new TNLBottomSheetView(getActivity(), txtSpaceName);
    }
    //</editor-fold>

    //<editor-fold desc="-> Data">

    //<editor-fold desc="-> Events">
    private void onServiceClicked(ServiceSubLevelDTO dto) {
        // Target fragments receive the sub-service id under the key "id".
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", dto.getId());
        AntworkMainLeftDrawerActivity.redirectToFragment(getRouteForServiceType(dto.getServiceType()), bundle, true);
    }

    /**
     * Maps a sub-service type to the fragment class that shows it; any type other than the three
     * listed yields null, which is passed on to redirectToFragment as is.
     */
    private Class getRouteForServiceType(ServiceSubLevelDTO.ServiceType type) {
        switch (type) {
            case SERVICE:
                return ServiceDetailsFragment.class;
            case MICROSUBSCRIPTION_PRODUCT:
                return MicroSubscriptionPlansFragment.class;
            case PROFESSIONAL:
                return ProfessionalDetailsFragment.class;
            default:
                return null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="-> Misc">
    private JSONObject getRequestParams() {
        // Builds the logged-in request with CategoryId from the fragment's type and SpaceId from
        // selectedSpaceDTO, using the stored selected space if none is set; if put throws, the
        // error is printed and the request is returned with whatever was already added.
        JSONObject request = APIHelper.getLoggedAPIParam(getContext());
        try {
            request.put("CategoryId", metaDataType.getValue());
            if (this.selectedSpaceDTO != null) {
                request.put("SpaceId", this.selectedSpaceDTO.getSpaceId());
            } else {
                request.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
    //</editor-fold>

    //<editor-fold desc="-> API Related">
    private void loadServices() {
        // Hides the empty-state label before each request so it does not show while a reload for a
        // new space runs.
        txtNoServices.setVisibility(View.GONE);
        performGetServices(getRequestParams());
    }

    private void performGetServices(JSONObject params) {
        AntworkApiHelper.CreatePortalAPIRequest("services/GetServices", params, this, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                // An unsuccessful response leaves the current list and empty-state label as they
                // were.
                if (AntworkAppHelper.isResponseSuccessful(apiResponseDTO, getContext(), false)) {
                    ArrayList<ServiceMetadataDTO> dtos = AntworkAppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), ServiceMetadataDTO.class);
                    onServicesReceived(dtos);
                }
                return null;
            }
        });
    }
    //</editor-fold>

    void onServicesReceived(ArrayList<ServiceMetadataDTO> items) {
        servicesAdapter.items = items;
        servicesAdapter.notifyDataSetChanged();
        // An empty list from the server shows txtNoServices; otherwise it stays hidden.
        txtNoServices.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //</editor-fold>
}
