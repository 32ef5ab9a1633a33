/*
 * Fills the five views of an expense row holder from the row view: name, progress bar, amount,
 * arrow image and percent label. It sets them back to null on unbind. ExpensesViewHolder's
 * constructor triggers it through ButterKnife.bind, and ExpensesAdapter.getView then writes into
 * these fields.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class StatsFragmentNew$ExpensesViewHolder_ViewBinding implements Unbinder {
  private StatsFragmentNew.ExpensesViewHolder target;

  public StatsFragmentNew$ExpensesViewHolder_ViewBinding(StatsFragmentNew.ExpensesViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    // The types must match the layout: progExpense must be a ProgressBar and imgDifferenceArrow an
    // ImageView, or the lookup throws.
    target.progExpense = Utils.findRequiredViewAsType(source, R.id.progExpense, "field 'progExpense'", ProgressBar.class);
    target.txtExpense = Utils.findRequiredViewAsType(source, R.id.txtExpense, "field 'txtExpense'", TextView.class);
    target.imgDifferenceArrow = Utils.findRequiredViewAsType(source, R.id.imgDifferenceArrow, "field 'imgDifferenceArrow'", ImageView.class);
    target.txtPercentDifference = Utils.findRequiredViewAsType(source, R.id.txtPercentDifference, "field 'txtPercentDifference'", TextView.class);
  }

  @Override
  public void unbind() {
    StatsFragmentNew.ExpensesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.txtName = null;
    target.progExpense = null;
    target.txtExpense = null;
    target.imgDifferenceArrow = null;
    target.txtPercentDifference = null;
  }
}
