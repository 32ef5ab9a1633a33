/*
 * Binds a FeaturesViewHolder's text field to the row's R.id.text TextView; unbind nulls that field
 * and drops the holder, so calling unbind twice throws IllegalStateException.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

// Generated code from Butter Knife. Do not modify!
public class ResourceDetailFragment$FeaturesViewHolder_ViewBinding implements Unbinder {
  private ResourceDetailFragment.FeaturesViewHolder target;

  public ResourceDetailFragment$FeaturesViewHolder_ViewBinding(ResourceDetailFragment.FeaturesViewHolder target,
      View source) {
    this.target = target;

    // A missing view or a view of another type raises IllegalStateException, and the message names
    // field 'text'.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceDetailFragment.FeaturesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
