/*
 * Binds the four fields of a BookablesViewHolder to views found by id in a row, and clears them
 * again. The constructor throws if a required view is missing or has the wrong type. unbind nulls
 * every field and drops the holder reference, so a second unbind call throws
 * IllegalStateException.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BookablesFragment$BookablesViewHolder_ViewBinding implements Unbinder {
  private BookablesFragment.BookablesViewHolder target;

  public BookablesFragment$BookablesViewHolder_ViewBinding(BookablesFragment.BookablesViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", CircleImageView.class);
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
  }

  @Override
  public void unbind() {
    BookablesFragment.BookablesViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtDescription = null;
    target.imageView = null;
    target.seperator = null;
  }
}
