/*
 * Binds the five view fields of a checkable price row holder to the views with matching ids under
 * the source view, and clears them again on unbind. The constructor fills every field before the
 * holder uses them, and unbind works only once per binding.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ServiceDetailsFragment$PartnerServiceViewHolder_ViewBinding implements Unbinder {
  private ServiceDetailsFragment.PartnerServiceViewHolder target;

  @UiThread
  public ServiceDetailsFragment$PartnerServiceViewHolder_ViewBinding(ServiceDetailsFragment.PartnerServiceViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing under the source view or the view has another
    // type; the quoted text names the field in that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.llRootView, "field 'rootView'", ViewGroup.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceDetailsFragment.PartnerServiceViewHolder target = this.target;
    // The stored target is cleared before the fields, so a second unbind throws instead of
    // clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.checkBox = null;
    target.txtDescription = null;
    target.txtName = null;
    target.txtPrice = null;
  }
}
