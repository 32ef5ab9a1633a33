/*
 * Shows the campus work spaces as swipeable cards with a row of page bullets beneath them. When
 * the view is first built, getWorkSpaces fetches the space list through
 * AntworkAppHelper.getCampuses, moves the currently selected space to the front, hands the list to
 * the inner pager adapter and adds one bullet per space. A page listener keeps the bullets in step
 * with the visible page. Each card fills in one space's details and offers a map link, a plans
 * link and a button to switch location. The stored selected space id decides both the card order
 * and which card's switch button is disabled.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.RoundedTransformation;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.SpaceMapWebDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.SwitchLocationDialogFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class WorkSpacesFragment extends AntworkBaseFragment {

    /**
     * Pager holding one card per space; its adapter is set only once the space list arrives in
     * getWorkSpaces.
     */
    public ViewPager workSpacesViewPager;
    /**
     * Bullet row whose child at index i stands for pager page i, so it holds one child per space.
     */
    public LinearLayout llBulletsContainer;

    public WorkSpacesFragment() {
        // Required empty public constructor
    }

    // Mark: - LIFECYCLE

    @Override
    public void onDestroyView() {
        // Clearing the inherited rootView before the base teardown makes the next onCreateView
        // inflate a fresh layout and fetch the spaces again, instead of reusing the view tree of
        // the destroyed view.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on each view creation, so the action bar title is set again whenever the fragment's
        // view comes back.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.workspaces));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is built and the spaces requested only when no view is kept; otherwise the
        // existing rootView is returned as it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work_spaces, container, false);

            workSpacesViewPager = rootView.findViewById(R.id.workSpacesViewPager);
            llBulletsContainer = rootView.findViewById(R.id.llBulletsContainer);

            // Gap between neighbouring cards, given as 22 dp and converted to pixels for the
            // screen density.
            workSpacesViewPager.setPageMargin(AppHelper.dipsToPixels(getContext(), 22));

            getWorkSpaces();
        }

        return rootView;
    }

    /**
     * Requests the space list and builds the pager and bullets in the callback; the callback uses
     * getContext, getActivity and the views found in onCreateView, so it relies on them being set
     * when it runs.
     */
    private void getWorkSpaces() {
        AntworkAppHelper.getCampuses(getContext(), true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
            @Override
            public Void call(ArrayList<SpaceDTO> lstItems) {

                SpaceDTO selectedSpace = null;

                // Finds the first space whose id matches the stored selected id, reading the
                // stored id again on each pass; if none matches, selectedSpace stays null and the
                // order is left unchanged.
                for (int i = 0; i < lstItems.size(); i++) {
                    if (lstItems.get(i).getSpaceId() == AntworkAppHelper.getSelectedSpaceId(getContext())) {
                        selectedSpace = lstItems.get(i);
                        break;
                    }
                }

                //move the selected space to the first page
                if (selectedSpace != null) {
                    // Example: with [A, B, C] and C selected, removing C leaves [A, B] and the
                    // copy holds [A, B]; clearing, then adding C followed by the copy, gives [C,
                    // A, B], so the selected space becomes page 0 while the others keep their
                    // order.
                    lstItems.remove(selectedSpace);

                    ArrayList<SpaceDTO> lstTemp = (ArrayList<SpaceDTO>) lstItems.clone();

                    lstItems.clear();
                    lstItems.add(selectedSpace);
                    lstItems.addAll(lstTemp);

                    selectedSpace = new SpaceDTO();
                }

                // The adapter keeps a reference to this same reordered list rather than a copy.
                WorkSpacesPagerAdapter adapter = new WorkSpacesPagerAdapter(getContext(), lstItems);
                workSpacesViewPager.setAdapter(adapter);

                // One bullet per space in page order; only the first starts green because the
                // pager opens on page 0, which after the reordering is the selected space when one
                // was found.
                for (int i = 0; i < lstItems.size(); i++) {
                    LinearLayout v = (LinearLayout) getActivity().getLayoutInflater().
                            inflate(R.layout.page_control_workspaces, llBulletsContainer, false);

                    if (i == 0) {
                        v.setBackground(getResources().getDrawable(R.drawable.green_bullet));
                    }

                    llBulletsContainer.addView(v);
                }

                workSpacesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Left blank
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Repaints every bullet on each page change: with three spaces and
                        // position 2, bullets 0 and 1 turn white and bullet 2 turns green, so a
                        // bullet that was green before is reset.
                        for (int i = 0; i < llBulletsContainer.getChildCount(); i++) {
                            if (i == position) {
                                llBulletsContainer.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.green_bullet));
                            }
                            else {
                                llBulletsContainer.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.white_bullet));
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Left blank
                    }
                });

                return null;
            }
        });

    }


    // Mark: - CHILD CLASS
    private class WorkSpacesPagerAdapter extends PagerAdapter {

        private Context mContext;
        private LayoutInflater mLayoutInflater;

        /**
         * The list passed in from getWorkSpaces; getCount reads its size, and a null list gives
         * zero pages.
         */
        public ArrayList<SpaceDTO> lstItems;

        WorkSpacesPagerAdapter(Context context, ArrayList<SpaceDTO> list) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lstItems = list;
        }

        @Override
        public int getCount() {
            if (lstItems != null) {
                return lstItems.size();
            }

            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated card itself as the page key, so a page matches
            // its object only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so it can be filled in first; it is added to the
            // container at the end of this method.
            View itemView = mLayoutInflater.inflate(R.layout.adapter_lst_workspaces, container, false);

            // Final so the click listeners below can read this page's space when tapped later.
            final SpaceDTO item = lstItems.get(position);

            ImageView imgWorkSpace = itemView.findViewById(R.id.imgWorkSpace);

            TextView txtWorkSpaceName = itemView.findViewById(R.id.txtWorkSpaceName);
            TextView txtWorkSpaceDescription = itemView.findViewById(R.id.txtWorkSpaceDescription);
            final TextView txtFullAddress = itemView.findViewById(R.id.txtFullAddress);
            TextView txtOpeningHours = itemView.findViewById(R.id.txtOpeningHours);
            TextView txtViewPlans = itemView.findViewById(R.id.txtViewPlans);
            TextView txtSelectedSpace = itemView.findViewById(R.id.txtSelectedSpace);

            RelativeLayout rlAddress = itemView.findViewById(R.id.rlAddress);
            RelativeLayout rlOpeningHours = itemView.findViewById(R.id.rlOpeningHours);

            Button btnSwitchLocation = itemView.findViewById(R.id.btnSwitchLocation);

            // Loads the space image from the encoded URL into the card, rounding only its top
            // corners with a radius of 25.
            Picasso.with(getContext()).
                    load(AppHelper.encodeUrl(item.getImageUrl())).
                    transform(new RoundedTransformation(25, RoundedTransformation.Corners.TOP)).
                    into(imgWorkSpace, null);

            txtWorkSpaceName.setText(item.getSpaceName());
            txtWorkSpaceDescription.setText(item.getDescription());

            //set full address if available
            if (AntworkAppHelper.isStringNullOrEmpty(item.getFullAddress())) {
                rlAddress.setVisibility(View.GONE);
                rlAddress.setVisibility(View.GONE);
            }
            else {
                rlAddress.setVisibility(View.VISIBLE);
                txtFullAddress.setText(item.getFullAddress());
            }

            //set google maps url if available
            if (!AntworkAppHelper.isStringNullOrEmpty(item.getGoogleMapsUrl())) {
                txtFullAddress.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                txtFullAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Disables the link at once and re-enables it 1500 ms later through a
                        // Handler on the current thread, so repeat taps in that window do not open
                        // the map several times.
                        AntworkLookAndFeelHelper.changeButtonState(txtFullAddress, false);

                        //re-enable the address link after 1.5 seconds
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AntworkLookAndFeelHelper.changeButtonState(txtFullAddress, true);
                            }
                        }, 1500);

                        // Builds a geo URI that queries the coordinates with the maps address as
                        // its label, e.g. latitude 51.5, longitude -0.1 and address "Hub" give
                        // "geo:0,0?q=51.5,-0.1(Hub)".
                        String geoUri = String.format("geo:0,0?q=%s,%s(%s)", item.getLatitude(), item.getLongitude(), item.getGoogleMapsAddress());
                        Uri gmmIntentUri = Uri.parse(geoUri);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        // The intent is limited to one maps app package; when no activity there
                        // can handle it, the maps URL is opened in a web dialog instead.
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                        else {
                            SpaceMapWebDialogFragment dialog = new SpaceMapWebDialogFragment();
                            dialog.setURL(item.getGoogleMapsUrl());
                            dialog.show(getActivity().getFragmentManager(), dialog.getClass().getName());
                        }
                    }
                });
            }

            //set opening hours if available
            if (AntworkAppHelper.isStringNullOrEmpty(item.getOpeningHours())) {
                rlOpeningHours.setVisibility(View.GONE);
                rlOpeningHours.setVisibility(View.GONE);
            }
            else {
                rlOpeningHours.setVisibility(View.VISIBLE);
                txtOpeningHours.setText(item.getOpeningHours());
            }

            // The space name is formatted into the switch_to string resource.
            btnSwitchLocation.setText(String.format(getString(R.string.switch_to), item.getSpaceName()));

            // The card of the currently selected space gets a disabled switch button and the
            // selected marker; every other card gets an enabled button and no marker.
            if (AntworkAppHelper.getSelectedSpaceId(getContext()) == item.getSpaceId()) {
                AntworkLookAndFeelHelper.changeButtonState(btnSwitchLocation, false);
                txtSelectedSpace.setVisibility(View.VISIBLE);
            }
            else {
                AntworkLookAndFeelHelper.changeButtonState(btnSwitchLocation, true);
                txtSelectedSpace.setVisibility(View.GONE);
            }

            txtViewPlans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this card's space id under the "spaceId" key to the membership screen
                    // opened through the drawer activity.
                    Bundle bundle = new Bundle();
                    bundle.putInt("spaceId", item.getSpaceId());

                    AntworkMainLeftDrawerActivity.redirectToFragment(MembershipAccountFragment.class, bundle, true);
                }
            });

            btnSwitchLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation dialog receives this space's popup text and id; its OK
                    // callback sends the user back to the main screen.
                    SwitchLocationDialogFragment dialog = new SwitchLocationDialogFragment();
                    dialog.description = item.getPopupDescription();
                    dialog.spaceId = item.getSpaceId();
                    dialog.submitCallbackOnDismiss = false;

                    dialog.callbackOnOk = new Callable() {
                        @Override
                        public Object call() throws Exception {

                            AntworkMainLeftDrawerActivity.goToMain(null);

                            return null;
                        }
                    };

                    dialog.show(getActivity().getFragmentManager(), dialog.getClass().getName());
                }
            });

            // The card is attached to the container before being returned, as the pager expects
            // instantiateItem to add the page view itself.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the card that instantiateItem added for this position.
            container.removeView((LinearLayout) object);
        }
    }
}
