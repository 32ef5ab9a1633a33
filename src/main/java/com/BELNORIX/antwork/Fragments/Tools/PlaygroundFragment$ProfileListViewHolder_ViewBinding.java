/*
 * Binds a ProfileListViewHolder's two public views to the row's txtName and imgIcon views when
 * constructed, and sets them back to null in unbind. The target reference kept here is what lets
 * unbind tell whether it has already run.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class PlaygroundFragment$ProfileListViewHolder_ViewBinding implements Unbinder {
  private PlaygroundFragment.ProfileListViewHolder target;

  public PlaygroundFragment$ProfileListViewHolder_ViewBinding(PlaygroundFragment.ProfileListViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlaygroundFragment.ProfileListViewHolder target = this.target;
    // A second call finds the target already cleared and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.imgIcon = null;
  }
}
