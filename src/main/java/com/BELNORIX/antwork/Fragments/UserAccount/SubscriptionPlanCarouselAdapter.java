/*
 * Pages subscription plans as fragments in a ViewPager and, as the pager's page listener, animates
 * the neighbouring cards during swipes. getItem builds one card per plan, copies the carousel
 * fragment's arguments into it and keeps it in lstFragments so clearAll can remove it later.
 * onPageScrolled finds the visible cards by the pager's fragment tags and sets their alpha, scale
 * and Y rotation from the squared scroll offset. onPageSelected records the swipe direction in
 * swipedLeft.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.BELNORIX.antwork.CustomViews.SliderCustomLinearLayout;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class SubscriptionPlanCarouselAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {
    private final static float BIG_SCALE = 1.0f;
    private final static float SMALL_SCALE = 0.8f;
    /**
     * 0.2, the amount a card grows from side size to centre size.
     */
    private final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private final static int FIRST_PAGE = 0;
    private FragmentManager fm;
    private boolean IsBlured;
    ArrayList<GetUserSubscriptionPlanDTO> lstSubscription = new ArrayList<>();
    ArrayList<Fragment> lstFragments = new ArrayList<>();


    private SubscriptionPlansCarouselFragment fragment;

    private boolean swipedLeft = false;

    /**
     * Starts at 4, so the first selection of a page below 4 sets swipedLeft to false.
     */
    private int lastPage = 4;
    private SliderCustomLinearLayout cur = null;

    SubscriptionPlanCarouselAdapter(SubscriptionPlansCarouselFragment fragment, FragmentManager fm, ArrayList<GetUserSubscriptionPlanDTO> lstSubscription) {
        super(fm);
        this.fm = fm;
        this.fragment = fragment;
        this.lstSubscription = lstSubscription;
    }

    @Override
    public Fragment getItem(int position) {
        float scale;
        // Only page 0 starts at full size; every other page starts at 0.8 and is marked blurred.
        if (position == FIRST_PAGE)
            scale = BIG_SCALE;
        else {
            scale = SMALL_SCALE;
            IsBlured = true;
        }
        Log.d("position", String.valueOf(position));
        // Uses the plan at the page's index; getCount equals the list size, so the index stays in
        // range.
        Fragment fragment = SubscriptionPlanCarouselItemFragment.newInstance(this.fragment.getActivity(), position, scale, IsBlured, lstSubscription.get(position));
        // The carousel's renew and upgrade flags go on to each card, which reads its arguments
        fragment.getArguments().putAll(this.fragment.getArguments());
        lstFragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return lstSubscription.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0f && positionOffset <= 1f) {
            // Squaring makes the change ease in. At halfway, 0.5 becomes 0.25: the current card
            // gets alpha 1 - 0.5*0.25 = 0.875 and scale 1.0 - 0.2*0.25 = 0.95, while the next card
            // gets alpha 0.625 and scale 0.85.
            positionOffset = positionOffset * positionOffset;
            this.cur = getRootView(position);
            SliderCustomLinearLayout next = getRootView(position + 1);
            SliderCustomLinearLayout prev = getRootView(position - 1);
            // The card two pages ahead stays at half alpha and is turned -40 degrees, waiting
            // tilted behind the next card.
            SliderCustomLinearLayout after = getRootView(position + 2);
            if (cur != null) {
                ViewHelper.setAlpha(cur, 1 - (0.5f * positionOffset));
            }
            if (next != null) {
                ViewHelper.setAlpha(next, 0.5f + positionOffset * 0.5f);
            }
            if (prev != null) {
                ViewHelper.setAlpha(prev, 0.5f + positionOffset * 0.5f);
            }
            if (after != null) {
                ViewHelper.setAlpha(after, 0.5f);
                ViewHelper.setRotationY(after, -40f);
            }

            if (cur != null) {
                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                ViewHelper.setRotationY(cur, 0);
            }
            if (next != null) {
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
                ViewHelper.setRotationY(next, -40f);
            }
            if(prev != null) {
                ViewHelper.setRotationY(prev, 40f);
            }
            // The current card turns from 0 to 40 degrees and the next card from -40 to 0 as the
            // offset goes from 0 to 1. These values replace the rotations set just above.
            if(swipedLeft) {
                if(next != null) {
                    ViewHelper.setRotationY(next, -40f + (40f * positionOffset));
                }
                if(cur != null){
                    ViewHelper.setRotationY(cur, 0+ (40f * positionOffset));
                }
            } else {
                if(next != null){
                    ViewHelper.setRotationY(next, -40f + (40f * positionOffset));
                }
                if(cur != null) {
                    ViewHelper.setRotationY(cur, 0 + (40f * positionOffset));
                }
            }

        }
        // The offset is already squared here and stays within 0..1, so this resets the current
        // card's alpha only when the offset is exactly 1.
        if(positionOffset >= 1f)
        {
            ViewHelper.setAlpha(cur, 1f);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int oldPos = lastPage;
        // A selected page at or after the previous one counts as a forward swipe and is recorded
        // as swipedLeft.
        if (oldPos <= position) {
            this.swipedLeft = true;
        } else if (oldPos > position) {
            this.swipedLeft = false;
        }
        this.lastPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Any failure yields null, which callers skip. This covers no fragment under that tag yet, a
     * fragment without a view, or a root of another type.
     */
    private SliderCustomLinearLayout getRootView(int position) {
        try {
            return (SliderCustomLinearLayout) fm.findFragmentByTag(this.getFragmentTag(position)).getView()
                    .findViewById(R.id.root);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>, so
     * this rebuilds that tag to find the fragment it added.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + fragment.sliderViewPager.getId() + ":"
                + position;
    }

    /**
     * Removes every card built by getItem and empties both lists. lstSubscription is the same list
     * object the constructor received, so the caller's list is emptied too.
     */
    public void clearAll(){
        for (int i =0; i< lstFragments.size() ; i++){
            fm.beginTransaction().remove(lstFragments.get(i)).commit();
        }
        lstFragments.clear();
        lstSubscription.clear();
    }
}
