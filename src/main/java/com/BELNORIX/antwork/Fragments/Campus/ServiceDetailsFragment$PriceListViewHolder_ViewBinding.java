/*
 * Binds the single text field of a price grid cell holder to the txtName view under the source
 * view, and clears it on unbind, which may run only once.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLTextView;

public class ServiceDetailsFragment$PriceListViewHolder_ViewBinding implements Unbinder {
  private ServiceDetailsFragment.PriceListViewHolder target;

  @UiThread
  public ServiceDetailsFragment$PriceListViewHolder_ViewBinding(ServiceDetailsFragment.PriceListViewHolder target,
      View source) {
    this.target = target;

    // Fails at once if the view is missing or is not a TNLTextView.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TNLTextView.class);
  }

  @Override
  public void unbind() {
    ServiceDetailsFragment.PriceListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
  }
}
