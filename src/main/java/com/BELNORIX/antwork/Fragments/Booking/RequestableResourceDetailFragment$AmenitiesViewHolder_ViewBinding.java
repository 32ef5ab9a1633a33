/*
 * Looks up the TextView with id text inside an amenities row, stores it in the AmenitiesViewHolder
 * passed in, and drops that reference on unbind. The lookup fails if the row lacks such a
 * TextView, and a second unbind throws IllegalStateException because target is already null.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class RequestableResourceDetailFragment$AmenitiesViewHolder_ViewBinding implements Unbinder {
  private RequestableResourceDetailFragment.AmenitiesViewHolder target;

  public RequestableResourceDetailFragment$AmenitiesViewHolder_ViewBinding(RequestableResourceDetailFragment.AmenitiesViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    RequestableResourceDetailFragment.AmenitiesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
