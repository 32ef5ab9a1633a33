/*
 * Shows three lists on one screen: day-access activities, purchases and requests, each in a
 * TNLExpandedListView with its own adapter and holder. The data comes from three getters that
 * build fixed entries in memory on the first call and keep them in fields, so later calls return
 * the same list objects. Each adapter reads its row and writes a name plus a time or status into
 * the holder's labels. The purchase and request adapters also treat the last row's separator
 * differently from the others. Nothing here loads data from elsewhere or reacts to taps.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.util.ArrayList;

/**
 * Keeps its views, adapters and lists in fields, so they last as long as the fragment instance and
 * its cached rootView.
 */
public class DayAccessDetailsFragmentNew extends AntworkParentBaseFragment {

    private TNLExpandedListView lstViewDayAccessActivity, lstViewPurchases, lstViewRequests;
    private TNLBaseAdapterWithoutPaging activityAdapter, requestsAdapter, purchasesAdapter;
    /**
     * Each list stays null until its getter is first called.
     */
    private ArrayList lstDayAccessActivity, lstPurchases, lstRequests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            // The view is inflated once per fragment instance; because of the rootView null check,
            // later calls return the cached view with the same adapters.
            rootView = inflater.inflate(R.layout.fragment_day_access_details, null, false);

            lstViewDayAccessActivity = rootView.findViewById(R.id.lstViewDayAccessActivity);
            lstViewPurchases = rootView.findViewById(R.id.lstViewPurchases);
            lstViewRequests = rootView.findViewById(R.id.lstViewRequests);

            // If no earlier getter call created the list, this call creates it before the adapter
            // receives it.
            activityAdapter = new DayAccessActivityAdapter(getActivity(), getLstDayAccessActivity(), R.layout.adapter_lst_day_access_details_activity, DayAccessActivityViewHolder.class, this);
            // Purchases and requests share one row layout, which is why their holders bind the
            // same three ids.
            purchasesAdapter = new PurchasesAdapter(getActivity(), getLstPurchases(), R.layout.adapter_lst_day_access_records, PurchasesViewHolder.class, this);
            requestsAdapter = new RequestsAdapter(getActivity(), getLstRequests(), R.layout.adapter_lst_day_access_records, RequestsViewHolder.class, this);

