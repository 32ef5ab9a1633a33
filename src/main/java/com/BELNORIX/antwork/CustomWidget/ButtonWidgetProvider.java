/*
 * Home-screen widget provider that, on each update, inflates the button_widget layout for every
 * widget instance and makes its whole root view open RouterActivity with extras that name the
 * ResourceQRScanner view. The tap target is a PendingIntent built by a private helper, which the
 * widget host fires when the root view is touched.
 */
package com.BELNORIX.antwork.CustomWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.BELNORIX.antwork.Activities.RouterActivity;
import com.BELNORIX.antwork.R;

import java.util.HashMap;

public class ButtonWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int widgetId : appWidgetIds)
        {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.button_widget);
            remoteViews.setOnClickPendingIntent(R.id.rlRootView, getScanButtonIntent(context));
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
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

    private PendingIntent getScanButtonIntent(Context context) {
        Intent intent = new Intent(context, RouterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        HashMap<String, String> redirectToViewMap = new HashMap<>();
        // The scanner target travels as a serializable map under RedirectToView, with an empty
        // Params map and NotificationId 0 alongside.
        redirectToViewMap.put("AndroidView", "ResourceQRScanner");
        HashMap<String, String> paramMap = new HashMap<>();
        bundle.putSerializable("RedirectToView", redirectToViewMap);
        bundle.putSerializable("Params", paramMap);
        bundle.putInt("NotificationId", 0);
        intent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent with its
        // extras replaced, so all instances share one tap target.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
