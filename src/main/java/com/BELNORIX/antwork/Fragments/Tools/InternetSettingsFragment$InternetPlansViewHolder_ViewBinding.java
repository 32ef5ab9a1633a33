/*
 * Binds the three text views of one internet plan row into an InternetPlansViewHolder and releases
 * them again. The constructor looks each view up by id and fails if it is missing or of the wrong
 * type, and unbind nulls them.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class InternetSettingsFragment$InternetPlansViewHolder_ViewBinding implements Unbinder {
  private InternetSettingsFragment.InternetPlansViewHolder target;

  public InternetSettingsFragment$InternetPlansViewHolder_ViewBinding(InternetSettingsFragment.InternetPlansViewHolder target,
      View source) {
    this.target = target;

    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeed, "field 'txtSpeed'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    InternetSettingsFragment.InternetPlansViewHolder target = this.target;
    // A second unbind call throws rather than passing silently, because the first call nulls
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDescription = null;
    target.txtSpeed = null;
    target.txtPrice = null;
  }
}
