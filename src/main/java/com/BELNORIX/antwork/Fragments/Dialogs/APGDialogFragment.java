/*
 * Shows a payment page in a full-screen WebView dialog and watches where it navigates. The page
 * comes from the "payment_url" argument. MyWebViewClient shows a shared loader while pages from
 * the API base host start loading. When a page whose URL contains the "return_url" argument
 * finishes, it reads the response_code query value and runs onTransactionComplete unless that code
 * contains "072". It then hides the loader, sets didCancelOrSubmit and dismisses the dialog.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.LoaderHelper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.Callable;

public class APGDialogFragment extends AntworkBaseDialogFragment {

    private WebView paymentWebView;
    /**
     * Called from onPageFinished once the return URL is reached with a response code that does not
     * contain "072". It must be assigned before then, and any exception it throws is caught and
     * printed.
     */
    public Callable<Void> onTransactionComplete;
    private boolean didCancelOrSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_apg_payment, container, false);
        paymentWebView = (WebView) v.findViewById(R.id.paymentWebView);
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        // The fragment's arguments must hold a "payment_url" string before the view is created.
        paymentWebView.loadUrl(getArguments().getString("payment_url"));
        paymentWebView.setWebViewClient(new MyWebViewClient());
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }

                return false;
            }
        };

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = d.getWindow();

        // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE, which onTouchEvent turns into
        // dismiss.
        w.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        w.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        w.setGravity(Gravity.CENTER);

        return d;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Done in onStart because the dialog window only exists after onCreateDialog; it
            // stretches the window to fill the screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each link here and returning true keeps all navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (getActivity() != null) {
                try {

                    // This is a substring test, so any URL containing the API host anywhere shows
                    // the loader.
                    if (url.contains(new URI(APIHelper.getBaseUrl(getActivity())).getHost())) {
                        if (!didCancelOrSubmit) {
                            LoaderHelper.ShowLoader(getActivity());
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getActivity() != null) {
                // This is a substring test, so the return URL still matches with a query string
                // such as ?response_code=... appended.
                if (getArguments() != null && url.contains(getArguments().getString("return_url"))) {
                    try {
                        Map<String, Object> queries = AntworkAppHelper.splitQuery(url);
                        String responseCode = (String) queries.get("response_code");
                        if (!responseCode.contains("072")) {
                            try {
                                onTransactionComplete.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // These steps run for every response code. The flag stops onPageStarted
                        // from showing the loader again while the dialog closes.
                        LoaderHelper.HideLoader();
                        didCancelOrSubmit = true;
                        dismiss();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Only hides the loader when the base URL can be parsed
                        new URI(APIHelper.getBaseUrl(getActivity())).getHost();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The Handler binds to the thread running onPageFinished, so the loader is
                    // hidden there 3000 ms after any other page finishes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            LoaderHelper.HideLoader();
                        }
                    }, 3000);
                }
            }
        }
    }
}