            lstViewDayAccessActivity.setAdapter(activityAdapter);
            lstViewPurchases.setAdapter(purchasesAdapter);
            lstViewRequests.setAdapter(requestsAdapter);
        }

        return rootView;
    }

    /**
     * Builds three DayAccessActivity entries on the first call and returns the same list
     * afterwards. The entries keep insertion order (3:14 am, 1:25 am, 6:00 pm); nothing sorts them
     * by time.
     */
    public ArrayList getLstDayAccessActivity(){
        if(lstDayAccessActivity == null){
            lstDayAccessActivity = new ArrayList<DayAccessActivity>();
            DayAccessActivity da1 = new DayAccessActivity("Activity1", "3:14 am");
            DayAccessActivity da2 = new DayAccessActivity("Activity2", "1:25 am");
            DayAccessActivity da3 = new DayAccessActivity("Activity3", "6:00 pm");

            lstDayAccessActivity.add(da1);
            lstDayAccessActivity.add(da2);
            lstDayAccessActivity.add(da3);
        }
        return lstDayAccessActivity;
    }

    /**
     * Each purchase carries a date, but PurchasesAdapter displays only the name and time.
     */
    public ArrayList getLstPurchases(){
        if(lstPurchases == null){
            lstPurchases = new ArrayList<Purchase>();

            Purchase p1 = new Purchase("Purchase1", "10/24/2020", "2:30 pm");
            Purchase p2 = new Purchase("Purchase2", "10/24/2020", "8:25 am");
            Purchase p3 = new Purchase("Purchase3", "10/24/2020", "6:57 pm");

            lstPurchases.add(p1);
            lstPurchases.add(p2);
            lstPurchases.add(p3);
        }
        return lstPurchases;
    }

    /**
     * Each request keeps a date, a time range and a status; RequestsAdapter displays only the name
     * and status.
     */
    public ArrayList getLstRequests(){
        if(lstRequests == null){
            lstRequests = new ArrayList<Request>();

            Request r1 = new Request("Request1", "10/25/2020", "3:00 pm", "4:00 pm", "pending");
            Request r2 = new Request("Request2", "10/25/2020", "8:00 am", "9:00 am", "confirmed");
            Request r3 = new Request("Request3", "10/25/2020", "3:00 pm", "4:00 pm", "pending");

            lstRequests.add(r1);
            lstRequests.add(r2);
            lstRequests.add(r3);
        }
        return lstRequests;
    }

    /**
     * A name and time pair for one activity row. It has no setters, so its values are fixed once
     * built.
     */
    private class DayAccessActivity{
        private String name;
        private String time;

        public DayAccessActivity(String name, String time) {
            this.name = name;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }

    private class Purchase{
        private String name, date, time;

        public Purchase(String name, String date, String time) {
            this.name = name;
            this.date = date;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Every part of a request, including times and status, is kept as an unparsed string.
     */
    private class Request{
        private String name, date, fromTime, toTime, status;

        public Request(String name, String date, String fromTime, String toTime, String status) {
            this.name = name;
            this.date = date;
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getFromTime() {
            return fromTime;
        }

        public String getToTime() {
            return toTime;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Answers count, item and id straight from lstItems, then fills the title and time labels.
     */
    class DayAccessActivityAdapter extends TNLBaseAdapterWithoutPaging<DayAccessActivity>{

        DayAccessActivityAdapter(Activity activity, ArrayList<DayAccessActivity> lstItems, int resourceId, Class viewHolderClass, Object bindingClass) {
            super(activity, lstItems, resourceId, viewHolderClass, bindingClass);
        }

        @Override
        public int getCount() {
            // The count follows lstItems, so an empty list produces no rows.
            return lstItems.size();
        }

        @Override
        public DayAccessActivity getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // this.viewHolder is read after the base call, so by then it must be this row's
            // DayAccessActivityViewHolder.
            convertView = super.getView(position, convertView, parent);
            DayAccessActivityViewHolder viewHolder = (DayAccessActivityViewHolder) this.viewHolder;

            DayAccessActivity item = getItem(position);

            viewHolder.txtTitle.setText(item.getName());
            viewHolder.txtTime.setText(item.getTime());

            return convertView;
        }
    }

    /**
     * Fills the name and time from each Purchase and hides the separator on every row, in one of
     * two ways.
     */
    class PurchasesAdapter extends TNLBaseAdapterWithoutPaging<Purchase>{

        PurchasesAdapter(Activity activity, ArrayList<Purchase> lstItems, int resourceId, Class viewHolderClass, Object bindingClass) {
            super(activity, lstItems, resourceId, viewHolderClass, bindingClass);
        }

        @Override
        public int getCount() {
            return lstItems.size();
        }

        @Override
        public Purchase getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            PurchasesViewHolder viewHolder = (PurchasesViewHolder) this.viewHolder;

            Purchase item = getItem(position);
            viewHolder.txtName.setText(item.getName());
            viewHolder.txtTime.setText(item.getTime());

            // With three purchases, position 2 is last, so its separator becomes INVISIBLE and
            // keeps its space. Positions 0 and 1 get GONE, which also removes the space.
            if(position == getCount() - 1)
                viewHolder.bottomSeparator.setVisibility(View.INVISIBLE);
            else viewHolder.bottomSeparator.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Same structure as PurchasesAdapter, applied to Request rows.
     */
    class RequestsAdapter extends TNLBaseAdapterWithoutPaging<Request>{

        RequestsAdapter(Activity activity, ArrayList<Request> lstItems, int resourceId, Class viewHolderClass, Object bindingClass) {
            super(activity, lstItems, resourceId, viewHolderClass, bindingClass);
        }

        @Override
        public int getCount() {
            return lstItems.size();
        }

        @Override
        public Request getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            RequestsViewHolder viewHolder = (RequestsViewHolder) this.viewHolder;

            Request item = getItem(position);
            viewHolder.txtName.setText(item.getName());
            // The txtTime label receives the status text, so Request1 shows pending and Request2
            // shows confirmed.
            viewHolder.txtTime.setText(item.getStatus());

            // Same last-row rule as for purchases. With a single request, position 0 equals
            // getCount() - 1 and gets INVISIBLE.
            if(position == getCount() - 1)
                viewHolder.bottomSeparator.setVisibility(View.INVISIBLE);
            else viewHolder.bottomSeparator.setVisibility(View.GONE);

            return convertView;
        }
    }

    //VIEW HOLDER
    public class DayAccessActivityViewHolder extends BaseViewHolder {

        /**
         * Filled through the matching ViewBinding class, which throws if txtTitle or txtTime is
         * missing from the row layout.
         */
        @BindView(R.id.txtTitle)
        public TextView txtTitle;

        @BindView(R.id.txtTime)
        public TextView txtTime;

        public DayAccessActivityViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the shared record layout. bottomSeparator is typed as a plain View because only
     * its visibility is changed.
     */
    public class PurchasesViewHolder extends BaseViewHolder {

        @BindView(R.id.txtName)
        public TextView txtName;

        @BindView(R.id.txtTime)
        public TextView txtTime;

        @BindView(R.id.bottomSeparator)
        public View bottomSeparator;

        public PurchasesViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the same three ids as PurchasesViewHolder, from the same layout.
     */
    public class RequestsViewHolder extends BaseViewHolder {

        @BindView(R.id.txtName)
        public TextView txtName;

        @BindView(R.id.txtTime)
        public TextView txtTime;

        @BindView(R.id.bottomSeparator)
        public View bottomSeparator;

        public RequestsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
