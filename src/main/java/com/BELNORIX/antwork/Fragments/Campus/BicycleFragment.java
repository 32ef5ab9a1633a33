/*
 * Shows the fragment_bicycle layout with no view logic of its own. Once the view exists, it sets
 * the activity's action bar title to the bicycle string, after the superclass setup, and does so
 * again each time the view is created.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;

public class BicycleFragment extends AntworkBaseFragment {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bicycle,parentViewGroup,false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.bicycle));
    }
}
