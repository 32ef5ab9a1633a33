/*
 * Binds each notification row's views into the public fields of
 * NotificationCenterFragment.NotificationLstViewHolder, and clears those fields again on unbind.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;
import com.daimajia.swipe.SwipeLayout;

public class NotificationCenterFragment$NotificationLstViewHolder_ViewBinding implements Unbinder {
  private NotificationCenterFragment.NotificationLstViewHolder target;

  /**
   * Finds all seven views by id inside the row's source view and casts each one to its field's
   * type. ButterKnife's findRequiredView calls throw an exception naming the field when an id is
   * absent, so the row layout must contain every one of these ids.
   */
  public NotificationCenterFragment$NotificationLstViewHolder_ViewBinding(
      NotificationCenterFragment.NotificationLstViewHolder target, View source) {
    this.target = target;

    target.imgNotification = Utils.findRequiredViewAsType(source, R.id.imgNotification, "field 'imgNotification'", ImageView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.dotView = Utils.findRequiredView(source, R.id.dotView, "field 'dotView'");
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.btnNotification = Utils.findRequiredViewAsType(source, R.id.btnNotification, "field 'btnNotification'", Button.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationCenterFragment.NotificationLstViewHolder target = this.target;
    // Target is set to null on the first unbind, so a second call reaches this check and throws;
    // each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgNotification = null;
    target.txtDescription = null;
    target.dotView = null;
    target.txtDate = null;
    target.btnNotification = null;
    target.rlDelete = null;
    target.swipeLayout = null;
  }
}
