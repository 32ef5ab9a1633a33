/*
 * Connects a RequestableResourceViewHolder to the twelve views of its row layout, and unbind nulls
 * the same fields again. ButterKnife.bind in ResourceListViewHolder's constructor finds this class
 * by the holder's class name plus _ViewBinding and builds it with the row's root view.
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

public class ResourceListingFragment$RequestableResourceViewHolder_ViewBinding implements Unbinder {
  private ResourceListingFragment.RequestableResourceViewHolder target;

  public ResourceListingFragment$RequestableResourceViewHolder_ViewBinding(
      ResourceListingFragment.RequestableResourceViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, throws IllegalStateException that names the
    // quoted field, so the requestable row layout must contain every id listed here.
    target.llMainView = Utils.findRequiredViewAsType(source, R.id.llMainView, "field 'llMainView'", RelativeLayout.class);
    // Unlike the bookable row, imgResource is a plain ImageView here, and the image is loaded into
    // it directly.
    target.imgResource = Utils.findRequiredViewAsType(source, R.id.imgResource, "field 'imgResource'", ImageView.class);
    target.txtResourceName = Utils.findRequiredViewAsType(source, R.id.txtResourceName, "field 'txtResourceName'", TextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    target.llCapacity = Utils.findRequiredViewAsType(source, R.id.llCapacity, "field 'llCapacity'", LinearLayout.class);
    target.txtCapacity = Utils.findRequiredViewAsType(source, R.id.txtCapacity, "field 'txtCapacity'", TextView.class);
    target.txtFinalPrice = Utils.findRequiredViewAsType(source, R.id.txtFinalPrice, "field 'txtFinalPrice'", TextView.class);
    target.llRequestable = Utils.findRequiredViewAsType(source, R.id.llRequestable, "field 'llRequestable'", LinearLayout.class);
    target.txtRequestable = Utils.findRequiredViewAsType(source, R.id.txtRequestable, "field 'txtRequestable'", TextView.class);
    target.rlCategory = Utils.findRequiredViewAsType(source, R.id.rlCategory, "field 'rlCategory'", RelativeLayout.class);
    // Looked up without a type, because the holder field is a plain View.
    target.categorySeparator = Utils.findRequiredView(source, R.id.categorySeparator, "field 'categorySeparator'");
    target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txtCategory, "field 'txtCategory'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceListingFragment.RequestableResourceViewHolder target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMainView = null;
    target.imgResource = null;
    target.txtResourceName = null;
    target.txtLocation = null;
    target.llCapacity = null;
    target.txtCapacity = null;
    target.txtFinalPrice = null;
    target.llRequestable = null;
    target.txtRequestable = null;
    target.rlCategory = null;
    target.categorySeparator = null;
    target.txtCategory = null;
  }
}
