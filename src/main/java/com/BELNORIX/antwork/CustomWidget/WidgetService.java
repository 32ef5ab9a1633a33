/*
 * Gives the widget host a new WidgetRemoteViewsFactory built from the application context and the
 * grid's adapter intent.
 */
package com.BELNORIX.antwork.CustomWidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
