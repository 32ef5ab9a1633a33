/*
 * Binds the sixteen row views of an upcoming-event list item into the public fields of an
 * `UpcomingEventListingFragment.UpcomingEventsViewHolder`, and later clears them again. The
 * constructor does all lookups against the row's root view and remembers the holder. `unbind`
 * nulls the same fields so the holder stops referencing the views, and it can run only once per
 * binding.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UpcomingEventListingFragment$UpcomingEventsViewHolder_ViewBinding implements Unbinder {
  private UpcomingEventListingFragment.UpcomingEventsViewHolder target;

  /**
   * Each `findRequiredViewAsType` or `findRequiredView` call throws if the id is missing from
   * `source`, and the quoted string names the field in that error. Adding a field to the holder
   * therefore needs a line here and a matching line in `unbind`.
   */
  public UpcomingEventListingFragment$UpcomingEventsViewHolder_ViewBinding(
      UpcomingEventListingFragment.UpcomingEventsViewHolder target, View source) {
    this.target = target;

    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rlRootView, "field 'rlRootView'", RelativeLayout.class);
    target.imgViewEvent = Utils.findRequiredViewAsType(source, R.id.imgViewEvent, "field 'imgViewEvent'", ImageView.class);
    target.txtFullyBooked = Utils.findRequiredViewAsType(source, R.id.txtFullyBooked, "field 'txtFullyBooked'", TextView.class);
    target.txtViewEventWeekDay = Utils.findRequiredViewAsType(source, R.id.txtViewEventWeekDay, "field 'txtViewEventWeekDay'", TextView.class);
    target.txtViewEventMonthDay = Utils.findRequiredViewAsType(source, R.id.txtViewEventMonthDay, "field 'txtViewEventMonthDay'", TextView.class);
    target.txtViewEventMonth = Utils.findRequiredViewAsType(source, R.id.txtViewEventMonth, "field 'txtViewEventMonth'", TextView.class);
    target.llEventCategory = Utils.findRequiredViewAsType(source, R.id.llEventCategory, "field 'llEventCategory'", LinearLayout.class);
    target.txtViewEventCategory = Utils.findRequiredViewAsType(source, R.id.txtViewEventCategory, "field 'txtViewEventCategory'", TextView.class);
    target.txtViewEventName = Utils.findRequiredViewAsType(source, R.id.txtViewEventName, "field 'txtViewEventName'", TextView.class);
    target.txtViewEventLocation = Utils.findRequiredViewAsType(source, R.id.txtViewEventLocation, "field 'txtViewEventLocation'", TextView.class);
    target.txtViewEventTime = Utils.findRequiredViewAsType(source, R.id.txtViewEventTime, "field 'txtViewEventTime'", TextView.class);
    target.txtViewEventPrice = Utils.findRequiredViewAsType(source, R.id.txtViewEventPrice, "field 'txtViewEventPrice'", TextView.class);
    // These two are bound as plain `View`, so the layout may use any view type for these ids.
    target.viewEventCategoryHeader = Utils.findRequiredView(source, R.id.viewEventCategoryHeader, "field 'viewEventCategoryHeader'");
    target.viewEventType = Utils.findRequiredView(source, R.id.viewEventType, "field 'viewEventType'");
    target.txtEventTypeNew = Utils.findRequiredViewAsType(source, R.id.txtEventTypeNew, "field 'txtEventTypeNew'", TextView.class);
    target.imgPoweredByAntwork = Utils.findRequiredViewAsType(source, R.id.imgPoweredByAntwork, "field 'imgPoweredByAntwork'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpcomingEventListingFragment.UpcomingEventsViewHolder target = this.target;
    // A second call finds `target` already null and fails instead of silently doing nothing, so
    // each binding is unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // `target` is cleared before the fields are nulled, so even if a later step failed, another
    // call would still see the cleared state.
    this.target = null;

    target.rlRootView = null;
    target.imgViewEvent = null;
    target.txtFullyBooked = null;
    target.txtViewEventWeekDay = null;
    target.txtViewEventMonthDay = null;
    target.txtViewEventMonth = null;
    target.llEventCategory = null;
    target.txtViewEventCategory = null;
    target.txtViewEventName = null;
    target.txtViewEventLocation = null;
    target.txtViewEventTime = null;
    target.txtViewEventPrice = null;
    target.viewEventCategoryHeader = null;
    target.viewEventType = null;
    target.txtEventTypeNew = null;
    target.imgPoweredByAntwork = null;
  }
}
