/*
 * Binds a profile-list row to its holder. The constructor finds txtName and imgIcon inside the row
 * view and stores them on the holder. unbind later sets both back to null, so the holder drops its
 * references to the row's views.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UserAccountFragmentNew$ProfileListViewHolder_ViewBinding implements Unbinder {
    private UserAccountFragmentNew.ProfileListViewHolder target;

    public UserAccountFragmentNew$ProfileListViewHolder_ViewBinding(UserAccountFragmentNew.ProfileListViewHolder target, View source) {
        this.target = target;

        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserAccountFragmentNew.ProfileListViewHolder target = this.target;
        // A second call to unbind finds target already null and throws, rather than silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtName = null;
        target.imgIcon = null;
    }
}
