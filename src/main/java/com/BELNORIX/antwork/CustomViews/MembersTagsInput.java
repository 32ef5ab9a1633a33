/*
 * Shows chosen members as tokens in an autocomplete text field from the token-completion library.
 * Each MemberDTO becomes a TokenTextView inflated from the member_tags layout, set in the app font
 * and labelled with the member's full name.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.MemberDTO;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class MembersTagsInput extends TokenCompleteTextView<MemberDTO> {
    /**
     * Only the single-argument constructor sets this, but getViewForObject reassigns it before
     * each use, so tokens get the font whichever constructor ran.
     */
    AntworkLookAndFeelHelper lookAndFeelHelper;

    public MembersTagsInput(Context context) {
        super(context);
        lookAndFeelHelper = new AntworkLookAndFeelHelper(context);
    }

    public MembersTagsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MembersTagsInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(MemberDTO member) {
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false resolves layout params against it but leaves
        // the view detached for the base class to place.
        TokenTextView token = (TokenTextView) l.inflate(R.layout.member_tags, (ViewGroup) getParent(), false);
        token.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
        token.setText(member.getFullName());
        return token;
    }

    @Override
    protected MemberDTO defaultObject(String completionText) {
        // Returning null gives no MemberDTO for typed text.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return super.onEditorAction(v,actionId,event);
    }
}
