/*
 * Wires a subscription row's views into the nine public fields of
 * MembershipAccountFragment.SubscriptionsViewHolder by looking each one up by id in the given row
 * view and casting it to its declared type, and later releases them. The constructor does all the
 * binding at once, and unbind may be called only once after that.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class MembershipAccountFragment$SubscriptionsViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets this to null so that a second unbind can be detected.
   */
  private MembershipAccountFragment.SubscriptionsViewHolder target;

  public MembershipAccountFragment$SubscriptionsViewHolder_ViewBinding(MembershipAccountFragment.SubscriptionsViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // row layout or has another view type, so the layout must contain all nine ids.
    target.llCurrent = Utils.findRequiredViewAsType(source, R.id.llCurrent, "field 'llCurrent'", LinearLayout.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.llRootView, "field 'llRootView'", LinearLayout.class);
    target.imgCurrent = Utils.findRequiredViewAsType(source, R.id.imgCurrent, "field 'imgCurrent'", ImageView.class);
    target.txtPlanName = Utils.findRequiredViewAsType(source, R.id.txtPlanName, "field 'txtPlanName'", TextView.class);
    target.txtShortDescription = Utils.findRequiredViewAsType(source, R.id.txtShortDescription, "field 'txtShortDescription'", TextView.class);
    target.txtPriceOld = Utils.findRequiredViewAsType(source, R.id.txtPriceOld, "field 'txtPriceOld'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtSpaceName = Utils.findRequiredViewAsType(source, R.id.txtSpaceName, "field 'txtSpaceName'", TextView.class);
  }

  @Override
  public void unbind() {
    MembershipAccountFragment.SubscriptionsViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row's views.
    target.llCurrent = null;
    target.rlMain = null;
    target.llRootView = null;
    target.imgCurrent = null;
    target.txtPlanName = null;
    target.txtShortDescription = null;
    target.txtPriceOld = null;
    target.txtPrice = null;
    target.txtSpaceName = null;
  }
}
