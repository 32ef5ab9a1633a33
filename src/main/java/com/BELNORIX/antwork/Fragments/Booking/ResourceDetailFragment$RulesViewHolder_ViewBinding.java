/*
 * Assigns the row's R.id.text TextView to a RulesViewHolder's text field at construction, and
 * unbind releases both that view and the holder, refusing a repeated call.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

// Generated code from Butter Knife. Do not modify!
public class ResourceDetailFragment$RulesViewHolder_ViewBinding implements Unbinder {
  private ResourceDetailFragment.RulesViewHolder target;

  public ResourceDetailFragment$RulesViewHolder_ViewBinding(ResourceDetailFragment.RulesViewHolder target,
      View source) {
    this.target = target;

    // The lookup is required: no view with this id, or a non-TextView, raises
    // IllegalStateException mentioning field 'text'.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceDetailFragment.RulesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
