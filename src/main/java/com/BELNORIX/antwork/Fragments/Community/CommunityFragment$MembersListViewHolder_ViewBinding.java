/*
 * Binds each field of a members-list row holder to its child view by resource id when constructed,
 * and releases those references in unbind, which may be called only once per binding.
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

public class CommunityFragment$MembersListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled in the constructor; it stays set until unbind, and its null
   * value marks the binding as cleared.
   */
  private CommunityFragment.MembersListViewHolder target;

  public CommunityFragment$MembersListViewHolder_ViewBinding(
      CommunityFragment.MembersListViewHolder target, View view) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the row or the view has another type,
    // and the quoted text names the field in that failure message.
    target.txtName = Utils.findRequiredViewAsType(view, R.id.txtName, "field 'txtName'", TextView.class);
    target.imgMember = Utils.findRequiredViewAsType(view, R.id.imgMember, "field 'imgMember'", CircleImageView.class);
    target.imgCompany = Utils.findRequiredViewAsType(view, R.id.imgCompany, "field 'imgCompany'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(view, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.containerTxtsInfo = Utils.findRequiredViewAsType(view, R.id.containerTxtsInfo, "field 'containerTxtsInfo'", LinearLayout.class);
    target.txtUserShortcut = Utils.findRequiredViewAsType(view, R.id.txtUserShortcut, "field 'txtUserShortcut'", TextView.class);
    target.noImageLayout = Utils.findRequiredViewAsType(view, R.id.noImageLayout, "field 'noImageLayout'", RelativeLayout.class);
    target.rlTextContainer = Utils.findRequiredViewAsType(view, R.id.rlTextContainer, "field 'rlTextContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the holder's fields can still be nulled after the instance field is
    // reset below.
    CommunityFragment.MembersListViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the field before the views makes any later unbind call throw the exception above.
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
