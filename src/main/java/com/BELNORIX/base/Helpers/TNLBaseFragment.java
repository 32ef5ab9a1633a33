package com.BELNORIX.base.Helpers;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of every screen fragment shown by MainLeftDrawerActivity. It keeps the fragment's root
 * view, the virtual-default-view flag read on back presses, and the hooks run around a switch
 * from the drawer.
 */
public class TNLBaseFragment extends Fragment {

    /**
     * The fragment's inflated layout, kept so that it is built once.
     */
    protected View rootView;

    private boolean isVirtualDefaultView;

    public boolean isVirtualDefaultView() {
        return isVirtualDefaultView;
    }

    public void setIsVirtualDefaultView(boolean isVirtualDefaultView) {
        this.isVirtualDefaultView = isVirtualDefaultView;
    }

    /**
     * Asked before the fragment is shown; passing false to the callback keeps the current screen.
     */
    public void BeforeFragmentShow(TNLCallable<Void, Boolean> callback) {
        callback.call(true);
    }

    /**
     * Runs once the fragment has been committed.
     */
    public void AfterFragmentShow() {
    }
}
