/*
 * Connects a ResourceListSearchInfoViewHolder to the three views of the count row, and unbind
 * nulls them again. ButterKnife.bind creates it from ResourceListViewHolder's constructor.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ResourceListingFragment$ResourceListSearchInfoViewHolder_ViewBinding implements Unbinder {
  private ResourceListingFragment.ResourceListSearchInfoViewHolder target;

  public ResourceListingFragment$ResourceListSearchInfoViewHolder_ViewBinding(
      ResourceListingFragment.ResourceListSearchInfoViewHolder target, View source) {
    this.target = target;

    // A missing id or wrong view class throws IllegalStateException naming the quoted field.
    target.txtSearchInfo = Utils.findRequiredViewAsType(source, R.id.txtSearchInfo, "field 'txtSearchInfo'", TextView.class);
    target.llSearchInfo = Utils.findRequiredViewAsType(source, R.id.llSearchInfo, "field 'llSearchInfo'", LinearLayout.class);
    target.txtAvailableIn = Utils.findRequiredViewAsType(source, R.id.txtAvailableIn, "field 'txtAvailableIn'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceListingFragment.ResourceListSearchInfoViewHolder target = this.target;
    // Throws on a second unbind, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSearchInfo = null;
    target.llSearchInfo = null;
    target.txtAvailableIn = null;
  }
}
