/*
 * Connects a BookableResourceItemViewHolder to the views of its row layout and later lets them go.
 * ButterKnife.bind, called from ResourceListViewHolder's constructor, finds this class by the
 * holder's class name plus _ViewBinding and builds it with the row's root view. The constructor
 * fills the holder's public view fields, and unbind nulls the same fields. unbind may succeed once
 * per binding.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLImageView;

public class ResourceListingFragment$BookableResourceItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, and that null is what marks the binding as
   * cleared.
   */
  private ResourceListingFragment.BookableResourceItemViewHolder target;

  public ResourceListingFragment$BookableResourceItemViewHolder_ViewBinding(
      ResourceListingFragment.BookableResourceItemViewHolder target, View source) {
    this.target = target;

    // Each lookup is by resource id inside the row's view tree. A missing id, or a view of another
    // class, throws IllegalStateException with the quoted field text in its message, so the row
    // layout must hold all nineteen views with these types.
    target.rlCategory = Utils.findRequiredViewAsType(source, R.id.rlCategory, "field 'rlCategory'", RelativeLayout.class);
    // categorySeparator is looked up without a type, because the holder field is a plain View.
    target.categorySeparator = Utils.findRequiredView(source, R.id.categorySeparator, "field 'categorySeparator'");
    target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txtCategory, "field 'txtCategory'", TextView.class);
    // Here imgResource must be a TNLImageView, not a plain ImageView as in the requestable row;
    // binding reaches the inner image through getImageView.
    target.imgResource = Utils.findRequiredViewAsType(source, R.id.imgResource, "field 'imgResource'", TNLImageView.class);
    target.txtResourceName = Utils.findRequiredViewAsType(source, R.id.txtResourceName, "field 'txtResourceName'", TextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    target.llCapacity = Utils.findRequiredViewAsType(source, R.id.llCapacity, "field 'llCapacity'", LinearLayout.class);
    target.txtCapacity = Utils.findRequiredViewAsType(source, R.id.txtCapacity, "field 'txtCapacity'", TextView.class);
    target.txtBeforeDiscount = Utils.findRequiredViewAsType(source, R.id.txtBeforeDiscount, "field 'txtBeforeDiscount'", TextView.class);
    target.txtFinalPrice = Utils.findRequiredViewAsType(source, R.id.txtFinalPrice, "field 'txtFinalPrice'", TextView.class);
    target.txtDayDiscount = Utils.findRequiredViewAsType(source, R.id.txtDayDiscount, "field 'txtDayDiscount'", TextView.class);
    target.txtMoreOptions = Utils.findRequiredViewAsType(source, R.id.txtMoreOptions, "field 'txtMoreOptions'", TextView.class);
    target.llDayDiscount = Utils.findRequiredViewAsType(source, R.id.llDayDiscount, "field 'llDayDiscount'", LinearLayout.class);
    target.llAvailabilityBar = Utils.findRequiredViewAsType(source, R.id.llAvailabilityBar, "field 'llAvailabilityBar'", LinearLayout.class);
    target.llTimeSlotTexts = Utils.findRequiredViewAsType(source, R.id.llTimeSlotTexts, "field 'llTimeSlotTexts'", LinearLayout.class);
    target.llTimeSlotDashes = Utils.findRequiredViewAsType(source, R.id.llTimeSlotDashes, "field 'llTimeSlotDashes'", LinearLayout.class);
    target.llTimeSlotBars = Utils.findRequiredViewAsType(source, R.id.llTimeSlotBars, "field 'llTimeSlotBars'", LinearLayout.class);
    target.progressBarContainer = Utils.findRequiredViewAsType(source, R.id.progressBarContainer, "field 'progressBarContainer'", RelativeLayout.class);
    target.llMainView = Utils.findRequiredViewAsType(source, R.id.llMainView, "field 'llMainView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ResourceListingFragment.BookableResourceItemViewHolder target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields are null, so any later use of them in the holder sees
    // null instead of the row views.
    target.rlCategory = null;
    target.categorySeparator = null;
    target.txtCategory = null;
    target.imgResource = null;
    target.txtResourceName = null;
    target.txtLocation = null;
    target.llCapacity = null;
    target.txtCapacity = null;
    target.txtBeforeDiscount = null;
    target.txtFinalPrice = null;
    target.txtDayDiscount = null;
    target.txtMoreOptions = null;
    target.llDayDiscount = null;
    target.llAvailabilityBar = null;
    target.llTimeSlotTexts = null;
    target.llTimeSlotDashes = null;
    target.llTimeSlotBars = null;
    target.progressBarContainer = null;
    target.llMainView = null;
  }
}
