/*
 * Wires an AddonsViewHolder's text field to the TextView with id text in a row view, and later
 * clears that reference. The constructor does the lookup, which fails if the view is absent or of
 * another type, and unbind may run only once.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class RequestableResourceDetailFragment$AddonsViewHolder_ViewBinding implements Unbinder {
  private RequestableResourceDetailFragment.AddonsViewHolder target;

  public RequestableResourceDetailFragment$AddonsViewHolder_ViewBinding(RequestableResourceDetailFragment.AddonsViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    RequestableResourceDetailFragment.AddonsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
