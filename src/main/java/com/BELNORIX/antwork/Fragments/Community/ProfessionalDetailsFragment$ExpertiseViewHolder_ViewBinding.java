/*
 * Binds and later clears the single expertise TextView of a row holder in the professional details
 * list, using the view passed in as the row root.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ProfessionalDetailsFragment$ExpertiseViewHolder_ViewBinding implements Unbinder {
  private ProfessionalDetailsFragment.ExpertiseViewHolder target;

  public ProfessionalDetailsFragment$ExpertiseViewHolder_ViewBinding(ProfessionalDetailsFragment.ExpertiseViewHolder target,
      View source) {
    this.target = target;

    // Looks up R.id.txtExpertise under source and casts it to TextView; the row layout must
    // contain that id.
    target.txtExpertise = Utils.findRequiredViewAsType(source, R.id.txtExpertise, "field 'txtExpertise'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfessionalDetailsFragment.ExpertiseViewHolder target = this.target;
    // A second unbind throws IllegalStateException, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtExpertise = null;
  }
}
