/*
 * Binds the eight view fields of a member-row holder by looking each id up in the row view, then
 * clears them again on unbind. The constructor fills every field and keeps the holder. unbind
 * nulls the stored holder first and then each field, so the binding can be cleared only once.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CompanyProfileFragment$MembersListViewHolder_ViewBinding implements Unbinder {
  private CompanyProfileFragment.MembersListViewHolder target;

  public CompanyProfileFragment$MembersListViewHolder_ViewBinding(CompanyProfileFragment.MembersListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row or its view is not of the given
    // class. The quoted text only names the field in that error.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", CircleImageView.class);
    target.imgCompany = Utils.findRequiredViewAsType(source, R.id.imgCompany, "field 'imgCompany'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.containerTxtsInfo = Utils.findRequiredViewAsType(source, R.id.containerTxtsInfo, "field 'containerTxtsInfo'", LinearLayout.class);
    target.txtUserShortcut = Utils.findRequiredViewAsType(source, R.id.txtUserShortcut, "field 'txtUserShortcut'", TextView.class);
    target.noImageLayout = Utils.findRequiredViewAsType(source, R.id.noImageLayout, "field 'noImageLayout'", RelativeLayout.class);
    target.rlTextContainer = Utils.findRequiredViewAsType(source, R.id.rlTextContainer, "field 'rlTextContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CompanyProfileFragment.MembersListViewHolder target = this.target;
    // A second unbind finds the holder already null and throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.imgMember = null;
    target.imgCompany = null;
    target.txtTitle = null;
    target.containerTxtsInfo = null;
    target.txtUserShortcut = null;
    target.noImageLayout = null;
    target.rlTextContainer = null;
  }
}
