/*
 * Connects a ResourceListBannerViewHolder to the five views of the discount banner row, and unbind
 * nulls them again. ButterKnife.bind in ResourceListViewHolder's constructor creates this class
 * with the row's root view.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ResourceListingFragment$ResourceListBannerViewHolder_ViewBinding implements Unbinder {
  private ResourceListingFragment.ResourceListBannerViewHolder target;

  public ResourceListingFragment$ResourceListBannerViewHolder_ViewBinding(
      ResourceListingFragment.ResourceListBannerViewHolder target, View source) {
    this.target = target;

    // Each id must exist in the banner layout with the given class; otherwise
    // IllegalStateException names the quoted field.
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.imgCancel, "field 'imgCancel'", ImageView.class);
    target.txtSubscribeNow = Utils.findRequiredViewAsType(source, R.id.txtSubscribeNow, "field 'txtSubscribeNow'", TextView.class);
    target.txtSubscriberDiscountTitle = Utils.findRequiredViewAsType(source, R.id.txtSubscriberDiscountTitle, "field 'txtSubscriberDiscountTitle'", TextView.class);
    target.txtSubscriberDiscountDescription = Utils.findRequiredViewAsType(source, R.id.txtSubscriberDiscountDescription, "field 'txtSubscriberDiscountDescription'", TextView.class);
    target.llSubscriberDiscount = Utils.findRequiredViewAsType(source, R.id.llSubscriberDiscount, "field 'llSubscriberDiscount'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResourceListingFragment.ResourceListBannerViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCancel = null;
    target.txtSubscribeNow = null;
    target.txtSubscriberDiscountTitle = null;
    target.txtSubscriberDiscountDescription = null;
    target.llSubscriberDiscount = null;
  }
}
