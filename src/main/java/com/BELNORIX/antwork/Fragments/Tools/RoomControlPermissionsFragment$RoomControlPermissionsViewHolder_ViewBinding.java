/*
 * Finds the three views of one permission row in the source view by id and assigns them to the
 * holder's fields. The lookup fails if a view is absent or has the wrong type. unbind clears those
 * fields and the stored target.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class RoomControlPermissionsFragment$RoomControlPermissionsViewHolder_ViewBinding implements Unbinder {
  private RoomControlPermissionsFragment.RoomControlPermissionsViewHolder target;

  public RoomControlPermissionsFragment$RoomControlPermissionsViewHolder_ViewBinding(
      RoomControlPermissionsFragment.RoomControlPermissionsViewHolder target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view with this id is
    // missing or is not a TextView.
    target.txtAddressName = Utils.findRequiredViewAsType(source, R.id.txtAddressName, "field 'txtAddressName'", TextView.class);
    target.imgViewIcon = Utils.findRequiredViewAsType(source, R.id.imgViewIcon, "field 'imgViewIcon'", ImageView.class);
    target.permissionSwitch = Utils.findRequiredViewAsType(source, R.id.permissionSwitch, "field 'permissionSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    RoomControlPermissionsFragment.RoomControlPermissionsViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind always throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAddressName = null;
    target.imgViewIcon = null;
    target.permissionSwitch = null;
  }
}
