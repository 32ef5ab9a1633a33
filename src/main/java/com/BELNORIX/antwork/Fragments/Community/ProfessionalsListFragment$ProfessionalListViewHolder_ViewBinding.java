/*
 * Binds the name, role, photo and placeholder views of a professional list row onto its holder,
 * and clears all four on unbind. Each lookup is required and typed, so the row layout must supply
 * all four ids with matching view classes.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfessionalsListFragment$ProfessionalListViewHolder_ViewBinding implements Unbinder {
  private ProfessionalsListFragment.ProfessionalListViewHolder target;

  public ProfessionalsListFragment$ProfessionalListViewHolder_ViewBinding(ProfessionalsListFragment.ProfessionalListViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtProfessionalRole = Utils.findRequiredViewAsType(source, R.id.txtProfessionalRole, "field 'txtProfessionalRole'", TextView.class);
    // The photo must be a CircleImageView and the placeholder a plain ImageView; a layout with
    // another type for either id fails here.
    target.imgProfessional = Utils.findRequiredViewAsType(source, R.id.imgProfessional, "field 'imgProfessional'", CircleImageView.class);
    target.imgPlaceHolder = Utils.findRequiredViewAsType(source, R.id.imgPlaceHolder, "field 'imgPlaceHolder'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfessionalsListFragment.ProfessionalListViewHolder target = this.target;
    // Unbinding twice throws, since the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtProfessionalRole = null;
    target.imgProfessional = null;
    target.imgPlaceHolder = null;
  }
}
