/*
 * Widget provider that shows the selected space's upcoming events in a grid, plus scan, logo and
 * refresh buttons. Each update first shows a spinner, then, if a user token exists and a space is
 * selected, requests community/GetEvents; the callback stores the events as JSON in shared
 * preferences, which WidgetRemoteViewsFactory reads through WidgetService to fill the grid.
 * Without a login or space it writes null to that preference and shows the no-data text. Grid taps
 * return here as WIDGET_ITEM_TOUCH_ACTION broadcasts and are forwarded to RouterActivity with the
 * tapped item's extras.
 */
package com.BELNORIX.antwork.CustomWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.BELNORIX.antwork.Activities.LaunchScreenActivity;
import com.BELNORIX.antwork.Activities.RouterActivity;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.danlew.android.joda.JodaTimeAndroid;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWidgetProvider extends AppWidgetProvider {

    /**
     * Action of the grid's click template; onReceive matches on it to tell item taps from other
     * broadcasts such as the refresh update.
     */
    public static String WIDGET_ITEM_TOUCH_ACTION = "WIDGET_ITEM_TOUCH_ACTION";

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        // initialize joda time
        JodaTimeAndroid.init(context);

        // Each widget gets its own RemoteViews and adapter intent, and the intent carries the
        // widget id as WIDGET_ID_PARAM for the factory.
        for (int widgetId : appWidgetIds)
        {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget);
            final Intent factoryIntent = new Intent(context, WidgetService.class);
            factoryIntent.putExtra("WIDGET_ID_PARAM", widgetId);
            remoteViews.setOnClickPendingIntent(R.id.llScan, getScanButtonIntent(context));
            remoteViews.setOnClickPendingIntent(R.id.imgLogo, getLogoIntent(context));
            // The refresh button rebroadcasts ACTION_APPWIDGET_UPDATE with the whole appWidgetIds
            // array of this call, so tapping it on one widget reruns onUpdate for all of them.
            remoteViews.setOnClickPendingIntent(R.id.btnRefresh, getRefreshIntent(context,appWidgetIds));
            // Spinner shown and refresh hidden until the request answers; the callback or the else
            // branch swaps them back.
            remoteViews.setViewVisibility(R.id.btnRefresh, View.GONE);
            remoteViews.setViewVisibility(R.id.progressBar, View.VISIBLE);

            // Events are fetched only with a logged-in token and a space id above 0; otherwise the
            // widget is reset to the empty state.
            if(AppHelper.getTokenUserLoggedIn(context) != null && AntworkAppHelper.getSelectedSpaceId(context) > 0)
            {
                // A partial update pushes only the spinner state now and keeps the widget's other
                // current views while the request runs.
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
                // call get upcoming events api
                JSONObject param = APIHelper.getLoggedAPIParam(context);
                try {
                    param.put("PageIndex", 0);
                    // PageIndex 0 with PageSize 9999 asks for the first page sized 9999, so up to
                    // 9999 events come back in one call.
                    param.put("PageSize", 9999);
                } catch (JSONException e) {
                    // A failed put is only logged; the request still goes out with whatever the
                    // param object holds.
                    e.printStackTrace();
                }
                // The callback runs after the request completes and uses the remoteViews,
                // factoryIntent and widgetId captured from this loop pass.
                AntworkApiHelper.CreatePortalAPIRequest("community/GetEvents", param, context, false, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {
                        remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
                        remoteViews.setViewVisibility(R.id.btnRefresh, View.VISIBLE);
                        // Only a successful response pushes a full update. Otherwise only the
                        // spinner is swapped back to the refresh button.
                        if(AppHelper.isResponseSuccessful(apiResponseDTO, context)){
                            ArrayList<UpcomingEventDTO> upcomingEventDTOS = AppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), UpcomingEventDTO.class);
                            // An empty list takes the else branch, which hides the grid and shows
                            // txtNoData without rewriting the stored preference.
                            if(upcomingEventDTOS.size() > 0)
                            {
                                String stringList = new Gson().toJson(upcomingEventDTOS);
                                // The JSON is saved before the data change is notified so the
                                // factory reloads the new list from preferences.
                                AppHelper.setSharedPreferences(context, AntworkAppHelper.WIDGET_UPCOMING_EVENTS_LIST_PREFERENCE_KEY, stringList);
                                remoteViews.setRemoteAdapter(R.id.gridViewWidget, factoryIntent);
                                remoteViews.setViewVisibility(R.id.gridViewWidget, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.txtNoData, View.GONE);

                                // Makes the host call WidgetRemoteViewsFactory.onDataSetChanged,
                                // which rereads the preference just written.
                                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.gridViewWidget);

                                // click template for the grid items
                                Intent clickIntent = new Intent(context, CustomWidgetProvider.class);
                                clickIntent.setAction(CustomWidgetProvider.WIDGET_ITEM_TOUCH_ACTION);
                                // Using the intent's own URI form as its data makes it differ by
                                // data, which PendingIntent matching compares while ignoring
                                // extras.
                                clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
                                PendingIntent clickPI = PendingIntent.getBroadcast(context, 0,
                                        clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // Each item's fill-in intent from the factory is merged into this
                                // template, so a tap broadcasts WIDGET_ITEM_TOUCH_ACTION with that
                                // item's extras.
                                remoteViews.setPendingIntentTemplate(R.id.gridViewWidget, clickPI);
                            }
                            else {
                                remoteViews.setViewVisibility(R.id.gridViewWidget, View.GONE);
                                remoteViews.setViewVisibility(R.id.txtNoData, View.VISIBLE);
                            }

                            // A full update replaces the widget's views with this RemoteViews,
                            // including the adapter and click template set above.
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                        }
                        else {
                            appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
                        }
                        return null;
                    }
                });
            }
            else {
                // The widget is updated twice in this branch: first with just the buttons
                // restored, then with the grid hidden and txtNoData shown.
                remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
                remoteViews.setViewVisibility(R.id.btnRefresh, View.VISIBLE);
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

                // Writes null under the event list key before the grid is notified, so the factory
                // rereads that value on reload.
                AppHelper.setSharedPreferences(context, AntworkAppHelper.WIDGET_UPCOMING_EVENTS_LIST_PREFERENCE_KEY, null);
                remoteViews.setRemoteAdapter(R.id.gridViewWidget, factoryIntent);
                remoteViews.setViewVisibility(R.id.gridViewWidget, View.GONE);
                remoteViews.setViewVisibility(R.id.txtNoData, View.VISIBLE);
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.gridViewWidget);
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only item-tap broadcasts are handled here; every intent still reaches the base class,
        // which routes update broadcasts to onUpdate.
        if (action != null && action.equals(WIDGET_ITEM_TOUCH_ACTION)) {
            Intent onItemClickIntent = new Intent(context, RouterActivity.class);
            // NEW_TASK is required to start an activity from a receiver context; CLEAR_TASK clears
            // the existing task first.
            onItemClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // These extras come from the tapped item's fill-in intent: RedirectToView, Params and
            // NotificationId.
            if(intent.getExtras() != null)
                onItemClickIntent.putExtras(intent.getExtras());
            context.startActivity(onItemClickIntent);
        }
        super.onReceive(context, intent);
    }

    /**
     * Same component and extras as ButtonWidgetProvider's scan intent, so with request code 0 both
     * resolve to one shared PendingIntent.
     */
    private PendingIntent getScanButtonIntent(Context context) {
        Intent intent = new Intent(context, RouterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        HashMap<String, String> redirectToViewMap = new HashMap<>();
        redirectToViewMap.put("AndroidView", "ResourceQRScanner");
        HashMap<String, String> paramMap = new HashMap<>();
        bundle.putSerializable("RedirectToView", redirectToViewMap);
        bundle.putSerializable("Params", paramMap);
        bundle.putInt("NotificationId", 0);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getLogoIntent(Context context) {
        Intent intent = new Intent(context, LaunchScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The different target activity keeps this from matching the scan intent, although both
        // use request code 0.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    private PendingIntent getRefreshIntent(Context context, int[] appWidgetIds) {
        Intent intent = new Intent(context, CustomWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // The URI form as data keeps this broadcast apart, for PendingIntent matching, from other
        // intents sent to this provider.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
