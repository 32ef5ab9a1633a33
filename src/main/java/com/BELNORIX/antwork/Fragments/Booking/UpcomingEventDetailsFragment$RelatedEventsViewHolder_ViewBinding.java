/*
 * Wires a RelatedEventsViewHolder to the views inside one row layout and later releases them,
 * following the Butter Knife Unbinder contract. The constructor looks up fourteen views in source
 * by resource id and assigns each to a public holder field, and unbind clears the same fourteen
 * fields and drops the holder. The required lookups throw if an id is absent from source, and the
 * typed ones also cast the view to TextView or ImageView.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UpcomingEventDetailsFragment$RelatedEventsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It becomes null after unbind, which is how a repeated unbind is detected.
   */
  private UpcomingEventDetailsFragment.RelatedEventsViewHolder target;

  public UpcomingEventDetailsFragment$RelatedEventsViewHolder_ViewBinding(
      UpcomingEventDetailsFragment.RelatedEventsViewHolder target, View source) {
    this.target = target;

    target.txtViewEventName = Utils.findRequiredViewAsType(source, R.id.txtViewEventName, "field 'txtViewEventName'", TextView.class);
    target.txtViewEventWeekDay = Utils.findRequiredViewAsType(source, R.id.txtViewEventWeekDay, "field 'txtViewEventWeekDay'", TextView.class);
    target.txtViewEventMonthDay = Utils.findRequiredViewAsType(source, R.id.txtViewEventMonthDay, "field 'txtViewEventMonthDay'", TextView.class);
    target.txtViewEventMonth = Utils.findRequiredViewAsType(source, R.id.txtViewEventMonth, "field 'txtViewEventMonth'", TextView.class);
    target.txtViewEventTime = Utils.findRequiredViewAsType(source, R.id.txtViewEventTime, "field 'txtViewEventTime'", TextView.class);
    target.imgViewEvent = Utils.findRequiredViewAsType(source, R.id.imgViewEvent, "field 'imgViewEvent'", ImageView.class);
    target.txtViewEventLocation = Utils.findRequiredViewAsType(source, R.id.txtViewEventLocation, "field 'txtViewEventLocation'", TextView.class);
    target.txtViewEventPrice = Utils.findRequiredViewAsType(source, R.id.txtViewEventPrice, "field 'txtViewEventPrice'", TextView.class);
    target.txtViewEventCategory = Utils.findRequiredViewAsType(source, R.id.txtViewEventCategory, "field 'txtViewEventCategory'", TextView.class);
    target.txtFullyBooked = Utils.findRequiredViewAsType(source, R.id.txtFullyBooked, "field 'txtFullyBooked'", TextView.class);
    target.imgPoweredByAntwork = Utils.findRequiredViewAsType(source, R.id.imgPoweredByAntwork, "field 'imgPoweredByAntwork'", ImageView.class);
    // These two are looked up without a type, so any View subclass found at the id is accepted.
    target.viewEventCategoryHeader = Utils.findRequiredView(source, R.id.viewEventCategoryHeader, "field 'viewEventCategoryHeader'");
    target.viewEventType = Utils.findRequiredView(source, R.id.viewEventType, "field 'viewEventType'");
    target.txtEventTypeNew = Utils.findRequiredViewAsType(source, R.id.txtEventTypeNew, "field 'txtEventTypeNew'", TextView.class);
  }

  @Override
  public void unbind() {
    UpcomingEventDetailsFragment.RelatedEventsViewHolder target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so this binder stops referencing the holder as soon as
    // unbinding starts.
    this.target = null;

    target.txtViewEventName = null;
    target.txtViewEventWeekDay = null;
    target.txtViewEventMonthDay = null;
    target.txtViewEventMonth = null;
    target.txtViewEventTime = null;
    target.imgViewEvent = null;
    target.txtViewEventLocation = null;
    target.txtViewEventPrice = null;
    target.txtViewEventCategory = null;
    target.txtFullyBooked = null;
    target.imgPoweredByAntwork = null;
    target.viewEventCategoryHeader = null;
    target.viewEventType = null;
    target.txtEventTypeNew = null;
  }
}
