/*
 * Puts the row's R.id.text TextView into an AddonsViewHolder's text field on construction; unbind
 * clears that field and the stored holder, and a second unbind throws.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

// Generated code from Butter Knife. Do not modify!
public class ResourceDetailFragment$AddonsViewHolder_ViewBinding implements Unbinder {
  private ResourceDetailFragment.AddonsViewHolder target;

  public ResourceDetailFragment$AddonsViewHolder_ViewBinding(ResourceDetailFragment.AddonsViewHolder target,
      View source) {
    this.target = target;

    // Fails with an IllegalStateException naming field 'text' if the row lacks that id or the view
    // is not a TextView.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceDetailFragment.AddonsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
