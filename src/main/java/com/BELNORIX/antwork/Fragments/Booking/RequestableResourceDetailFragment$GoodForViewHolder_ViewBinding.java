/*
 * Fills a GoodForViewHolder from its row view: text gets the TextView with id text and image gets
 * the ImageView with id image, and each lookup fails if its view is missing or of the wrong type.
 * unbind nulls both fields and the target, so calling it twice throws.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class RequestableResourceDetailFragment$GoodForViewHolder_ViewBinding implements Unbinder {
  private RequestableResourceDetailFragment.GoodForViewHolder target;

  public RequestableResourceDetailFragment$GoodForViewHolder_ViewBinding(RequestableResourceDetailFragment.GoodForViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    RequestableResourceDetailFragment.GoodForViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
  }
}
