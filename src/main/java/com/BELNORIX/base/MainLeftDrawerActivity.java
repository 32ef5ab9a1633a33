/*
 * Hosts a left navigation drawer whose rows, LeftDrawerObject entries, each name a fragment class;
 * picking a row or calling a static redirect helper builds that fragment by reflection and puts it
 * in content_frame. onCreate fills static fields (the activity, the action bar, the list view, the
 * adapter and two row lists), so the static helpers work from anywhere but only after onCreate has
 * run. The full row list comes from the launching intent; a second list holding the same row
 * objects backs the adapter, and hide and show edit only that visible list. The back stack count
 * decides whether the drawer icon or the up arrow shows, and it also decides what Back does.
 */
package com.BELNORIX.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.base.CustomAdapters.AdapterLeftDrawer;
import com.BELNORIX.base.CustomAdapters.LeftDrawerObject;
import com.BELNORIX.base.Helpers.TNLBaseActivity;
import com.BELNORIX.base.Helpers.TNLBaseFragment;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("FieldCanBeLocal")
public class MainLeftDrawerActivity
        extends TNLBaseActivity {
    /**
     * Every row as delivered in the "listLeftObjects" extra; the default-row lookup and the enable
     * and disable helpers work on this list, so hidden rows are covered too.
     */
    public static ArrayList<LeftDrawerObject> leftDrawerObjectArrayList;
    /**
     * Display name of the last section opened from the drawer or at startup.
     */
    public static String mTitleSection;
    /**
     * Optional adapter class, set before onCreate; it must be an AdapterLeftDrawer and declare an
     * (Activity, int, ArrayList) constructor. When null, the plain AdapterLeftDrawer is used.
     */
    public static Class CustomAdapterLeftDrawer;
    public static ActionBar actionBar;
    /**
     * Rows currently shown in the drawer, in order; list view positions are indexes into this
     * list, so every checked-row lookup uses indexOf here rather than on the full list.
     */
    public static ArrayList<LeftDrawerObject> refractorLeftDrawerObjectArrayList;
    /**
     * Custom action bar view, set through setAppTollbar before onCreate; when non-null, titles go
     * to its child tagged "title" instead of the action bar title.
     */
    public static ViewGroup toolbar;
    /**
     * This activity, kept so the static helpers can reach its support FragmentManager.
     */
    public static FragmentActivity fragmentActivityThis;
    public static ActionBarDrawerToggle mDrawerToggle;
    public static ListView mDrawerList;
    /**
     * Shared by the static menu helpers; resetNavigationMenuObjects replaces it.
     */
    private static AdapterLeftDrawer adapterLeftDrawer;
    public DrawerLayout mDrawerLayout;
    public LinearLayout mDrawerRelativeLayout;
    public CharSequence mTitleApp;
    /**
     * Fragment built by the last drawer click, held in a field so the BeforeFragmentShow callback
     * can still reach it after the click handler returns.
     */
    public Fragment mFragment = null;
    /**
     * Child of the custom toolbar tagged "title"; stays null when no toolbar was installed.
     */
    public TextView title = null;
    /**
     * Read by onBackPressed; null counts the same as a fragment marked as the virtual default
     * view.
     */
    public TNLBaseFragment currentFragment = null;

    public TNLBaseFragment getCurrentFragment () {

        return currentFragment;
    }

    public void setCurrentFragment (TNLBaseFragment currentFragment) {

        this.currentFragment = currentFragment;
    }

    /**
     * If a_push carries a "title" string, it goes to the toolbar's title view or the action bar.
     * The row for class t is checked if visible, a fresh t is built through its public no-argument
     * constructor with a_push as arguments, and it replaces content_frame. Any failure while
     * building or committing is printed and the screen stays as it was.
     */
    @SuppressWarnings({"rawtypes", "unchecked", "WeakerAccess"})
    public static void redirectToFragment (Class<?> t, Bundle a_push, boolean addToBackStack, boolean...
            isVirtualDefaultView) {
        if (a_push != null) {
            if (a_push.getString("title") != null) {
                String title = a_push.getString("title");

                if (toolbar != null) {
                    TextView myTextView = (TextView) (actionBar.getCustomView().findViewWithTag("title"));
                    myTextView.setText(title.toString());

                    if (title != null) {
                        myTextView.setText(title);
                    }
                } else {
                    actionBar.setTitle(title);
                }
            }
        }

        // A row built only from the class serves as a lookup key; contains and indexOf match it
        // through LeftDrawerObject equality.
        LeftDrawerObject current = new LeftDrawerObject(t);

        if (refractorLeftDrawerObjectArrayList.contains(current)) {
            mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mDrawerList.setItemChecked(refractorLeftDrawerObjectArrayList.indexOf(current), true);
            mDrawerList.setSelection(refractorLeftDrawerObjectArrayList.indexOf(current));
        }

        try {
            // The fragment class needs a public no-argument constructor, or the exception lands in
            // the catch below and nothing changes.
            Fragment fragment = (Fragment) Class.forName(t.getName()).getConstructor().newInstance();
            fragment.setArguments(a_push);
            FragmentManager fragmentManager = fragmentActivityThis.getSupportFragmentManager();

            // The entry is named after the class's simple name; a non-empty stack makes the back
            // stack listener swap the drawer icon for the up arrow.
            if (addToBackStack) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(t.getSimpleName());
                // commitAllowingStateLoss does not throw when called after the activity saved its
                // state, but the change can be lost if that state is later restored.
                transaction.commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .replace(R.id.content_frame, fragment);
                transaction.commitAllowingStateLoss();
            }

            // Only the first varargs value is read; with none passed, as from goToMain, the flag
            // is false.
            checkVirtualDefaultView(fragment, (isVirtualDefaultView.length >= 1) && isVirtualDefaultView[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as redirectToFragment, except that no transition animation is set on either
     * transaction.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public static void redirectToFragmentNoAnimation (Class<?> t, Bundle a_push, boolean addToBackStack, boolean...
            isVirtualDefaultView) {
        if (a_push != null) {
            if (a_push.getString("title") != null) {
                String title = a_push.getString("title");

                if (toolbar != null) {
                    TextView myTextView = (TextView) (actionBar.getCustomView().findViewWithTag("title"));
                    myTextView.setText(title.toString());

                    if (title != null) {
                        myTextView.setText(title);
                    }
                } else {
                    actionBar.setTitle(title);
                }
            }
        }

        LeftDrawerObject current = new LeftDrawerObject(t);

        if (refractorLeftDrawerObjectArrayList.contains(current)) {
            mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mDrawerList.setItemChecked(refractorLeftDrawerObjectArrayList.indexOf(current), true);
            mDrawerList.setSelection(refractorLeftDrawerObjectArrayList.indexOf(current));
        }

        try {
            Fragment fragment = (Fragment) Class.forName(t.getName()).getConstructor().newInstance();
            fragment.setArguments(a_push);
            FragmentManager fragmentManager = fragmentActivityThis.getSupportFragmentManager();

            if (addToBackStack) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(t.getSimpleName());
                transaction.commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction
                        .replace(R.id.content_frame, fragment);
                transaction.commitAllowingStateLoss();
            }

            checkVirtualDefaultView(fragment, (isVirtualDefaultView.length >= 1) && isVirtualDefaultView[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the superclass chain from the fragment's class until it reaches TNLBaseFragment or
     * runs past Object. Only descendants receive the flag; other fragments are left alone. For
     * example, a class that extends a subclass of TNLBaseFragment matches on the second step up.
     */
    @SuppressWarnings("WeakerAccess")
    private static void checkVirtualDefaultView (Fragment a_fragment, boolean isVirtualDefaultView) {
        boolean isTNLFragment = false;

        Class type = a_fragment.getClass();

        try {
            while (type != null) {
                if (type.equals(TNLBaseFragment.class)) {
                    isTNLFragment = true;
                    break;
                }

                type = type.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isTNLFragment) {
            ((TNLBaseFragment) a_fragment).setIsVirtualDefaultView(isVirtualDefaultView);
        }
    }

    /**
     * The clear-all pop and the new replace are both queued on the same FragmentManager and run in
     * that order, so the new fragment starts on an empty stack.
     */
    @SuppressWarnings({"rawtypes", "unchecked", "WeakerAccess"})
    public static void redirectToFragmentWithClearStack (final Class<?> a_fragment, final Bundle a_data, final boolean
            addToBackStack, final
                                                         boolean... isVirtualDefaultView) {
        clearFragmentsStack();
        redirectToFragment(a_fragment, a_data, addToBackStack, isVirtualDefaultView);
    }

    /**
     * Returns the first row flagged as the default view. For example, rows [A, B(default),
     * C(default)] give B.
     */
    @SuppressWarnings("WeakerAccess")
    private static LeftDrawerObject getDefaultView (ArrayList<LeftDrawerObject> a_objectsList) {
        for (int index = 0; index < a_objectsList.size(); index++) {
            if (a_objectsList.get(index).isDefaultView()) {
                return a_objectsList.get(index);
            }
        }

        // With no flagged row the first row is used; an empty list throws
        // IndexOutOfBoundsException here.
        return a_objectsList.get(0);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setAppTollbar (ViewGroup a_toolbar) {
        toolbar = a_toolbar;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void hideObjectFromNavigationMenu (ArrayList<LeftDrawerObject> a_objects) {
        for (LeftDrawerObject currentObject : a_objects) {
            refractorLeftDrawerObjectArrayList.remove(currentObject);
        }

        adapterLeftDrawer.notifyDataSetChanged();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void goToMain (Bundle aExtraData) {
        clearFragmentsStack();

        try {
            LeftDrawerObject defaultObject = getDefaultView(leftDrawerObjectArrayList);

            if (refractorLeftDrawerObjectArrayList.contains(defaultObject)) {
                mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mDrawerList.setItemChecked(refractorLeftDrawerObjectArrayList.indexOf(defaultObject), true);
                mDrawerList.setSelection(refractorLeftDrawerObjectArrayList.indexOf(defaultObject));
            }

            // ClassNotFoundException is caught here; other failures inside redirectToFragment are
            // caught there.
            redirectToFragment(Class.forName(getDefaultView(leftDrawerObjectArrayList).getmFragment()), aExtraData,
                    false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("WeakerAccess")
    private static void clearFragmentsStack () {
        fragmentActivityThis.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void showObjectToNavigationMenu (LeftDrawerObject a_object) {

        if (leftDrawerObjectArrayList.indexOf(a_object) >= 0) // does the object really exist?
        {
            if (!refractorLeftDrawerObjectArrayList.contains(a_object)) // add it back to the visible list
            {
                refractorLeftDrawerObjectArrayList.add(a_object);
            }
        }

        Collections.sort(refractorLeftDrawerObjectArrayList, new Comparator<LeftDrawerObject>() {
            @Override
            public int compare (LeftDrawerObject object1, LeftDrawerObject object2) {
                if (object1.getIndex() > object2.getIndex()) {
                    return 1;
                }

                if (object1.getIndex() < object2.getIndex()) {
                    return -1;
                }

                return 0;
            }
        });

        refreshNavigationMenu();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void refreshNavigationMenu () {
        adapterLeftDrawer.notifyDataSetChanged();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    private static ArrayList<LeftDrawerObject> getNavigationMenuObjectArrayList () {
        return leftDrawerObjectArrayList;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int getNavigationMenuObjectIndex (LeftDrawerObject a_object) {
        return refractorLeftDrawerObjectArrayList.indexOf(a_object);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void resetNavigationMenuObjects (ArrayList<LeftDrawerObject> a_objects) {
        leftDrawerObjectArrayList = a_objects;
        refractorLeftDrawerObjectArrayList = new ArrayList<LeftDrawerObject>(a_objects);
        adapterLeftDrawer = new AdapterLeftDrawer(fragmentActivityThis, android.R.layout.list_content,
                refractorLeftDrawerObjectArrayList);
        mDrawerList.setAdapter(adapterLeftDrawer);
        refreshNavigationMenu();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enableAllNabigationMenu () {
        for (LeftDrawerObject currentObject : leftDrawerObjectArrayList) {
            currentObject.setIsEnabled(true);
        }

        refreshNavigationMenu();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void disableRowsInNavigationMenu (ArrayList<LeftDrawerObject> a_objectsToDisable) {
        for (LeftDrawerObject currentObject : leftDrawerObjectArrayList) {
            if (a_objectsToDisable.contains(currentObject)) {
                currentObject.setIsEnabled(false);
            }
        }

        refreshNavigationMenu();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void enableRowsInNavigationMenu (ArrayList<LeftDrawerObject> a_objects) {
        for (LeftDrawerObject currentObject : leftDrawerObjectArrayList) {
            if (a_objects.contains(currentObject)) {
                currentObject.setIsEnabled(true);
            }
        }

        refreshNavigationMenu();
    }

    @Override
    protected void onCreate (Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_main_left_drawer);
        // Set first so static helpers called while this activity is being created act on this
        // instance.
        fragmentActivityThis = this;

        actionBar = getActionBar();

        if (getIntent().getExtras().getString("actionBarColor") != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
            // ends onCreate.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(
                    getIntent().getExtras().getString("actionBarColor"))));
        }

        if (toolbar != null) {
            // Only a toolbar set before this point is used; setting it later has no effect on this
            // instance.
            getActionBar().setCustomView(toolbar);

            getActionBar().setDisplayShowCustomEnabled(true);
            title = (TextView) getActionBar().getCustomView().findViewWithTag("title");
        }

        leftDrawerObjectArrayList =
                (ArrayList<LeftDrawerObject>) getIntent().getExtras().getSerializable("listLeftObjects");

        refractorLeftDrawerObjectArrayList = new ArrayList<LeftDrawerObject>();
        // A copy holding the same references, so hiding rows never changes the full list.
        refractorLeftDrawerObjectArrayList.addAll(leftDrawerObjectArrayList);

        mDrawerList = (ListView) findViewById(R.id.list_view_drawer);

        if (CustomAdapterLeftDrawer == null) {
            adapterLeftDrawer = new AdapterLeftDrawer(this, android.R.layout.simple_list_item_checked,
                    refractorLeftDrawerObjectArrayList);
        } else {
            @SuppressWarnings("rawtypes") Constructor ctor;

            try {
                // getDeclaredConstructor needs that exact signature on the class itself; an
                // inherited constructor is not found. On any failure below, the exception is
                // printed and adapterLeftDrawer keeps whatever value it already held.
                ctor = CustomAdapterLeftDrawer.getDeclaredConstructor(Activity.class, int.class, ArrayList.class);
                adapterLeftDrawer = (AdapterLeftDrawer) ctor.newInstance(this, android.R.layout.simple_list_item_checked,
                        refractorLeftDrawerObjectArrayList);
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
        }

        mDrawerList.setAdapter(adapterLeftDrawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerRelativeLayout = (LinearLayout) findViewById(R.id.left_drawer);
        // Runs after the adapter is set, so the default row can be checked in a filled list.
        initContentWithFirstFragment();
        System.out.println(mDrawerList);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, final int position, long id) {
                // Checked right away for feedback; the refusal branch below moves the check back.
                mDrawerList.setItemChecked(position, true);

                final LeftDrawerObject currentLeftDrawerObject = (LeftDrawerObject) mDrawerList.getItemAtPosition
                        (position);
                boolean isTNLFragment = false;

                try {
                    @SuppressWarnings("rawtypes") Constructor ctor = Class.forName(currentLeftDrawerObject
                            .getmFragment())
                            .getConstructor();

                    // A new fragment instance is built on every click, even for the section
                    // already shown. If construction fails, the handler returns with the clicked
                    // row still checked.
                    mFragment = (Fragment) ctor.newInstance();

                    Class type = mFragment.getClass();

                    while (type != null) {
                        if (type.equals(TNLBaseFragment.class)) {
                            isTNLFragment = true;
                            break;
                        }

                        type = type.getSuperclass();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (isTNLFragment) {
                    mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
                    ((TNLBaseFragment) mFragment).BeforeFragmentShow(new TNLCallable<Void, Boolean>() {
                        @Override
                        public Void call (Boolean respone) {
                            if (respone) {
                                // Every accepted drawer pick starts from an empty back stack, so the
                                // drawer indicator comes back and Back never returns to a screen from
                                // another section.
                                clearFragmentsStack();
                                // Plain commit, unlike the redirect helpers, so this throws if it
                                // runs after the activity saved its state.
                                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction
                                        .TRANSIT_FRAGMENT_CLOSE)
                                        .replace(R.id.content_frame, mFragment)
                                        .commit();
                                mTitleSection = currentLeftDrawerObject.getDisplayName();

                                if (title != null) {
                                    title.setText(currentLeftDrawerObject.getDisplayName());
                                } else {
                                    getActionBar().setTitle(currentLeftDrawerObject.getDisplayName());
                                }

                                ((TNLBaseFragment) mFragment).AfterFragmentShow();
                            } else {
                                // A refused switch keeps the shown fragment's row checked.
                                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                                // Finds the row of the fragment now in content_frame. For example,
                                // with section B shown at row 1 and row 3 refused, row 1 is
                                // checked again; if the shown fragment has no visible row, the
                                // clicked row is just unchecked.
                                int shownIndex = (shown == null) ? -1 : refractorLeftDrawerObjectArrayList.indexOf(
                                        new LeftDrawerObject(shown.getClass()));

                                if (shownIndex >= 0) {
                                    mDrawerList.setItemChecked(shownIndex, true);
                                } else {
                                    mDrawerList.setItemChecked(position, false);
                                }
                            }

                            return null;
                        }
                    });
                } else {
                    // Other fragments switch with no confirmation step, and the drawer closes
                    // after the switch.
                    clearFragmentsStack();
                    getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction
                            .TRANSIT_FRAGMENT_CLOSE)
                            .replace(R.id.content_frame, mFragment)
                            .commit();

                    mTitleSection = currentLeftDrawerObject.getDisplayName();

                    if (title != null) {
                        title.setText(currentLeftDrawerObject.getDisplayName());
                    } else {
                        getActionBar().setTitle(currentLeftDrawerObject.getDisplayName());
                    }

                    mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
                }
            }
        });

        mTitleApp = getTitle();

        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */ mDrawerLayout, R.string.drawer_open,
                /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */) {
            @Override
            public void onDrawerClosed (View drawerView) {
                int intStackCount = getSupportFragmentManager().getBackStackEntryCount();
                // With entries on the back stack, the indicator stays an up arrow after closing,
                // so home pops instead of reopening the drawer.
                mDrawerToggle.setDrawerIndicatorEnabled((intStackCount == 0));

                // creates call to onPrepareOptionsMenu()
                ActivityCompat.invalidateOptionsMenu(MainLeftDrawerActivity.this);
            }

            @Override
            public void onDrawerOpened (View drawerView) {
                // While open, the indicator always shows so home closes the drawer.
                mDrawerToggle.setDrawerIndicatorEnabled(true);

                // creates call to onPrepareOptionsMenu()
                ActivityCompat.invalidateOptionsMenu(MainLeftDrawerActivity.this);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // The action bar's own title shows only when there is no custom toolbar to show it.
        getActionBar().setDisplayShowTitleEnabled(toolbar == null);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged () {
                System.out.println("back");
                int intStackCount = getSupportFragmentManager().getBackStackEntryCount();

                // Count 0 shows the drawer icon; any pushed entry shows the up arrow.
                mDrawerToggle.setDrawerIndicatorEnabled((intStackCount == 0));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // With the indicator on, the toggle takes home taps to open or close the drawer; otherwise
        // home pops one entry, and popBackStackImmediate returns false on an empty stack, which
        // falls through to super.
        if (mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        if ((item.getItemId() == android.R.id.home) && getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the default row's fragment with that row's own extra data as arguments, checks its row
     * and sets the section title. No back stack entry is added, and any failure is printed,
     * leaving content_frame empty.
     */
    public void initContentWithFirstFragment () {
        try {
            LeftDrawerObject defaultObject = getDefaultView(leftDrawerObjectArrayList);

            @SuppressWarnings("rawtypes") Constructor ctor = Class.forName(defaultObject.getmFragment())
                    .getConstructor();

            Fragment fragment = (Fragment) ctor.newInstance();

            fragment.setArguments(defaultObject.getExtraData());

            mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // If the default row is hidden, indexOf gives -1 here.
            mDrawerList.setItemChecked(refractorLeftDrawerObjectArrayList.indexOf(defaultObject), true);
            mDrawerList.setSelection(refractorLeftDrawerObjectArrayList.indexOf(defaultObject));
            mTitleSection = defaultObject.getDisplayName();

            if (title != null) {
                title.setText(mTitleSection);
            } else {
                getActionBar().setTitle(mTitleSection);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed () {
        // Drawers close first, even when Back then pops or leaves the screen.
        mDrawerLayout.closeDrawers();

        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            // With an empty stack, a missing current fragment or one marked as the virtual default
            // sends the task to the background without finishing it. Any other section returns to
            // the default section, so from section C with no pushed screens, Back shows the
            // default row first.
            if ((currentFragment == null) || currentFragment.isVirtualDefaultView()) {
                if (this.moveTaskToBack(true)) {
                    return;
                }
            } else {
                goToMain(null);
            }
        } else {
            // popBackStack is queued, and the back stack listener then updates the indicator.
            getSupportFragmentManager().popBackStack();
        }
    }
}
