/*
 * Shows a web page in a dialog that nearly fills the screen, with JavaScript turned on. setURL
 * must be called before onCreateView, which loads the stored URL. Links whose URL contains
 * "%2Fdir" are handed to another app through an ACTION_VIEW intent instead of loading in the page.
 * If the page asks for geolocation, the request is granted at once when the app already holds fine
 * location. Otherwise the permission is requested, and the prompt's callback and origin are kept
 * until onRequestPermissionsResult answers them.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.TNLCallable;

public class SpaceMapWebDialogFragment extends AntworkBaseDialogFragment{

    private String URL;
    /**
     * Request code that onRequestPermissionsResult matches to find the location answer.
     */
    private static final int PERMISSION_ACCESS_LOCATION = 1;
    private WebView googleMapsWebView;
    /**
     * Pending geolocation prompt, held between the permission request and its result.
     */
    private GeolocationPermissions.Callback permissionCallback;
    private String callbackOrigin;

    public TNLCallable<Void, String> callable;

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        // Screen size minus 10 dp in width and 60 dp in height; at a density of 3, a 1080 px wide
        // screen gives 1080 - 30 = 1050 px.
        window.setLayout(getActivity().getWindowManager().getDefaultDisplay().getWidth()-AppHelper.dipsToPixels(getActivity(),10),
                getActivity().getWindowManager().getDefaultDisplay().getHeight()-AppHelper.dipsToPixels(getActivity(),60));
        window.setGravity(Gravity.CENTER);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_maps_web_dialog, container, false);
        webProgressBar = (ProgressBar) view.findViewById(R.id.webProgressBar);
        webProgressBar.setVisibility(View.VISIBLE);

        googleMapsWebView = (WebView) view.findViewById(R.id.googleMapsWebView);

        WebSettings webSettings = googleMapsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        googleMapsWebView.setWebViewClient(new RedirectToGoogleClient());
        googleMapsWebView.setWebChromeClient(new CheckLocationChromeClient());

        googleMapsWebView.loadUrl(URL);

        return view;
    }

    private class RedirectToGoogleClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri=request.getUrl();
            String url=uri.toString();
            // Returning true stops the WebView from loading the link itself; all other links use
            // the default handling.
            if(url.contains("%2Fdir")){
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view,request);
        }
    }

    ProgressBar webProgressBar;

    private class CheckLocationChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            //Check app has permission
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Requested through the fragment so that the result comes back to this fragment's
                // onRequestPermissionsResult.
                SpaceMapWebDialogFragment.this.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_ACCESS_LOCATION
                );

                permissionCallback = callback;
                callbackOrigin = origin;
            } else {
                // Grants the origin without asking the WebView to remember the decision.
                callback.invoke(origin, true, false);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress bar shown in onCreateView stays until a page reports full progress.
            if (newProgress == 100) {
                webProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        switch (requestCode) {
            case PERMISSION_ACCESS_LOCATION:
                // Only one permission is requested, so only the first result is checked. If it is
                // denied, the stored callback is answered with a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallback.invoke(callbackOrigin, true, false);
                } else {
                    permissionCallback.invoke(callbackOrigin, false, false);
                }
                break;
        }
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

}
