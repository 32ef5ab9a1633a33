package com.BELNORIX.antwork.Fragments.Dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.UUID;

/**
 * Shows LinkedIn's sign-in and consent page in a web view (OAuth 2 authorization code flow).
 * When the page redirects to the app's redirect URL with a code and the state sent, the dialog
 * closes and hands the code to callable, which sends it to the server for the profile import.
 * A redirect without a code, or with another state, closes it with a message.
 */
public class LinkedInWebViewDialogFragment extends AntworkBaseDialogFragment {

    /**
     * Called with the authorization code.
     */
    public TNLCallable<Void, String> callable;

    private final String state = UUID.randomUUID().toString();
    private WebView webViewLinkedIn;
    private ProgressBar progLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_linkedin_web_view, container, false);
        webViewLinkedIn = view.findViewById(R.id.webViewLinkedIn);
        progLoading = view.findViewById(R.id.progLoading);
        view.findViewById(R.id.txtClose).setOnClickListener(v -> dismiss());

        webViewLinkedIn.getSettings().setJavaScriptEnabled(true);
        webViewLinkedIn.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleRedirect(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                progLoading.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }
        });
        webViewLinkedIn.loadUrl(buildAuthorizationUrl());
        return view;
    }

    private String buildAuthorizationUrl() {
        return Uri.parse(getString(R.string.linkedin_authorization_url)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getString(R.string.linkedin_client_id))
                .appendQueryParameter("redirect_uri", getString(R.string.linkedin_redirect_url))
                .appendQueryParameter("state", state)
                .appendQueryParameter("scope", getString(R.string.linkedin_scope))
                .build().toString();
    }

    /**
     * Returns false for the sign-in pages, which the web view loads itself, and true for the
     * redirect URL, which ends the dialog.
     */
    private boolean handleRedirect(String url) {
        if (!url.startsWith(getString(R.string.linkedin_redirect_url))) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        dismiss();
        if (state.equals(uri.getQueryParameter("state")) && !AntworkAppHelper.isStringNullOrEmpty(code)) {
            if (callable != null) {
                callable.call(code);
            }
        } else {
            Toast.makeText(getActivity(), R.string.dialog_linkedin_sign_in_failed, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
