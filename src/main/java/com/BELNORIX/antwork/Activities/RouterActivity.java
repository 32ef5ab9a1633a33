/*
 * Decides where the app starts each time this activity resumes. A user with no stored login token
 * is sent to GetStartedActivity and this activity finishes. A logged-in user goes to the drawer
 * screen, carrying either the parameters of the incoming link or the extras of the launching
 * intent.
 */
package com.BELNORIX.antwork.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.base.Helpers.AppHelper;

import java.io.UnsupportedEncodingException;

public class RouterActivity extends Activity {

    public static final String DEEP_LINK_URL_KEY = "url";

    @Override
    protected void onResume() {
        super.onResume();

        if(getIntent().getData() != null) {
            if (AppHelper.getTokenUserLoggedIn(this) == null) {
                startActivity(new Intent(this, GetStartedActivity.class));
                finish();
            } else
            {
                Uri deepLinkUrl = getIntent().getData();

                try {
                    Bundle linkParams = AntworkAppHelper.getBundleFromHashMap(AntworkAppHelper.splitQuery(deepLinkUrl.toString()));
                    // Query parameters become bundle entries, and the whole link is added in
                    // lowercase under the url key before being passed to the drawer screen.
                    linkParams.putString(DEEP_LINK_URL_KEY, deepLinkUrl.toString().toLowerCase());

                    AntworkAppHelper.initLeftDrawer(this, linkParams);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        }else {

            if (AppHelper.getTokenUserLoggedIn(this) == null) {
                startActivity(new Intent(this, GetStartedActivity.class));
                finish();
            } else
            {
                // With no link, the launching intent's extras are passed on unchanged, and these
                // may be null.
                AntworkAppHelper.initLeftDrawer(this, getIntent().getExtras());

            }

        }

    }


}
