/*
 * Binds a list of LeftDrawerObject entries to navigation drawer rows in a ListView. getView
 * inflates custom_adapter_left_drawer only when no recycled row is offered, caches its child views
 * and their original layout sizes in a ViewHolderNavigationMenu stored as the row's tag, then
 * applies the entry's font, text size, label, controller ID and profile image settings. getCount
 * and isEnabled read the same list object that the constructor hands to the ArrayAdapter
 * superclass, so edits to that list show up once the adapter is told its data changed.
 */
package com.BELNORIX.base.CustomAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.base.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterLeftDrawer extends ArrayAdapter<LeftDrawerObject> {

    /**
     * Inflater from this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call, so it refers to the row currently being bound and to no
     * row in particular afterwards.
     */
    public ViewHolderNavigationMenu viewHolderNavigationMenu;
    public ArrayList<LeftDrawerObject> listLeftDrawerObject;
    private Activity activity;

    /**
     * The activity supplies both the asset manager used for fonts and the inflater;
     * textViewResourceId is only passed on to the superclass, since getView inflates its own
     * layout.
     */
    public AdapterLeftDrawer(Activity activity, int textViewResourceId, ArrayList<LeftDrawerObject> listLeftDrawerObject) {
        super(activity, textViewResourceId, listLeftDrawerObject);
        try {
            this.activity = activity;
            this.listLeftDrawerObject = listLeftDrawerObject;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
        }
    }

    /**
     * Every position later passed to getView or isEnabled must be below this size, because both
     * index the list directly.
     */
    public int getCount() {
        return listLeftDrawerObject.size();
    }

    public LeftDrawerObject getItem(LeftDrawerObject getItem) {
        return getItem;
    }

    /**
     * The position doubles as the ID, so an entry's ID changes when entries before it are inserted
     * or removed.
     */
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast expects the parent to be a ListView; single choice mode lets the list keep one
        // drawer entry checked.
        if (parent != null) {
            ((ListView) parent).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        Typeface context;
        try {

            // A new row is inflated without a parent and its children looked up once; recycled
            // rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_adapter_left_drawer, null);

                viewHolderNavigationMenu = new ViewHolderNavigationMenu();

                viewHolderNavigationMenu.display_name_object_drawer = (TextView) convertView.findViewById(R.id.displayNameObjectDrawer);
                viewHolderNavigationMenu.controllerID_hidden = (TextView) convertView.findViewById(R.id.controllerIDObjectDrawer);
                viewHolderNavigationMenu.linear_layout_margin_top_proImage = (LinearLayout) convertView.findViewById(R.id.linear_layout_margin_top_proImage);
                viewHolderNavigationMenu.top_layout = (LinearLayout) convertView.findViewById(R.id.top_space_custom_adapter);
                viewHolderNavigationMenu.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_space_custom_adapter);
                viewHolderNavigationMenu.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
                // The sizes from the inflated XML are captured before any entry changes them,
                // because later bindings collapse these views to 0 and need the originals back: a
                // 60 by 60 image hidden for one entry is set back to 60 by 60 when the recycled
                // row shows a visible entry.
                viewHolderNavigationMenu.profileImageWidth = viewHolderNavigationMenu.profile_image.getLayoutParams().width;
                viewHolderNavigationMenu.profileImageHeight = viewHolderNavigationMenu.profile_image.getLayoutParams().height;
                viewHolderNavigationMenu.marginTopWidth = viewHolderNavigationMenu.linear_layout_margin_top_proImage.getLayoutParams().width;
                viewHolderNavigationMenu.marginTopHeight = viewHolderNavigationMenu.linear_layout_margin_top_proImage.getLayoutParams().height;

                convertView.setTag(viewHolderNavigationMenu);

            } else {
                viewHolderNavigationMenu = (ViewHolderNavigationMenu) convertView.getTag();
            }

            // A font is loaded from assets/fonts/ only for a non-empty name; otherwise a recycled
            // row keeps whatever typeface its previous entry set.
            if (listLeftDrawerObject.get(position).getFonName() != null && !listLeftDrawerObject.get(position).getFonName().isEmpty()) {
                context = Typeface.createFromAsset(activity.getAssets(), "fonts/" +
                        listLeftDrawerObject.get(position).getFonName());
                viewHolderNavigationMenu.display_name_object_drawer.setTypeface(context);
            }

            // Size is in scaled pixels, so it follows the user's font scale; LeftDrawerObject
            // defaults it to 14.
            viewHolderNavigationMenu.display_name_object_drawer.setTextSize(TypedValue.COMPLEX_UNIT_SP, listLeftDrawerObject.get(position).getFontSize());

            viewHolderNavigationMenu.display_name_object_drawer.setText(listLeftDrawerObject.get(position).getDisplayName());

            // The controller ID is written into the row's own TextView, so it travels with the
            // view.
            viewHolderNavigationMenu.controllerID_hidden.setText(listLeftDrawerObject.get(position).getControllerID());

            // With visibility off the image is shrunk to 0 by 0 instead of being hidden, and the
            // else branch restores the cached size for reused rows.
            if (!listLeftDrawerObject.get(position).getProfileVisibility()) {
                viewHolderNavigationMenu.profile_image.getLayoutParams().height = 0;
                viewHolderNavigationMenu.profile_image.getLayoutParams().width = 0;
            } else {
                viewHolderNavigationMenu.profile_image.getLayoutParams().height = viewHolderNavigationMenu.profileImageHeight;
                viewHolderNavigationMenu.profile_image.getLayoutParams().width = viewHolderNavigationMenu.profileImageWidth;
            }


            // profileImage must not be null here. An empty string collapses the spacer above the
            // image; any other value restores the spacer and has Picasso load it into the image
            // without a fade. Image size and spacer are set independently, so a visible profile
            // with an empty image keeps its size but loses the spacer.
            if (!listLeftDrawerObject.get(position).profileImage.isEmpty()) {
                viewHolderNavigationMenu.linear_layout_margin_top_proImage.getLayoutParams().height = viewHolderNavigationMenu.marginTopHeight;
                viewHolderNavigationMenu.linear_layout_margin_top_proImage.getLayoutParams().width = viewHolderNavigationMenu.marginTopWidth;
                Picasso.with(convertView.getContext()).load(listLeftDrawerObject.get(position).getProfileImage()).noFade().into(viewHolderNavigationMenu.profile_image);
            } else {
                viewHolderNavigationMenu.linear_layout_margin_top_proImage.getLayoutParams().height = 0;
                viewHolderNavigationMenu.linear_layout_margin_top_proImage.getLayoutParams().width = 0;
            }

        } catch (Exception ex) {
        }

        return convertView;
    }

    /**
     * Holds the row's child views plus the layout sizes read at inflation, which are the only
     * record of the original dimensions once a binding has set them to 0.
     */
    public static class ViewHolderNavigationMenu {

        public TextView display_name_object_drawer;
        public TextView controllerID_hidden;
        public LinearLayout top_layout;
        public LinearLayout bottom_layout;

        public LinearLayout linear_layout_margin_top_proImage;
        public CircleImageView profile_image;

        public int profileImageWidth;
        public int profileImageHeight;
        public int marginTopWidth;
        public int marginTopHeight;


    }

    /**
     * ListView treats a disabled entry as not clickable and not selectable, so the drawer can show
     * headers or inactive items.
     */
    @Override
    public boolean isEnabled(int position) {
        return listLeftDrawerObject.get(position).isEnabled();
    }

}
