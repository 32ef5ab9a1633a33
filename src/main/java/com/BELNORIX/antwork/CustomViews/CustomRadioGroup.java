package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside its rows, which a plain
 * RadioGroup does not support. Checking one button unchecks every other button in the group.
 */
public class CustomRadioGroup extends LinearLayout {

    private int checkedRadioButtonId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (button, isChecked) -> {
        if (isChecked) {
            checkedRadioButtonId = button.getId();
            uncheckOthers(this, button);
        } else if (button.getId() == checkedRadioButtonId) {
            checkedRadioButtonId = View.NO_ID;
        }
    };

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every addView variant ends here, so each added row has its radio buttons joined to the
     * group. A row that comes with a checked button makes it the group's checked one.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        joinRadioButtons(child);
    }

    /**
     * Checks the radio button with this id; nothing changes when no button has it.
     */
    public void checkRadioButton(int id) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    /**
     * Returns the id of the checked radio button, or View.NO_ID (-1) when none is checked.
     */
    public int getCheckedRadioButtonId() {
        return checkedRadioButtonId;
    }

    private void joinRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            radioButton.setOnCheckedChangeListener(onCheckedChangeListener);
            if (radioButton.isChecked()) {
                onCheckedChangeListener.onCheckedChanged(radioButton, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                joinRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checkedButton) {
        if (view instanceof RadioButton) {
            if (view != checkedButton) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checkedButton);
            }
        }
    }
}
