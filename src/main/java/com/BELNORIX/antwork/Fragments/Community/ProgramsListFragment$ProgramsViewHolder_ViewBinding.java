/*
 * Binds the name, program icon, collaboration container and image, and the separator of a program
 * row onto its holder, and clears all five on unbind. The row layout must contain each id with a
 * matching view class.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProgramsListFragment$ProgramsViewHolder_ViewBinding implements Unbinder {
  private ProgramsListFragment.ProgramsViewHolder target;

  public ProgramsListFragment$ProgramsViewHolder_ViewBinding(ProgramsListFragment.ProgramsViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    // The program icon must be a CircleImageView.
    target.imgProgram = Utils.findRequiredViewAsType(source, R.id.imgProgram, "field 'imgProgram'", CircleImageView.class);
    target.llCollaboration = Utils.findRequiredViewAsType(source, R.id.llCollaboration, "field 'llCollaboration'", LinearLayout.class);
    target.imgCollaboration = Utils.findRequiredViewAsType(source, R.id.imgCollaboration, "field 'imgCollaboration'", ImageView.class);
    // The separator is looked up as a plain View without a type check, so any view class works for
    // that id.
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
  }

  @Override
  public void unbind() {
    ProgramsListFragment.ProgramsViewHolder target = this.target;
    // Once target has been nulled by an earlier unbind, a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.imgProgram = null;
    target.llCollaboration = null;
    target.imgCollaboration = null;
    target.seperator = null;
  }
}
