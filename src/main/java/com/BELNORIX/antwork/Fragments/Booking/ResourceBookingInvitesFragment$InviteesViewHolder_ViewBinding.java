/*
 * Binds the six view fields of an InviteesViewHolder to views found by id inside a row view, and
 * clears them again. The constructor looks up each view with Utils.findRequiredViewAsType, which
 * throws when the id is absent or the view has a different type. Unbind may run only once per
 * binding, because it drops the held target and a second call fails the null check.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ResourceBookingInvitesFragment$InviteesViewHolder_ViewBinding implements Unbinder {
  private ResourceBookingInvitesFragment.InviteesViewHolder target;

  /**
   * The quoted field names are only used to build the error message if a lookup fails.
   */
  public ResourceBookingInvitesFragment$InviteesViewHolder_ViewBinding(ResourceBookingInvitesFragment.InviteesViewHolder target, View source) {
    this.target = target;

    target.txtInviteeName = Utils.findRequiredViewAsType(source, R.id.txtInviteeName, "field 'txtInviteeName'", TextView.class);
    target.txtInviteeTitle = Utils.findRequiredViewAsType(source, R.id.txtInviteeTitle, "field 'txtInviteeTitle'", TextView.class);
    target.txtInviteeInitials = Utils.findRequiredViewAsType(source, R.id.txtInviteeInitials, "field 'txtInviteeInitials'", TextView.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rlRootView, "field 'rlRootView'", RelativeLayout.class);
    target.imgCancelInvite = Utils.findRequiredViewAsType(source, R.id.imgCancelInvite, "field 'imgCancelInvite'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
  }

  @Override
  public void unbind() {
    ResourceBookingInvitesFragment.InviteesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind hits the check above instead of
    // touching the holder again.
    this.target = null;

    target.txtInviteeName = null;
    target.txtInviteeTitle = null;
    target.txtInviteeInitials = null;
    target.rlRootView = null;
    target.imgCancelInvite = null;
    target.imgProfile = null;
  }
}
