/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a dialog that
 * lists actions, each an icon and a text.
 */
package org.matrix.androidsdk.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list of actions (icon and text resources, in pairs) in a dialog; a tap tells the listener
 * the position and closes the dialog.
 */
public class IconAndTextDialogFragment extends DialogFragment {

    /**
     * Told which action was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(IconAndTextDialogFragment dialogFragment, int position);
    }

    private static final String ARG_ICONS = "IconAndTextDialogFragment.ARG_ICONS";
    private static final String ARG_TEXTS = "IconAndTextDialogFragment.ARG_TEXTS";

    private OnItemClickListener mOnItemClickListener;

    /**
     * A dialog for these icons and texts (resource ids, same order).
     */
    public static IconAndTextDialogFragment newInstance(Integer[] iconResIds, Integer[] textResIds) {
        IconAndTextDialogFragment fragment = new IconAndTextDialogFragment();
        Bundle args = new Bundle();
        int[] icons = new int[iconResIds.length];
        int[] texts = new int[textResIds.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = iconResIds[i];
            texts[i] = textResIds[i];
        }
        args.putIntArray(ARG_ICONS, icons);
        args.putIntArray(ARG_TEXTS, texts);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] icons = getArguments().getIntArray(ARG_ICONS);
        int[] texts = getArguments().getIntArray(ARG_TEXTS);
        String[] labels = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            labels[i] = getString(texts[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                view.setCompoundDrawablePadding(Math.round(16 * getResources().getDisplayMetrics().density));
                return view;
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(IconAndTextDialogFragment.this, which);
                        }
                    }
                })
                .create();
    }
}
