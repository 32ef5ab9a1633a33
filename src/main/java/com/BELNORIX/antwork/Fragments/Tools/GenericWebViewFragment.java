/*
 * Loads the URL given in the fragment arguments into a WebView with JavaScript on, and sets the
 * action bar title from the "Title" argument. A private WebViewClient shows a loader while each
 * page loads and hides it when the page finishes.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;

@SuppressLint("SetJavaScriptEnabled")
public class GenericWebViewFragment extends AntworkParentBaseFragment {
    private WebView webView;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without a bundle, so callers must
        // supply "URL" and "Title" or this throws.
        url = getArguments().getString("URL");
        AntworkAppHelper.setActionBarTitle(getActivity(), getArguments().getString("Title"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_web_view, null, false);
        bindViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(url);
        return rootView;
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
    }

    private class WebClient extends WebViewClient {
        /**
         * Holds the loader for the current page load only; each new load replaces it.
         */
        private ProgressDialog progressDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A redirect or new navigation can start before the previous load finished, so the old
            // loader is hidden first; without this, dialogs would stack and one could stay on
            // screen.
            if (progressDialog != null) {
                AntworkAppHelper.hideLoader(progressDialog);
            }
            progressDialog = AntworkAppHelper.showLoader(getActivity());
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This assumes onPageStarted ran first; if not, progressDialog is still null here.
            AntworkAppHelper.hideLoader(progressDialog);
            super.onPageFinished(view, url);
        }
    }
}
