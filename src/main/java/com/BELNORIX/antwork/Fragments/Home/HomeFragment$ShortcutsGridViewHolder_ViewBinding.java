/*
 * Butter Knife binding for the shortcut grid's view holder: the constructor finds three required
 * views in the item's root view and stores them, typed, in the holder's public fields, and unbind
 * sets those fields back to null.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class HomeFragment$ShortcutsGridViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. Unbind sets this to null, and that null is what marks the binding as
   * released.
   */
  private HomeFragment.ShortcutsGridViewHolder target;

  @UiThread
  public HomeFragment$ShortcutsGridViewHolder_ViewBinding(HomeFragment.ShortcutsGridViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the item layout
    // must contain all three views.
    target.imgShortcut = Utils.findRequiredViewAsType(source, R.id.imgShortcut, "field 'imgShortcut'", ImageView.class);
    target.txtShortcutTitle = Utils.findRequiredViewAsType(source, R.id.txtShortcutTitle, "field 'txtShortcutTitle'", TextView.class);
    target.txtUnseenEvents = Utils.findRequiredViewAsType(source, R.id.txtUnseenEvents, "field 'txtUnseenEvents'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment.ShortcutsGridViewHolder target = this.target;
    // A second unbind call fails here, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgShortcut = null;
    target.txtShortcutTitle = null;
    target.txtUnseenEvents = null;
  }
}
