/*
 * Binds a calendar header row's views to its holder: the constructor finds the date and today
 * TextViews by id in the row view and stores them in the holder's fields, and unbind clears those
 * fields and the holder reference.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UpcomingCalendarFragment$UpcomingCalendarHeaderViewHolder_ViewBinding implements Unbinder {
    private UpcomingCalendarFragment.UpcomingCalendarHeaderViewHolder target;

    public UpcomingCalendarFragment$UpcomingCalendarHeaderViewHolder_ViewBinding(UpcomingCalendarFragment.UpcomingCalendarHeaderViewHolder target, View source) {
        this.target = target;

        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
        target.txtToday = Utils.findRequiredViewAsType(source, R.id.txtToday, "field 'txtToday'", TextView.class);
    }

    @Override
    public void unbind() {
        UpcomingCalendarFragment.UpcomingCalendarHeaderViewHolder target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtDate = null;
        target.txtToday = null;
    }
}
