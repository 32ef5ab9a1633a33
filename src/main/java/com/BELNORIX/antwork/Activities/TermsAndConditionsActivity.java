/*
 * Shows either the privacy policy or the terms and conditions in the same seven text views, chosen
 * by the "isPrivacyPolicy" intent extra, and returns the member's accept or decline choice as the
 * activity result.
 */
package com.BELNORIX.antwork.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;

public class TermsAndConditionsActivity extends AntworkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		
		// A missing extra defaults to false, so the terms and conditions text is shown.
		boolean isPrivacyPolicy = this.getIntent().getBooleanExtra("isPrivacyPolicy", false);
		if(isPrivacyPolicy){
			// getString returns a String, so this call goes to the private setTitle(String) below,
			// not to Activity.setTitle(CharSequence).
			this.setTitle( getString(R.string.privacy_policy));
			((TextView)findViewById( R.id.txtView1 ) ).setText( getString(R.string.privacy_policy_1));
			((TextView)findViewById( R.id.txtView2 ) ).setText( getString(R.string.privacy_policy_2));
			((TextView)findViewById( R.id.txtView3 ) ).setText( getString(R.string.privacy_policy_3));
			((TextView)findViewById( R.id.txtView4 ) ).setText( getString(R.string.privacy_policy_4));
			((TextView)findViewById( R.id.txtView5 ) ).setText( getString(R.string.privacy_policy_5));
			((TextView)findViewById( R.id.txtView6 ) ).setText( getString(R.string.privacy_policy_6));
			((TextView)findViewById( R.id.txtView7 ) ).setText( getString(R.string.privacy_policy_7));
		}else{
			this.setTitle(getString(R.string.terms));
			((TextView)findViewById( R.id.txtView1 ) ).setText( getString(R.string.terms_and_conditions));
			((TextView)findViewById( R.id.txtView2 ) ).setText( getString(R.string.terms_and_conditions_2));
			((TextView)findViewById( R.id.txtView3 ) ).setText( getString(R.string.terms_and_conditions_3));
			((TextView)findViewById( R.id.txtView4 ) ).setText( getString(R.string.terms_and_conditions_4));
			((TextView)findViewById( R.id.txtView5 ) ).setText( getString(R.string.terms_and_conditions_5));
			((TextView)findViewById( R.id.txtView6 ) ).setText( getString(R.string.terms_and_conditions_6));
			((TextView)findViewById( R.id.txtView7 ) ).setText( getString(R.string.terms_and_conditions_7));
		}
		
		
		
		// Leaving through the system back button keeps the default RESULT_CANCELED (0), which is
		// neither accepted nor declined.
		Button btnDecline = (Button) findViewById(R.id.btnDecline);
		Button btnAccept = (Button) findViewById(R.id.btnAccept);

		//Sets onclickListeners to be used by buttons in this activity
		btnDecline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These result codes come from RegisterActivity, which reads them after this
				// screen finishes.
				TermsAndConditionsActivity.this.setResult(RegisterActivity.ACTIVITY_RESULT_DECLINE);
				finish();
			}
		});
		btnAccept.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				TermsAndConditionsActivity.this.setResult(RegisterActivity.ACTIVITY_RESULT_ACCEPT);
				finish();
			}
		});		
	}

    /**
     * Overloads Activity.setTitle by parameter type: it writes into the layout's txtTitle view,
     * not the window title, and upper-cases the text using the device's default locale.
     */
    private void setTitle(String title) {
        ((TextView) findViewById(R.id.txtTitle)).setText(title.toUpperCase());
    }
}
