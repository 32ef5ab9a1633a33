/*
 * Adapter for the widget's event grid: it reads the upcoming-event list that CustomWidgetProvider
 * saved as JSON in shared preferences and renders one item per event with its name, an image
 * loaded synchronously and a fill-in intent that points RouterActivity at the event's details. The
 * list is loaded in the constructor and reloaded in onDataSetChanged, which the host calls after
 * notifyAppWidgetViewDataChanged; onDestroy empties it.
 */
package com.BELNORIX.antwork.CustomWidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    private ArrayList<UpcomingEventDTO> widgetList = new ArrayList<>();
    private int mWidgetId;

    WidgetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // If parsing yields null, the check below substitutes an empty list so getCount starts at
        // 0.
        widgetList = AppHelper.getArrayListFromJsonObject(AppHelper.getSharedPreferences(context, AntworkAppHelper.WIDGET_UPCOMING_EVENTS_LIST_PREFERENCE_KEY), UpcomingEventDTO.class);
        mWidgetId = intent != null ? intent.getIntExtra("WIDGET_ID_PARAM", 0) : 0;
        if(widgetList == null)
            widgetList = new ArrayList<>();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if(widgetList != null)
            widgetList.clear();
    }

    @Override
    public int getCount() {
        return (widgetList == null) ? 0 : widgetList.size();
    }

    @Override
    public RemoteViews getViewAt(int i) {
        if(widgetList == null)
            return null;
        else {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.adapter_lst_widget_events);

            HashMap<String, String> redirectToViewMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            UpcomingEventDTO upcomingEventDTO = widgetList.get(i);
            redirectToViewMap.put("AndroidView", "UpcomingEventDetails");
            paramMap.put("EventId", String.valueOf(upcomingEventDTO.getObjectId()));

            remoteView.setTextViewText(R.id.txtName, upcomingEventDTO.getName());
            try {
                // Picasso's get() loads the bitmap synchronously, which is allowed here because
                // the host calls getViewAt off the main thread; on IOException the image view
                // keeps its layout default.
                remoteView.setImageViewBitmap(R.id.imgViewEvent, Picasso.with(context).load(upcomingEventDTO.getImageUrl()).get());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("NotificationId", 0);
            bundle.putSerializable("RedirectToView", redirectToViewMap);
            bundle.putSerializable("Params", paramMap);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(bundle);

            // The host merges these extras into the provider's click template, so a tap on the
            // item reaches CustomWidgetProvider.onReceive.
            remoteView.setOnClickFillInIntent(R.id.rlRootView, fillInIntent);
            return remoteView;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and hasStableIds is false, so the host does not track items by id
        // across reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
        // Unlike the constructor this keeps a null result as is, and getCount and getViewAt then
        // treat the grid as empty.
        widgetList = AppHelper.getArrayListFromJsonObject(AppHelper.getSharedPreferences(context, AntworkAppHelper.WIDGET_UPCOMING_EVENTS_LIST_PREFERENCE_KEY), UpcomingEventDTO.class);
    }
}
