/*
 * Connects SubCategoriesViewHolder to its row view: the constructor finds the required TextView
 * textViewSub2catTitle in the source view, and unbind clears it. unbind works once; a second call
 * throws IllegalStateException because the target is already null.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class CampusServicesSubCategoryListFragment$SubCategoriesViewHolder_ViewBinding implements Unbinder {
  private CampusServicesSubCategoryListFragment.SubCategoriesViewHolder target;

  public CampusServicesSubCategoryListFragment$SubCategoriesViewHolder_ViewBinding(final CampusServicesSubCategoryListFragment.SubCategoriesViewHolder target,
      View source) {
    this.target = target;

    // Fails when the id is missing or not a TextView, naming the field in the message.
    target.textViewSub2catTitle = Utils.findRequiredViewAsType(source, R.id.textViewSub2catTitle, "field 'textViewSub2catTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CampusServicesSubCategoryListFragment.SubCategoriesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewSub2catTitle = null;
  }
}
