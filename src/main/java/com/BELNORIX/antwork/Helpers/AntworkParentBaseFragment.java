/*
 * Sets up the screen around each fragment that extends this class. Once the view exists, it
 * reports a screen view to Google Analytics and then adjusts the activity's shared chrome: the
 * bottom tab bar, and the buttons and title in the action bar's custom view. These depend on the
 * exact runtime class of the fragment and on the back-stack depth. Each pass first hides every
 * optional action-bar button and then reveals only the ones the current class calls for, so
 * settings never carry over from the previous fragment. Launches of activities whose component is
 * locked are dropped, and findViewById searches the inherited root view and returns a typed
 * result.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Fragments.Booking.RequestBookFragment;
import com.BELNORIX.antwork.Fragments.Booking.RequestableResourceDetailFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceDetailFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceQRScannerFragment;
import com.BELNORIX.antwork.Fragments.Campus.ServiceDetailsFragment;
import com.BELNORIX.antwork.Fragments.Campus.WorkSpacesFragment;
import com.BELNORIX.antwork.Fragments.Community.CommunityFragment;
import com.BELNORIX.antwork.Fragments.Community.MemberProfileFragment;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.MicroSubscriptionPlansFragment;
import com.BELNORIX.antwork.Fragments.Tools.OrderItemsListFragment;
import com.BELNORIX.antwork.Fragments.Tools.RoomControlFragment;
import com.BELNORIX.antwork.Fragments.Tools.RoomControlPermissionsFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.ListServiceFormFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.NotificationCenterFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.PaymentTypesPermissionsFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.SubscriptionDetailsFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.SubscriptionPlansCarouselFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.SubscriptionPlansFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.UserAccountFragmentOld;
import com.BELNORIX.antwork.Fragments.UserAccount.UserRequestDetailsFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.activity.NewChatActivity;
import com.BELNORIX.antwork.matrix.fragments.ChatListFragment;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;

public class AntworkParentBaseFragment extends AntworkTNLBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Google analytics
        Tracker tracker = ((AntworkApplication) getActivity().getApplication()).getDefaultTracker();
        // Strips every occurrence of both words from the simple class name, so HomeFragment
        // reports "Home" and UserAccountFragmentOld reports "UserAccount".
        String screenName = getClass().getSimpleName().replaceAll("Fragment", "").replaceAll("Old", "");
        System.out.println("Screen name: " + screenName);
        // The name is set on the application's shared tracker before the hit is built, so the
        // screen view sent next carries it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //SHOW/HIDE BOTTOM TAB BAR FROM FRAGMENT
        LinearLayout tabBar = (LinearLayout)getActivity().findViewById(R.id.llTabBarContainer);
        // Fragments that hide the bottom tab bar. contains compares Class objects by equality, so
        // a subclass of a listed fragment is not matched and keeps the bar visible.
        ArrayList<Class> tabBarGoneList = new ArrayList<Class>(Arrays.asList(
                ResourceQRScannerFragment.class,
                ConfirmPaymentFragment.class,
                OrderItemsListFragment.class,
                ResourceListingFragment.class,
                RoomControlPermissionsFragment.class,
                PaymentTypesPermissionsFragment.class,
                MembershipAccountFragment.class,
                SubscriptionDetailsFragment.class,
                WorkSpacesFragment.class,
                ResourceDetailFragment.class,
                RequestableResourceDetailFragment.class,
                ServiceDetailsFragment.class,
                MicroSubscriptionPlansFragment.class,
                RequestBookFragment.class,
                UserRequestDetailsFragment.class,
                ListServiceFormFragment.class));

        if(tabBarGoneList.contains(this.getClass())){
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }

        //ABOVE ACTIONBAR CUSTOM VIEW
        RelativeLayout customView = (RelativeLayout) getActivity().getActionBar().getCustomView();
        TextView txtTitle = (TextView) customView.findViewWithTag("txtTitle");
        ImageView imgLogo = (ImageView) customView.findViewById(R.id.imgLogo);
        RelativeLayout rlSpaceFilter = (RelativeLayout) customView.findViewById(R.id.rlSpaceFilter);


        LinearLayout llUserAccount = (LinearLayout) customView.findViewById(R.id.llBtnUserAccount);
        RelativeLayout rlBtnAddChat = (RelativeLayout) customView.findViewById(R.id.rlBtnAddChat);
        LinearLayout llBtnChat = (LinearLayout) customView.findViewById(R.id.llBtnChat);
        RelativeLayout rlBtnFindCommunityGuides = (RelativeLayout) customView.findViewById(R.id.rlBtnFindCommunityGuides);
        RelativeLayout rlBtnToggleFlash = (RelativeLayout) customView.findViewById(R.id.rlBtnToggleFlash);
        // Lets the title text shrink from 20 down to 12 dp in 1 dp steps so long titles fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtTitle,
                12, 20, 1,
                TypedValue.COMPLEX_UNIT_DIP);
        // All optional buttons start hidden and each block below turns on only the ones its
        // fragment needs, so a button shown by an earlier fragment does not stay visible.
        llUserAccount.setVisibility(View.GONE);
        rlBtnAddChat.setVisibility(View.GONE);
        llBtnChat.setVisibility(View.GONE);
        rlBtnFindCommunityGuides.setVisibility(View.GONE);
        rlBtnToggleFlash.setVisibility(View.GONE);

        if(getClass() == ResourceQRScannerFragment.class) {
            rlBtnToggleFlash.setVisibility(View.VISIBLE);
        }

        // The account button appears only on these four screens and only when the fragment back
        // stack is empty; once another fragment has been pushed it stays hidden.
        if((getClass() == HomeFragment.class ||
                getClass() == RoomControlFragment.class || getClass() == NotificationCenterFragment.class ||
                getClass() == ChatListFragment.class)
                && getFragmentManager().getBackStackEntryCount() == 0){
            llUserAccount.setVisibility(View.VISIBLE);

            llUserAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AntworkMainLeftDrawerActivity.redirectToFragment(UserAccountFragmentOld.class, null, true);
                }
            });
        }

        // The chat list gets two entries into the new-chat activity; the second differs only by
        // setting the IS_COMMUNITY_GUIDE_PARAM extra to true.
        if(getClass() == ChatListFragment.class) {
            rlBtnAddChat.setVisibility(View.VISIBLE);
            rlBtnFindCommunityGuides.setVisibility(View.VISIBLE);
            rlBtnAddChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), NewChatActivity.class));
                }
            });

            rlBtnFindCommunityGuides.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NewChatActivity.class);
                    intent.putExtra("IS_COMMUNITY_GUIDE_PARAM", true);
                    startActivity(intent);
                }
            });
        }

        if((getClass() == CommunityFragment.class || getClass() == MemberProfileFragment.class)) {
            // The chat shortcut is offered only when a chat token is stored for this context;
            // otherwise it stays hidden, matching the reset above.
            if (ChatHelper.hasChatToken(getContext())) {
                llBtnChat.setVisibility(View.VISIBLE);
                llBtnChat.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AntworkMainLeftDrawerActivity.redirectToFragment(ChatListFragment.class, null, true);
                    }
                });
            } else  {
                llBtnChat.setVisibility(View.GONE);
            }

        }

        // ONLY SHOW SPACE FILTER IN HOME, SUBSCRIPTION PLANS AND SUBSCRIPTION PLANS CAROUSEL
        if(getClass() == HomeFragment.class || getClass() == SubscriptionPlansFragment.class || getClass() == SubscriptionPlansCarouselFragment.class) {
            rlSpaceFilter.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.GONE);
            imgLogo.setVisibility(View.GONE);
        } else  {
            // On every other screen the title replaces the space filter; the logo is hidden in
            // both branches.
            rlSpaceFilter.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Covers the two-argument form, while the parent class covers the three-argument one. An
     * intent without an explicit component is always launched. Otherwise the target's short class
     * name is checked with isViewLocked, and a locked target makes the call return without
     * starting anything or delivering a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if(cn == null || (!AntworkAppHelper.isViewLocked(cn.getShortClassName(), getContext()))) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Casts to whatever type the caller assigns the result to, so no cast is written at the call
     * site; a wrong type fails with ClassCastException only where the result is used. Lookups go
     * through rootView rather than the activity.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}
