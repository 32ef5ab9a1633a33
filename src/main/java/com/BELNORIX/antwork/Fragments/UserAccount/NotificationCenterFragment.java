/*
 * Shows the signed-in user's notifications in a pull-to-refresh list whose rows can be swiped to
 * delete and tapped to mark read and open a target screen. onCreateView builds the list once and
 * calls loadData. On success, loadData fills the adapter, tells the server that all not-read
 * notifications are read, and starts a Handler loop that redraws the list every 30 seconds so the
 * relative dates stay current. onPause cancels that loop and onResume restarts it, so handler and
 * runnable are shared between loadData and these lifecycle methods. The adapter, swiperefresh and
 * txtNoData are reused by every callback.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.NotificationCenterDTO;
import com.BELNORIX.antwork.DTOs.NotificationPayloadDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.ClassesPackagesHelpers;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.daimajia.swipe.SwipeLayout;
import com.github.marlonlom.utilities.timeago.TimeAgo;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenterFragment extends AntworkBaseFragment{

    /**
     * Adapter over the notification rows; its lstItems is read by the click listener and changed
     * by the load and delete callbacks.
     */
    private NotificationLstViewAdapter notificationLstViewAdapter;
    private SwipeRefreshLayout swiperefresh;
    private TextView txtNoData;
    /**
     * Handler and runnable together form the periodic redraw loop; both stay null until the first
     * successful load, which is why the lifecycle methods check them for null.
     */
    private Handler handler;
    private Runnable runnable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // rootView is kept across view recreations, so the list, listeners and initial load are
        // set up only the first time; later calls just return the same view.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_notification_center, container, false);

            ListView lstViewNotifications = (ListView)rootView.findViewById(R.id.lstViewNotifications);
            txtNoData = (TextView)rootView.findViewById(R.id.txtNoData);
            swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);

            ArrayList<NotificationCenterDTO> lisItems = new ArrayList<>();

            // Starts with an empty list that the first loadData response fills; withPaging is
            // passed as true and no load-more button is given.
            notificationLstViewAdapter = new NotificationLstViewAdapter(getActivity(), lstViewNotifications, lisItems, R.layout.adapter_lst_view_notifications, NotificationLstViewHolder.class, this, true, null);
            lstViewNotifications.setAdapter(notificationLstViewAdapter);

            swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads page 0 with both flags false, so it shows no
                    // progress dialog and does not ignore the cache, unlike the initial load
                    // below.
                    loadData(0, false, false);
                }
            });

            lstViewNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final NotificationCenterDTO notification = notificationLstViewAdapter.lstItems.get(position);
                    // With no custom payload the fresh DTO is kept; androidView becomes the empty
                    // string whenever getRedirectView returns null, and that skips the redirect
                    // below.
                    NotificationPayloadDTO payloadDTO = new NotificationPayloadDTO();
                    if(!AntworkAppHelper.isStringNullOrEmpty(notification.getCustomPayload()))
                    {
                        payloadDTO = AppHelper.getObjectFromJson(notification.getCustomPayload(),NotificationPayloadDTO.class);
                    }
                    final String androidView = payloadDTO.getRedirectView() == null?"":payloadDTO.getRedirectView().get("AndroidView");
                    // 3 = read
                    if(notification.getDeliveryStatusId() != 3){
                        JSONObject params = APIHelper.getLoggedAPIParam(getActivity());
                        try {
                            params.put("NotificationId", notification.getNotificationId());
                            params.put("DeliveryStatusId", 3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        APIHelper.CreatePortalAPIRequest("notifications/SetNotificationDeliveryStatus", params, getActivity(), false, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO data) {
                                if(AppHelper.isResponseSuccessful(data,getActivity(),false))
                                {
                                    notification.setDeliveryStatusId(3);
                                    notificationLstViewAdapter.notifyDataSetChanged();
                                }
                                return null;
                            }
                        });
                    }

                    // Navigation does not wait for the status request above; it runs as soon as
                    // the payload names a target, resolving that name to a class and passing the
                    // payload's params as the bundle.
                    if(!AntworkAppHelper.isStringNullOrEmpty(androidView)) {
                        Bundle bundle = new Bundle();
                        bundle.putAll(AntworkAppHelper.getBundleFromHashMap(payloadDTO.getParams()));
                        AntworkMainLeftDrawerActivity.redirectToFragment(ClassesPackagesHelpers.findClassByName(androidView), bundle, true);
                    }
                }
            });

            // The first load passes true for showPgDialog and ignoreCache.
            loadData(0, true, true);

        }
        return  rootView;

    }



    /**
     * Binds notification rows and asks loadData for further pages; as an inner class it reads and
     * writes the fragment's fields directly.
     */
    private class NotificationLstViewAdapter extends TNLBaseAdapterWithPaging<NotificationCenterDTO> {


        NotificationLstViewAdapter(Activity activity, ListView lst, ArrayList<NotificationCenterDTO> objects, int layoutId, Class viewHolderClass, Object parentController, boolean withPaging, Button btnWithLoadMore) {
            super(activity, lst, objects, layoutId, viewHolderClass, parentController, withPaging, btnWithLoadMore);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This method reads this.viewHolder only after super.getView has run, so the cast
            // below depends on that order.
            View returnView = super.getView(position, convertView, parent);

            final NotificationLstViewHolder viewHolder = (NotificationLstViewHolder) this.viewHolder;
            final NotificationCenterDTO notification = lstItems.get(position);
            viewHolder.txtDescription.setText(notification.getMessageText());
            // AddedDate is turned into epoch millis through Joda DateTime and formatted relative
            // to now; because the text is computed here, each periodic redraw refreshes it.
            String dateText = TimeAgo.using(new DateTime(notification.getAddedDate()).getMillis());
            viewHolder.txtDate.setText(upperCaseFirstLetter(dateText));
            //Either load URL or owned resources
            AntworkAppHelper.loadImage(getContext(), notification.getImageUrl(), viewHolder.imgNotification);

            AntworkLookAndFeelHelper lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
            // delivery status: 1 = unread, 2 = unseen, 3 = read
            switch (notification.getDeliveryStatusId())
            {
                case 1:
                    viewHolder.txtDescription.setTypeface(lookAndFeelHelper.getSourceSansProBold());
                    viewHolder.btnNotification.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.txtDescription.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
                    viewHolder.btnNotification.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    viewHolder.txtDescription.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
                    viewHolder.btnNotification.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    viewHolder.txtDescription.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
                    viewHolder.btnNotification.setVisibility(View.GONE);
                    viewHolder.dotView.setVisibility(View.INVISIBLE);
            }


            // The listener is set again on each bind because recycled rows get a different
            // notification; the captured notification is the one drawn at this position.
            viewHolder.rlDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The swiped row is closed before the request starts, whatever its outcome.
                    viewHolder.swipeLayout.close();

                    JSONObject params = APIHelper.getLoggedAPIParam(NotificationCenterFragment.this.getActivity());
                    try {
                        params.put("NotificationId", notification.getNotificationId());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIHelper.CreatePortalAPIRequest("notifications/DeleteNotification", params, NotificationCenterFragment.this.getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO data) {
                            if(AppHelper.isResponseSuccessful(data,NotificationCenterFragment.this.getActivity()))
                            {
                                // Removal is by object rather than by position, so the item is
                                // found even if the list's positions shifted while the request was
                                // pending.
                                lstItems.remove(notification);
                                notifyDataSetChanged();

                                if(lstItems.size() == 0){
                                    txtNoData.setVisibility(View.VISIBLE);
                                } else{
                                    txtNoData.setVisibility(View.GONE);
                                }

                                // Rebuilds the endpoint and parameters that loadData sends for
                                // page 0, including the excluded type ids, and passes them to
                                // deleteCachedDataForRequest; these values must stay in step with
                                // loadData for the two requests to match.
                                JSONObject params = APIHelper.getLoggedAPIParam(NotificationCenterFragment.this.getActivity());
                                //ExcludeNotificationTypeIds
                                try {
                                    params.put("PageIndex", 0);
                                    params.put("PageSize", 9999);
                                    JSONArray excludeNotifications = new JSONArray();
                                    excludeNotifications.put(34);
                                    excludeNotifications.put(54);
                                    params.put("ExcludeNotificationTypeIds",excludeNotifications);
                                    AntworkApiHelper.deleteCachedDataForRequest(getContext(),"notifications/GetUserNotifications", params);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });

                }
            });

            return returnView;
        }

        @Override
        public void onLoadMore(int pageIndex) {
            try{
                super.onLoadMore(pageIndex);
                loadData(pageIndex, true, false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Row holder whose public fields are filled by id through the matching _ViewBinding class;
     * field names must stay in step with that class.
     */
    public class NotificationLstViewHolder extends BaseViewHolder {

        public ImageView imgNotification;
        public TextView txtDescription;
        public View dotView;
        public TextView txtDate;
        public Button btnNotification;
        public RelativeLayout rlDelete;
        public SwipeLayout swipeLayout;

        public NotificationLstViewHolder (View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the pending redraw. onResume starts the loop again.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps a single pending copy of the loop, so repeated resumes
        // never make the redraw run twice per cycle.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }



    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Sets the action bar title on every view creation, including when the cached rootView is
        // returned.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.notifications));
    }

    /**
     * Asks the server to mark every not-read notification as read. The response is only checked,
     * so the local rows keep their current statuses until the next load.
     */
    private void setAllNotificationsToRead()
    {
        JSONObject params = APIHelper.getLoggedAPIParam(getActivity());

        APIHelper.CreatePortalAPIRequest("notifications/SetAllNotReadNotificationsToRead", params, getActivity(), false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO data) {
                AppHelper.isResponseSuccessful(data,getActivity(),false);
                return null;
            }
        });
    }
    /**
     * index is the page to fetch: page 0 comes from the initial load and pull-to-refresh, and
     * other pages come from onLoadMore. showPgDialog is passed for both progress flags of the
     * request, and ignoreCache is passed through.
     */
    private void loadData(final int index, boolean showPgDialog, boolean ignoreCache)
    {
        try
        {
            JSONObject params = APIHelper.getLoggedAPIParam(getActivity());
            //ExcludeNotificationTypeIds
            params.put("PageIndex", index);
            // A page size of 9999 requests up to 9999 notifications in one page.
            params.put("PageSize", 9999);
            JSONArray excludeNotifications = new JSONArray();
            excludeNotifications.put(34);
            excludeNotifications.put(54);
            params.put("ExcludeNotificationTypeIds",excludeNotifications);
            AntworkApiHelper.CreateAntworkAPIRequest("notifications/GetUserNotifications", params, getActivity(), showPgDialog, showPgDialog, ignoreCache, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO data) {
                    // Stops the refresh spinner before the success check, so a failed response
                    // also ends it.
                    swiperefresh.setRefreshing(false);
                    if(AppHelper.isResponseSuccessful(data,getActivity()))
                    {
                        setAllNotificationsToRead();

                        // The last argument is true only for page 0, that is, the initial load or
                        // a pull-to-refresh.
                        notificationLstViewAdapter.refreshAdapter(data, NotificationCenterDTO.class, index == 0);

                        // Cancels any earlier load's loop before handler and runnable are
                        // replaced, so successive loads leave only one loop running.
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    notificationLstViewAdapter.notifyDataSetChanged();
                                } finally {
                                    // reschedule even if the update throws an exception
                                    if(isAdded()){
                                        // Reschedules every 30000 ms while the fragment is
                                        // attached; once isAdded returns false, the loop stops
                                        // posting and ends.
                                        handler.postDelayed(runnable, 30000);
                                    }
                                }
                            }
                        };
                        if (handler != null) {
                            // Runs one redraw at once, which also posts the next one 30 seconds
                            // later.
                            runnable.run();
                        }

                        // The empty-state text follows the server's total count, not the adapter's
                        // list size.
                        if(data.getTotalDataCount() == 0)
                        {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                        else{
                            txtNoData.setVisibility(View.GONE);
                        }
                    }
                    return null;
                }
            });
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }

    }


    /**
     * Lowercases the whole text and then capitalises its first character: "5 MINUTES AGO" becomes
     * "5 minutes ago", and "about an hour ago" becomes "About an hour ago". charAt(0) needs at
     * least one character.
     */
    private String upperCaseFirstLetter(String line) {
        line = line.toLowerCase();
        return Character.toString(line.charAt(0)).toUpperCase() + line.substring(1);
    }
}
