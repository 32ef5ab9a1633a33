package com.BELNORIX.antwork.Fragments.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkBaseDialog;
import com.BELNORIX.antwork.R;

/**
 * Page that explains something, such as a discount or booking invites: a title, a description
 * and a close link. Title and description may be set before or after show().
 */
public class InfoPopupDialog extends AntworkBaseDialog {

    private CharSequence title;
    private String description;

    private TextView txtTitle;
    private TextView txtDescription;

    public InfoPopupDialog(Context context) {
        super(context);
    }

    public InfoPopupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_popup);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        txtTitle.setText(title);
        txtDescription.setText(description);
        findViewById(R.id.llCancelContainer).setOnClickListener(view -> dismiss());
    }

    /**
     * Shown in the page's own title; the dialog themes used have no title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void setDescription(String description) {
        this.description = description;
        if (txtDescription != null) {
            txtDescription.setText(description);
        }
    }
}
