/*
 * Hosts balance pages in a tab strip backed by a ViewPager, with only the day-access page added at
 * present. onCreateView inflates the layout once, and onViewCreated builds the pager adapter and
 * links the tabs to it. It then replaces each tab label with a styled TextView and selects the tab
 * given by the arguments. The tab listener underlines the label of the selected tab and clears the
 * underline when a tab is deselected.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BELNORIX.antwork.Fragments.Campus.AccessDaysFragmentNew;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceContainerFragment extends AntworkParentBaseFragment
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter fragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_balance_container, container, false);

            viewPager = rootView.findViewById(R.id.viewpager);
            tabLayout = rootView.findViewById(R.id.tabs);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TabSelectedListener tabSelectedListener = new TabSelectedListener();
        // The listener is added before setupWithViewPager, so it also sees the selection that call
        // makes, although no custom views exist yet at that point.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            // Each tab label is a freshly inflated TextView that copies the tab's title, so the
            // page title set in addFragment is what is shown.
            TextView tabOne = (TextView) getLayoutInflater().inflate(R.layout.styled_text_view, null, false);
            tabOne.setText(tabLayout.getTabAt(i).getText());
            tabOne.setTextColor(getResources().getColor(R.color.antworkDark));
            tabOne.setGravity(Gravity.CENTER);
            tabOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // Removing the line limit lets a long title wrap over as many lines as it needs.
            tabOne.setMaxLines(Integer.MAX_VALUE);
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }

        // An index past the last tab (the home screen asks for tabs not made yet) selects the last.
        int tabIndexToSelect = 0;
        // With no arguments the first tab is used.
        if (getArguments() != null)
        {
            tabIndexToSelect = getArguments().getInt("SELECTED_BALANCE_TAB_INDEX", 0);
        }

        // Clamps to the last tab; with one tab, a requested index of 3 gives min(3, 0) = 0.
        tabLayout.getTabAt(Math.min(tabIndexToSelect, tabLayout.getTabCount() - 1)).select();
        // Calling the listener directly makes sure the selected tab is underlined even when
        // select() on the tab that is already selected fires no selection callback.
        tabSelectedListener.onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
    }

    private void setupViewPager(ViewPager viewPager)
    {
        // Keeps up to four pages on each side of the current one alive; with a single page this
        // has nothing to retain.
        viewPager.setOffscreenPageLimit(4);
        // The child fragment manager is used because the pages are nested inside this fragment.
        fragmentPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        fragmentPagerAdapter.addFragment(new AccessDaysFragmentNew(), "Day access");

        viewPager.setAdapter(fragmentPagerAdapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The two lists are kept in step by addFragment, so a position indexes the fragment and
         * its title alike.
         */
        private final List<Fragment> lstFragments = new ArrayList<>();
        private final List<String> lstTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager)
        {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return lstFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return lstFragments.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            lstFragments.add(fragment);
            lstTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return lstTitles.get(position);
        }
    }

    class TabSelectedListener implements TabLayout.OnTabSelectedListener
    {
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            if (tab.getCustomView() != null)
            {
                // The custom view is expected to contain a view with id textView; the inflated
                // styled layout must provide it.
                TextView txtView = tab.getCustomView().findViewById(R.id.textView);
                // This adds the underline bit and keeps the other paint flags.
                // Unselecting clears only the underline bit.
                txtView.setPaintFlags(txtView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
            if (tab.getCustomView() != null)
            {
                TextView txtView = tab.getCustomView().findViewById(R.id.textView);
                txtView.setPaintFlags(txtView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
            if (tab.getCustomView() != null)
            {
                TextView txtView = tab.getCustomView().findViewById(R.id.textView);
                txtView.setPaintFlags(txtView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        }
    }
}
