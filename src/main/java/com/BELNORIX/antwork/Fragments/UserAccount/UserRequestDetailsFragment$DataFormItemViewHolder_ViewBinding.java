/*
 * Wires the two text views of a form-data row holder from the row view by id, failing if either
 * view is missing or of another type. Unbinding nulls both fields again.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UserRequestDetailsFragment$DataFormItemViewHolder_ViewBinding implements Unbinder {
    private UserRequestDetailsFragment.DataFormItemViewHolder target;

    public UserRequestDetailsFragment$DataFormItemViewHolder_ViewBinding(UserRequestDetailsFragment.DataFormItemViewHolder target, View source) {
        this.target = target;

        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
    }

    @Override
    public void unbind() {
        UserRequestDetailsFragment.DataFormItemViewHolder target = this.target;
        // A second unbind call throws, because the first call has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtName = null;
        target.txtValue = null;
    }
}
