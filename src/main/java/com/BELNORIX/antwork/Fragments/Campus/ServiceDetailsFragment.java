/*
 * Shows a service loaded from the portal API by the id in the fragment arguments, with its texts,
 * logo, contact link, price list and a submit button that opens a request form. onViewCreated
 * triggers fetchService, whose callback runs onServiceReceived to fill the views, build the list
 * in initRecyclerView and set the submit state. Display type 1 renders prices as a read-only
 * two-column table on a 1000-span grid, split by measured text width and lined by
 * GridItemDecoration; types 2 and 3 show checkable rows, and type 2 allows one selection.
 * Selections live on the price items and are read back through ServiceAdapter on submit.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.ServiceDTO;
import com.BELNORIX.antwork.DTOs.ServicePriceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLTextView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailsFragment extends AntworkBaseFragment
{
    /**
     * Fired by ServiceAdapter after a row's selection has been toggled and the row rebound; the
     * fragment uses it to refresh the submit button.
     */
    private interface OnServiceClickListener
    {
        void onServiceClicked(ServiceDetailsFragment.ServicePriceCellDataSource sender);
    }

    /**
     * Row data for the checkable list. The selection flag lives on the item itself, so it survives
     * view recycling and is still there when ids and names are collected on submit. The service's
     * price items implement it, since they are passed straight to formatPrice.
     */
    public interface ServicePriceCellDataSource
    {
         String getName();
         int getId();
         String getDescription();
         String getPriceString();
         boolean isShowPrice();
         boolean isSelected();

         void setSelected(boolean selected);
    }

    /**
     * These view fields are filled by bindViews from rootView and stay null until onCreateView has
     * inflated the layout.
     */
    TextView txtName;

    TextView txtSubtitle;

    TextView txtDescription;

    RecyclerView mainRecyclerView;

    TextView txtSubmit;

    ImageView imgLogo;

    TextView txtUrl;

    FrameLayout submitFrame;

    View shadowView;

    CardView cardView;

    /**
     * Holds either a PriceGridAdapter or a ServiceAdapter depending on the display type, and is
     * null until a service with prices arrives; code that needs the selection checks for
     * ServiceAdapter first.
     */
    RecyclerView.Adapter priceListAdapter;

    /**
     * Set only by onServiceReceived, so it is null until the first successful response; onResume
     * checks for that before setting the title.
     */
    private ServiceDTO service;
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    /**
     * Kept so a later initRecyclerView can remove the old decoration before adding a new one;
     * otherwise the lines would be drawn once per added decoration.
     */
    private GridItemDecoration gridItemDecoration;

    public final static int TEXT_HORIZONTAL_PADDING = 10;//dips
    public final static int CARDVIEW_HORIZONTAL_PADDING = 20;//dips
    /**
     * Total span count of the grid; calculateSpanCounts splits it between the name and value
     * columns so each pair shares one row.
     */
    public final static int GRID_MAX_SPANS = 1000;
    public final static int TEXT_FONT_SIZE = 13;//dips

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        // The grid adapter takes its cell typefaces from this helper while binding.
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept in rootView and reused when the fragment's view is recreated,
        // so the layout is inflated and bound only once.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_partner_service, container, false);
            bindViews();
        }

        return rootView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState)
    {
        // The service is fetched again each time the view is created, refilling the reused views.
        // Arguments must be set; a missing "id" reads as 0.
        fetchService(getArguments().getInt("id"));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume ()
    {
        // Restores the action bar title when coming back to an already loaded service; the first
        // title is set in onServiceReceived.
        if (service != null)
            AntworkAppHelper.setActionBarTitle(getActivity(),service.getName());
        super.onResume();
    }

    private void fetchService(int id)
    {
        // The price card stays hidden until a response shows there are prices to list.
        cardView.setVisibility(View.GONE);
        JSONObject jsonPost = AntworkApiHelper.getLoggedAPIParam(getContext());
        try
        {
            jsonPost.put("ServiceId", id);
        }
        catch (JSONException e)
        {
            // A failed put is only logged; the request is still sent, without the service id.
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("services/GetService", jsonPost, getActivity(), false, true,new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO sender)
            {
                // Only a successful response reaches onServiceReceived; otherwise the callback
                // just returns and the views keep their current state.
                if (AntworkAppHelper.isResponseSuccessful(sender, getContext(), false))
                {
                    onServiceReceived(AntworkAppHelper.getObjectFromJson(sender.getData(), ServiceDTO.class));
                }
                return null;
            }
        });
    }

    private void onServiceReceived(ServiceDTO service)
    {
        AntworkAppHelper.setActionBarTitle(getActivity(),service.getName());
        this.service = service;

        txtName.setText(service.getTitle());

        // Subtitle and description are only ever made visible here, never hidden, so an empty
        // value leaves the layout's own visibility in place.
        if (!AntworkAppHelper.isStringNullOrEmpty(service.getSubTitle()))
        {
            txtSubtitle.setVisibility(View.VISIBLE);
            txtSubtitle.setText(service.getSubTitle());
        }

        if (!AntworkAppHelper.isStringNullOrEmpty(service.getDescription()))
        {
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(service.getDescription());
        }

        // The click listener is attached only for requestable services; for the rest the submit
        // area and its shadow are hidden.
        if (service.isRequestable())
        {
            txtSubmit.setOnClickListener(sender -> submitClicked());
            submitFrame.setVisibility(View.VISIBLE);
            txtSubmit.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
        }

        else
        {
            submitFrame.setVisibility(View.GONE);
            txtSubmit.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }

        // A null or empty price list keeps the card hidden and builds no adapter, so for types 2
        // and 3 validateForm finds no ServiceAdapter and the button stays disabled.
        if (service.getPrices() != null && !service.getPrices().isEmpty())
        {
            cardView.setVisibility(View.VISIBLE);
            initRecyclerView(mainRecyclerView,service);
        }

        else
            cardView.setVisibility(View.GONE);

        if (!AntworkAppHelper.isStringNullOrEmpty(service.iconURL))
            AntworkAppHelper.loadImage(getContext(), service.iconURL, imgLogo);

        txtUrl.setOnClickListener(sender -> goToBrowser(service.getContactUrl()));
        // Runs after initRecyclerView because validateForm inspects the adapter it creates; type 1
        // enables the button at once, while types 2 and 3 stay disabled until a row is selected.
        updateSubmitButtonStatus();
    }

    /**
     * Returns the widest pixel width any string takes in a 13dip TextView measured with no size
     * limit. An empty collection yields Integer.MIN_VALUE; calculateSpanCounts always passes the
     * header too, so it never gets that value.
     */
    private int getMaxTextWidth(Collection<String> names)
    {
        int max = Integer.MIN_VALUE;
        TextView textLayout = new TextView(getContext());
        textLayout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_FONT_SIZE);
        textLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (String name: names)
        {
            textLayout.setText(name);
            textLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            max = Math.max(max, textLayout.getMeasuredWidth());
        }
        return max;
    }

    private void goToBrowser(String url)
    {
        // Null or empty links are ignored, and when no app can open the link the error is only
        // logged.
        if (AntworkAppHelper.isStringNullOrEmpty(url))
            return;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        try
        {
            startActivity(browserIntent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void bindViews()
    {
        txtName = rootView.findViewById(R.id.txtName);
        txtSubtitle = rootView.findViewById(R.id.txtSubtitle);
        txtDescription = rootView.findViewById(R.id.txtDescription);
        txtSubmit = rootView.findViewById(R.id.txtSubmit);
        imgLogo = rootView.findViewById(R.id.imgLogo);
        mainRecyclerView = rootView.findViewById(R.id.mainRecyclerView);
        txtUrl = rootView.findViewById(R.id.txtUrl);
        submitFrame = rootView.findViewById(R.id.submitFrame);
        shadowView = rootView.findViewById(R.id.shadowView);
        cardView = rootView.findViewById(R.id.cardView);
    }

    /**
     * Even positions (the Description header and the names) get the left span, odd positions (the
     * Value header and the prices) the right span, which produces two columns.
     */
    class ShiftSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
    {
        int leftSpanSize;
        int rightSpanSize;

        ShiftSpanSizeLookup(int leftSpanSize, int rightSpanSize)
        {
            this.leftSpanSize = leftSpanSize;
            this.rightSpanSize = rightSpanSize;
        }

        @Override
        public int getSpanSize(int position)
        {
            if (position % 2 == 0)
                return leftSpanSize;

            else
                return rightSpanSize;
        }
    }

    //Calculates left and right span count for grid layout
    private Pair<Integer, Integer> calculateSpanCounts()
    {
        // Get max text width for the current textSize
        ArrayList<String> stringArray = new ArrayList<>();

        // Widths are measured from the currency-formatted strings, not from the formatPrice text
        // the cells display.
        for (ServicePriceDTO item: service.prices)
            stringArray.add(AntworkAppHelper.formatDisplayCurrency(item));

        ArrayList<String> stringArray2 = (ArrayList<String>) stringArray.clone();
        stringArray2.add("Value");//the max width should be take also in sake including the header
        int maxTextLength = getMaxTextWidth(stringArray2);
        int cellTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,TEXT_HORIZONTAL_PADDING, getResources().getDisplayMetrics());
        int cellWidth =  maxTextLength + 2 * cellTextPadding;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int cardviewPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,CARDVIEW_HORIZONTAL_PADDING, getResources().getDisplayMetrics());
        // The list width is taken as the full screen width less the card padding on both sides,
        // rather than measured from the list itself.
        int recyclerViewWidth = metrics.widthPixels - 2*cardviewPadding;
        // The value column's share of the width goes to the right span, the rest to the left.
        // Example: widest text 200px plus 10dip padding at density 2 (20px) on each side gives a
        // 240px cell; on a 1080px screen with 40px card padding per side the list is 1000px, the
        // ratio 0.24, the right span ceil(240) = 240 and the left span floor(760) = 760, together
        // filling the 1000 spans.
        float leftRatio =(float) cellWidth/recyclerViewWidth;
        int rightSpanSize = (int) Math.ceil(leftRatio * GRID_MAX_SPANS);
        int leftSpanSize = (int) Math.floor((1.0f - leftRatio) * GRID_MAX_SPANS);
        return  Pair.create(leftSpanSize,rightSpanSize);
    }

    //Init recyclerView with provided source data
    private void initRecyclerView(RecyclerView recyclerView, ServiceDTO service)
    {
        // With no item animator, the notifyItemChanged calls made on row clicks rebind rows
        // without a change animation.
        recyclerView.setItemAnimator(null);
        int type = service.getDisplayType();

        if (type == 1)
        {
            PriceGridAdapter gridAdapter = new PriceGridAdapter();
            // The grid gets a flat list of cells, two per row, starting with the header pair.
            gridAdapter.lstServices = mapPriceListForGrid(service.getPrices());
            priceListAdapter = gridAdapter;

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), GRID_MAX_SPANS, GridLayoutManager.VERTICAL, false);
            Pair<Integer, Integer> spans = calculateSpanCounts();
            gridLayoutManager.setSpanSizeLookup(new ShiftSpanSizeLookup(spans.first,spans.second));
            if (gridItemDecoration != null)
                recyclerView.removeItemDecoration(gridItemDecoration);
            gridItemDecoration = new GridItemDecoration(getContext());
            recyclerView.addItemDecoration(gridItemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(priceListAdapter);
        }

        else if (type == 2 || type == 3)
        {
            // Types 2 and 3 flatten the card, since each row draws its own bordered background.
            CardView cardView = (CardView) findViewById(R.id.cardView);
            cardView.setCardElevation(0f);

            ServiceDetailsFragment.ServiceAdapter adapter = new ServiceAdapter();
            // Every toggle re-evaluates the submit button.
            adapter.setOnServiceClickedListener(sender -> updateSubmitButtonStatus());
            adapter.displayType = type;
            this.priceListAdapter = adapter;
            // The adapter shares the service's own price list, so toggling a row changes the very
            // items that submitClicked sends along with the service.
            adapter.lstItems = service.prices;

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
        // Any other display type gets no adapter or layout manager, yet the list is still made
        // visible.
        recyclerView.setVisibility(View.VISIBLE);

    }
    //check if at least one item is selected on submit
    boolean validateForm()
    {
        // Type 1 has nothing to select and is always valid; other types need a ServiceAdapter with
        // at least one selected item.
        if (service.getDisplayType() == 1)
            return true;
        if (!(priceListAdapter instanceof ServiceAdapter))
            return false;
        return !AntworkAppHelper.isListNullOrEmpty((((ServiceAdapter) priceListAdapter).getSelectedItems()));
    }
    //update submit button state inactive/active
    void updateSubmitButtonStatus()
    {
        // The disabled state is a non-clickable button drawn at half opacity.
        if (validateForm())
        {
            txtSubmit.setClickable(true);
            txtSubmit.setAlpha(1f);
        }

        else
        {
            txtSubmit.setClickable(false);
            txtSubmit.setAlpha(0.5f);
        }
    }

    void submitClicked()
    {
        // Re-checks the selection before building the form arguments.
        if (!validateForm())
            return;

        Bundle args = new Bundle();
        // The form receives the whole service, the selected price ids (empty for type 1) and a
        // display label: the service name for type 1, otherwise the selected names joined by
        // commas.
        args.putSerializable("service", service);
        args.putSerializable("prices",getPriceIds());

        if (service.getDisplayType() == 1) args.putSerializable("formattedNames",service.getName());
        else  args.putSerializable("formattedNames",getFormattedNames());

        AntworkMainLeftDrawerActivity.redirectToFragment(ServiceFormFragment.class, args, true);
    }

    //return selected prices ids
    private ArrayList<Integer> getPriceIds()
    {
        // Ids come in list order; rows with ids 4 and 7 selected give [4, 7], and a grid adapter
        // gives an empty list.
        ArrayList<Integer> ids = new ArrayList<>();

        if (priceListAdapter instanceof ServiceAdapter)
        {
            List<ServicePriceCellDataSource> items =  ((ServiceAdapter)priceListAdapter).getSelectedItems();
            for (ServicePriceCellDataSource item : items)
            {
                if (item.isSelected())
                    ids.add(item.getId());
            }
        }
        return ids;
    }

    //return formatted names of selected prices
    private String getFormattedNames()
    {
        // Example: selected rows named Cleaning and Repair give "Cleaning, Repair"; no selection,
        // or a grid adapter, gives an empty string.
        StringBuilder sb= new StringBuilder();

        if (priceListAdapter instanceof ServiceAdapter)
        {
            List<ServicePriceCellDataSource> items =  ((ServiceAdapter)priceListAdapter).getSelectedItems();
            for (ServicePriceCellDataSource item : items)
            {
                if (item.isSelected())
                {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(item.getName());
                }
            }
        }

        return sb.toString();
    }

    //Maps ServicePriceList to type accepted by Grid recyclerview;
    private List<String> mapPriceListForGrid(List<ServicePriceDTO> list)
    {
        // Example: prices A with "10" and B with "0", both showing price, become Description,
        // Value, A, 10, B, Price upon request.
        ArrayList<String> result = new ArrayList();
        result.add("Description");
        result.add("Value");

        for (ServicePriceDTO item: list)
        {
            result.add(item.getName());
            result.add(formatPrice(item));
        }

        return result;
    }

    //Returns formatted price
    private String formatPrice(ServicePriceCellDataSource item)
    {
        // A hidden price gives an empty string; a shown price that is null, empty or exactly "0"
        // gives the request text; any other string is returned unchanged.
        String priceString = item.getPriceString();
        if (item.isShowPrice())
        {
            if (AntworkAppHelper.isStringNullOrEmpty(priceString) || priceString.equals("0"))
                return "Price upon request";
            return priceString;
        }
        else return  "";
    }

    /**
     * Holder for a checkable row; ButterKnife.bind fills its fields through the generated
     * PartnerServiceViewHolder binding class.
     */
    class PartnerServiceViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.llRootView)
        ViewGroup rootView;

        @BindView(R.id.checkbox)
        CheckBox checkBox;

        @BindView(R.id.txtDescription)
        TextView txtDescription;

        @BindView(R.id.txtName)
        TextView txtName;

        @BindView(R.id.txtPrice)
        TextView txtPrice;

        public PartnerServiceViewHolder (View v)
        {
            super(v);
            ButterKnife.bind(this,v);
        }

    }

    /**
     * Holder for one grid cell; ButterKnife.bind fills txtName through the generated
     * PriceListViewHolder binding class.
     */
    public class PriceListViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.txtName)
        public TNLTextView txtName;

        public PriceListViewHolder (View v)
        {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Renders the flat list from mapPriceListForGrid as one string per cell, which the span lookup
     * pairs into rows.
     */
    public class PriceGridAdapter extends RecyclerView.Adapter<PriceListViewHolder>
    {
        List<String> lstServices = new ArrayList<>();
        @Override
        public PriceListViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_lst_partner_services_prices, parent, false);
            return new PriceListViewHolder(view);
        }

        @Override
        public void onBindViewHolder (PriceListViewHolder holder, int position)
        {
            // Gravity, typeface, text and background are all set on every bind, since a holder can
            // be recycled between header, name and price cells.
            TextView txtName = holder.txtName;
            txtName.setGravity(getGravityForPosition(position));
            txtName.setTypeface(getTypefaceForPosition(position));
            txtName.setText(lstServices.get(position));
            txtName.setBackground(getBackgroundForPosition(position));
        }

        @Override
        public int getItemCount ()
        {
            return lstServices.size();
        }

        private int getGravityForPosition(int position)
        {
            return Gravity.START | Gravity.CENTER_VERTICAL;
        }

        private Drawable getBackgroundForPosition(int position)
        {
            // Positions 0 and 1 form the header row, tinted green at alpha 127 of 255; mutate
            // keeps the alpha change on this drawable alone.
            if (position < 2)
            {
                Drawable drawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.antworkGreen)).mutate();
                drawable.setAlpha(127);
                return drawable;
            }
            else return new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.white)).mutate();
        }

        private Typeface getTypefaceForPosition(int position)
        {
            // Names (even positions from 2) use the regular face; the two headers and all prices
            // use semibold, so position 2 is regular and position 3 semibold.
            if (position != 0 && position % 2 == 0)
                return lookAndFeelHelper.getSourceSansProRegular();
            else return lookAndFeelHelper.getSourceSansProSemiBold();
        }
    }

    /**
     * Shows each price item as a bordered row with a checkbox, name, optional description and
     * formatted price, and toggles its selection on click.
     */
    public class ServiceAdapter<T extends ServicePriceCellDataSource> extends RecyclerView.Adapter<ServiceDetailsFragment.PartnerServiceViewHolder>
    {
        /**
         * Replaced by initRecyclerView with the service's own price list.
         */
        private List<T> lstItems = new ArrayList<>();
        private OnServiceClickListener onServiceSelectedListener;
        /**
         * A value of 2 makes the list single-choice; any other value allows several selections.
         */
        int displayType;

        public ServiceAdapter()
        {
            super();
        }

        @Override
        public ServiceDetailsFragment.PartnerServiceViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_lst_partner_service_select, parent, false);
            return new ServiceDetailsFragment.PartnerServiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder (ServiceDetailsFragment.PartnerServiceViewHolder holder, int position)
        {
            ServicePriceCellDataSource currentItem = lstItems.get(position);
            // Every visual property is reset from the item on each bind, because rows are
            // recycled; the description is hidden when empty.
            setItemSelected(holder,currentItem.isSelected());
            if (!AntworkAppHelper.isStringNullOrEmpty(currentItem.getDescription()))
            {
                holder.txtDescription.setText(currentItem.getDescription());
                holder.txtDescription.setVisibility(View.VISIBLE);
            }
            else
                holder.txtDescription.setVisibility(View.GONE);

            holder.txtName.setText(currentItem.getName());
            holder.txtPrice.setText(formatPrice(currentItem));
            // The click toggles the item, clears the others under type 2, rebinds this row and
            // only then tells the listener, so the submit button sees the final selection.
            // position is the one captured when the row was bound.
            holder.rootView.setOnClickListener(sender -> {
                currentItem.setSelected(!currentItem.isSelected());

                if (displayType == 2)
                    clearUnselectedItemsExcept(currentItem);

                notifyItemChanged(position);

                if (onServiceSelectedListener != null)
                    onServiceSelectedListener.onServiceClicked(currentItem);
            });
        }

        //Returns formatted price
        private String formatPrice(ServicePriceCellDataSource item)
        {
            String priceString = item.getPriceString();
            if (item.isShowPrice())
            {
                if (AntworkAppHelper.isStringNullOrEmpty(priceString) || priceString.equals("0"))
                    return "Price upon request";
                return priceString;
            }
            else return  "";
        }

        /**
         * Deselects every other selected item, compared by id, and rebinds each changed row; items
         * sharing the clicked id are left alone. Example: with B selected, clicking A under type 2
         * selects A and clears B, while clicking an already selected A only deselects it, leaving
         * none selected.
         */
        private void clearUnselectedItemsExcept(ServicePriceCellDataSource item)
        {
            for (ServicePriceCellDataSource i : lstItems)
            {
                if (i.getId() != item.getId() && i.isSelected())
                {
                    i.setSelected(false);
                    notifyItemChanged(lstItems.indexOf(i));
                }
            }
        }

        /**
         * Builds a new list in adapter order on every call.
         */
        public List<ServicePriceCellDataSource> getSelectedItems()
        {
            List<ServicePriceCellDataSource> lstSelected = new ArrayList<>();
            for (ServicePriceCellDataSource item : lstItems)
            {
                if (item.isSelected())
                    lstSelected.add(item);
            }
            return lstSelected;
        }

        public void setOnServiceClickedListener(OnServiceClickListener listener)
        {
            this.onServiceSelectedListener = listener;
        }

        @Override
        public int getItemCount ()
        {
            return lstItems.size();
        }

        /**
         * Selected rows get a green border, green texts and an untinted checkbox; unselected rows
         * get a light gray border, dark texts and a tinted checkbox.
         */
        void setItemSelected(ServiceDetailsFragment.PartnerServiceViewHolder holder, boolean isItemSelected)
        {
            if (isItemSelected)
            {
                holder.rootView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_green_border_w1_r5));
                holder.txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
                holder.txtDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
                holder.txtPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
                holder.checkBox.setChecked(true);
                holder.checkBox.setBackgroundTintList(null);
            }

            else
            {
                holder.rootView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_light_gray_border_w1_r5));
                holder.txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkLightBlack));
                holder.txtDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkDarkerGray));
                holder.txtPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkDarkerGray));
                holder.checkBox.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.antworkLightBlack));
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setChecked(isItemSelected);
        }
    }

    /**
     * Draws the cell lines of the price table over the grid.
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration
    {
        private Paint paint = new Paint();
        int white;
        int black;

        public GridItemDecoration(Context context)
        {
            paint.setAntiAlias(true);
            white = ContextCompat.getColor(context, android.R.color.white);
            black = ContextCompat.getColor(context, R.color.antworkBlack);
            paint.setColor(white);
        }

        @Override
        public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            // Uses the child's index among attached views, not its adapter position. Odd children
            // (the right column) get 1px on the left and every cell 1px at the bottom, leaving
            // room for the lines drawn in onDrawOver; child 3 gets left 1 and bottom 1, child 2
            // only bottom 1.
            int index = parent.indexOfChild(view);
            boolean isLastChildInRow = index % 2 == 1;

            if (isLastChildInRow)
                outRect.left += 1;
            outRect.bottom += 1;
        }

        @Override
        public void onDrawOver (Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            // Child 1 is the right cell of the top attached row; with fewer than two attached
            // children nothing is drawn.
            View firstRowView = parent.getChildAt(1);
            if (firstRowView == null)
            {
                super.onDrawOver(c, parent, state);
                return;
            }

            Rect rowRect = new Rect();
            parent.getDecoratedBoundsWithMargins(firstRowView,rowRect);//init boundaries
            int firstVisiblePos = ((GridLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();
            // Only while position 0 or 1 is on screen is the paint switched to white to blank the
            // header row's vertical divider; otherwise the color left from the previous pass is
            // used.
            if (firstVisiblePos <= 1)
                paint.setColor(white);
            c.drawLine(rowRect.left, rowRect.top, rowRect.left, rowRect.bottom, paint);//Hide previous line

            paint.setColor(black);
            // Walks attached children from index 1 and stops at the first missing one; each draws
            // a full-width line along its bottom, and odd children past index 1 also draw the
            // vertical divider on their left.
            for (int i = 1; i < parent.getAdapter().getItemCount(); i++)
            {
                View view  = parent.getChildAt(i);
                if (view == null) break;//break on last visible item

                rowRect = new Rect();
                parent.getDecoratedBoundsWithMargins(view,rowRect);
                c.drawLine(0, rowRect.bottom, parent.getMeasuredWidth(), rowRect.bottom, paint);
                if (i % 2 == 1 && i > 1)//Don't draw the very first line
                    c.drawLine(rowRect.left, rowRect.top, rowRect.left, rowRect.bottom, paint);
            }

            super.onDrawOver(c, parent, state);
        }
    }
}
