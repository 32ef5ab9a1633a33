/*
 * Binds the five view fields of NewChatActivity.MembersListViewHolder to the views with matching
 * ids inside one list row, and clears those fields again on unbind.
 */
package com.BELNORIX.antwork.matrix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class NewChatActivity$MembersListViewHolder_ViewBinding implements Unbinder {
  private NewChatActivity.MembersListViewHolder target;

  /**
   * Each lookup is required: if the row layout lacks the id or the view has another type, Butter
   * Knife throws, and the quoted field name appears in the error message.
   */
  public NewChatActivity$MembersListViewHolder_ViewBinding(
      NewChatActivity.MembersListViewHolder target, View source) {
    this.target = target;

    target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.noImageLayout = Utils.findRequiredViewAsType(source, R.id.noImageLayout, "field 'noImageLayout'", RelativeLayout.class);
    target.txtUserShortcut = Utils.findRequiredViewAsType(source, R.id.txtUserShortcut, "field 'txtUserShortcut'", TextView.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rlRootView, "field 'rlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewChatActivity.MembersListViewHolder target = this.target;
    // Unbinding works only once, because the target is nulled right after this check and a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMember = null;
    target.txtName = null;
    target.noImageLayout = null;
    target.txtUserShortcut = null;
    target.rlRootView = null;
  }
}
