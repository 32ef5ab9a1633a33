/*
 * Binds the four views of an order-summary row to the holder's public fields by resource id, and
 * clears them again on unbind. Each lookup fails at once with a message naming the field if the
 * row layout lacks that id or the view has a different type.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class OrderItemsListFragment$OrderSummaryViewHolder_ViewBinding implements Unbinder {
  private OrderItemsListFragment.OrderSummaryViewHolder target;

  public OrderItemsListFragment$OrderSummaryViewHolder_ViewBinding(
      OrderItemsListFragment.OrderSummaryViewHolder target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.imgViewBtnDeleteItem = Utils.findRequiredViewAsType(source, R.id.imgViewBtnDeleteItem, "field 'imgViewBtnDeleteItem'", ImageView.class);
  }

  @Override
  public void unbind() {
    OrderItemsListFragment.OrderSummaryViewHolder target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder before nulling its fields stops this binding from keeping the row's
    // views reachable.
    this.target = null;

    target.txtName = null;
    target.txtPrice = null;
    target.txtQuantity = null;
    target.imgViewBtnDeleteItem = null;
  }
}
