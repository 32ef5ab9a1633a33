/*
 * Looks up the row's R.id.text TextView for a UsedForViewHolder and stores it in the holder's text
 * field; unbind nulls the field and the holder, then throws if called again.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

// Generated code from Butter Knife. Do not modify!
public class ResourceDetailFragment$UsedForViewHolder_ViewBinding implements Unbinder {
  private ResourceDetailFragment.UsedForViewHolder target;

  public ResourceDetailFragment$UsedForViewHolder_ViewBinding(ResourceDetailFragment.UsedForViewHolder target,
      View source) {
    this.target = target;

    // If the id is absent or its view is not a TextView, an IllegalStateException naming field
    // 'text' is thrown here.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceDetailFragment.UsedForViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
