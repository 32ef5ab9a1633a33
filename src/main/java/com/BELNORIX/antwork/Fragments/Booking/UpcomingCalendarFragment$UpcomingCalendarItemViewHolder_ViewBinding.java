/*
 * Binds a calendar entry row's views to its holder: the constructor finds the title, status and
 * description TextViews and the bullet view by id in the row view and stores them in the holder's
 * fields. unbind clears those four fields and drops the holder reference, throwing if it is called
 * again after that.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UpcomingCalendarFragment$UpcomingCalendarItemViewHolder_ViewBinding implements Unbinder {
    private UpcomingCalendarFragment.UpcomingCalendarItemViewHolder target;

    public UpcomingCalendarFragment$UpcomingCalendarItemViewHolder_ViewBinding(UpcomingCalendarFragment.UpcomingCalendarItemViewHolder target, View source) {
        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.txtPending = Utils.findRequiredViewAsType(source, R.id.txtPending, "field 'txtPending'", TextView.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
        // The bullet is looked up without a type check because the holder keeps it as a plain View
        // whose background is recolored.
        target.bulletView = Utils.findRequiredView(source, R.id.bulletView, "field 'bulletView'");
    }

    @Override
    public void unbind() {
        UpcomingCalendarFragment.UpcomingCalendarItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        target.txtPending = null;
        target.txtDescription = null;
        target.bulletView = null;
    }
}
