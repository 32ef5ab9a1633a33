/*
 * Binds the two row views of the files list's view holder and clears them again. The constructor
 * looks up txtName as a TextView and separator as a plain View inside the given row, and unbind
 * sets both fields and the stored target back to null.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class AntworkFilesListFragment$AntworkFilesViewHolder_ViewBinding implements Unbinder {
  private AntworkFilesListFragment.AntworkFilesViewHolder target;

  public AntworkFilesListFragment$AntworkFilesViewHolder_ViewBinding(
      AntworkFilesListFragment.AntworkFilesViewHolder target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    AntworkFilesListFragment.AntworkFilesViewHolder target = this.target;
    // target is cleared by the first unbind, so a second call fails here instead of nulling fields
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.separator = null;
  }
}
