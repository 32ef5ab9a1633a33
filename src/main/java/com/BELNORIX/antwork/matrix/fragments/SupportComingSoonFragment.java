/*
 * Support-chat placeholder screen. It inflates a static coming-soon layout, reuses that view on
 * later calls, and sets the action bar title once the view exists.
 */
package com.BELNORIX.antwork.matrix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;

public class SupportComingSoonFragment extends AntworkBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is inherited. Once set, later onCreateView calls return the same view instead
        // of inflating the layout again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the title after the view is created, using the host activity.
        AntworkAppHelper.setActionBarTitle(getActivity(), "support chat");
    }

    @Override
    public void onPause() {
        // Adds nothing to the base class's pause handling.
        super.onPause();
    }
}
