/*
 * Renders a request's form inside a WebView from a bundled HTML page and exchanges calls with it.
 * The page URL is loaded only once the user details call returns, and when loading finishes
 * renderForm receives the request id, fields, data and name. The page calls back through the
 * object named "Android": confirming posts the form data to close the request, cancelling asks for
 * confirmation and posts a cancellation, and a date field opens a native picker whose choice goes
 * back through setDate. Either success shows an alert, arms a one-shot back stack listener that
 * reloads the requests screen, and then leaves the form.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.FormDataDTO;
import com.BELNORIX.antwork.DTOs.UserRequestDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.android.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRequestFormFragment extends AntworkParentBaseFragment {

    WebView myWebView;
    /**
     * Taken from the helper's selected language when the fragment is created. targetDateFormat
     * uses it both to parse and to format yyyy-MM-dd dates.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private final SimpleDateFormat  targetDateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
    private UserRequestDTO requestDTO;

    private TextView txtReject;
    private String url = "file:///android_asset/html/Request_Dynamic_From_Android.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the details screen, the view is inflated anew on each call, so the WebView, its
        // listeners and the user details call are all set up again every time.
        rootView = getLayoutInflater().inflate(R.layout.fragment_user_request_webview, null);
        requestDTO = (UserRequestDTO) getArguments().getSerializable("requestDTO");
        bindViews();

        // The reject button cancels at once, without the confirmation dialog that the page's
        // CancelRequest goes through.
        txtReject.setOnClickListener(view -> cancelForm());
        // Remote WebView debugging is turned on only for debuggable builds.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        myWebView = (WebView) rootView.findViewById(R.id.webview);
        AntworkAppHelper.setActionBarTitle(getActivity(), requestDTO.getName() + " request");
        // JavaScript must be enabled for both the page script and the interface, which the page
        // reaches under the name Android.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "Android");
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ids, fields and data go through toJsValue so that JSON text stays an object or
                // array in the script. The name is always quoted as a string literal.
                callJs(myWebView, "renderForm", toJsValue(requestDTO.getCustomRequestId()), toJsValue(requestDTO.getFormFields()),toJsValue(requestDTO.getFormData()),JSONObject.quote(requestDTO.getName()));

                super.onPageFinished(view, url);
            }
        });

        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO response) {

                try {

                    JSONObject jsonObject = new JSONObject();
                    String fullName = response.getFirstName()+" "+response.getLastName();
                    jsonObject.put("Email", response.getEmail());
                    jsonObject.put("Full_Name", fullName);

                    // Loading starts only here, so renderForm runs only after the user details
                    // have been fetched.
                    myWebView.loadUrl(url);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;
            }
        });

        return rootView;
    }

    private void showCancellationConfirmationDialog() {
        AntworkAppHelper.showTwoButtonsDialog(getActivity(),
                getString(R.string.heads_up),
                "Are you sure you want to cancel this request?",
                getString(R.string.yep),
                getString(R.string.nope),
                ()-> {
                    cancelForm();
                    return null;
                }, ()-> null);
    }

    private void bindViews() {
        txtReject = (TextView) this.findViewById(R.id.txtReject);
    }

    /**
     * Posts the confirmed data to requests/ClosePendingRequest. A response the helper judges
     * successful leads to the thank-you alert.
     */
    private void closePendingRequest(JSONObject jsonObject) {
        AntworkApiHelper.CreatePortalAPIRequest("requests/ClosePendingRequest", jsonObject, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO o) {
                if (AntworkAppHelper.isResponseSuccessful(o, getContext())) {
                    onRequestClosed();
                }
                return null;
            }
        });
    }

    /**
     * Methods marked JavascriptInterface can be called by the page script, and they run on a
     * WebView background thread rather than the UI thread.
     */
    public class WebViewJavaScriptInterface{

        @JavascriptInterface
        public void ConfirmRequest(String id, String formData){

            // Posted to the WebView so that the JSON building, the API call and the dialogs that
            // follow all run on the UI thread.
            myWebView.post(()->{
                JSONObject jsonObject = AntworkApiHelper.getLoggedAPIParam(getContext());
                try {

                    // CustomRequestId is taken from requestDTO, not from the id the page passes
                    // in.
                    jsonObject.put("CustomRequestId", requestDTO.getCustomRequestId());

                    JsonParser parser = new JsonParser();
                    // formData is parsed as a JSON array. Each element becomes a FormDataDTO and
                    // is reduced to a Name/Value object, so two elements yield two objects in
                    // FormData.
                    JsonArray lstFormData = (JsonArray) parser.parse(formData);
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0 ; i< lstFormData.size();i++){
                        JSONObject jsonObject1 = new JSONObject();
                        FormDataDTO item = AntworkAppHelper.getObjectFromJson(String.valueOf(lstFormData.get(i)), FormDataDTO.class);
                        jsonObject1.put("Name",item.getName());
                        jsonObject1.put("Value", item.getValue());
                        jsonArray.put(jsonObject1);
                    }

                    jsonObject.put("FormData", jsonArray);

                } catch (JSONException e) {
                    // On a JSONException the trace is printed, and closePendingRequest still sends
                    // whatever was added so far.
                    e.printStackTrace();
                }
                closePendingRequest(jsonObject);
            });
        }

        @JavascriptInterface
        public void CancelRequest() {
            // Posted so the dialog is built on the UI thread.
            myWebView.post(()-> showCancellationConfirmationDialog());
        }

        @JavascriptInterface
        public void showDatePickerDialog(String id,String date) {
            Calendar startDate = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            // Keeps only the part before T, so a value shaped yyyy-MM-ddT... is cut to its date.
            // An empty date gives an empty first part, and the picker opens on today.
            String startDateString = date.split("T")[0];
            if (AntworkAppHelper.isStringNullOrEmpty(startDateString)) {
                calendar = startDate;
            } else {
                try {
                    // If parsing fails, the trace is printed and calendar keeps the current date.
                    calendar.setTime(targetDateFormat.parse(startDateString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar selectedDate = Calendar.getInstance();
                    // monthOfYear is zero-based like Calendar.MONTH, so it passes through
                    // unchanged. The current time of day stays in selectedDate but is dropped by
                    // the format.
                    selectedDate.set(year, monthOfYear, dayOfMonth);
                    String STR_selectedDate = targetDateFormat.format(selectedDate.getTime());
                    // Both id and date are quoted, so the page receives them as string literals.
                    callJs(myWebView, "setDate", JSONObject.quote(id), JSONObject.quote(STR_selectedDate));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // startDate holds the moment the dialog opens, so days before today cannot be picked.
            datePickerDialog.setMinDate(startDate);
            datePickerDialog.show(getActivity().getFragmentManager(), "datePicker");
        }
    }

    private void onRequestClosed() {
        showRequestClosedSuccessDialog();
    }

    private void showRequestClosedSuccessDialog() {
        AntworkAppHelper.showSuccessAlert(getActivity(), getContext().getString(R.string.thanks_accept_request), getString(R.string.yay), ()-> {
            onRequestStateChanged();

            goToRequestList();

            return null;
        });
    }

    // Reloads the request lists once the back stack returns to the requests screen
    private void onRequestStateChanged() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Index 0 of the manager's list is checked. The listener removes itself after the
                // first back stack change, so it runs once.
                Fragment topFragment = fm.getFragments().get(0);
                if (topFragment instanceof UserRequestsFragment) {
                    UserRequestsFragment fragment = (UserRequestsFragment) topFragment;
                    fragment.getUserReceivedRequests();
                    fragment.getUserSentRequests();
                }
                fm.removeOnBackStackChangedListener(this);
            }
        });
    }

    private void cancelForm() {
        JSONObject jsonObject = AntworkApiHelper.getLoggedAPIParam(getContext());
        try {
            jsonObject.put("CustomRequestId", requestDTO.getCustomRequestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("requests/CancelPendingRequest", jsonObject, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO o) {
                if (AntworkAppHelper.isResponseSuccessful(o, getContext())) {
                    onRequestCancelled();
                }
                return null;
            }
        });
    }

    private void onRequestCancelled() {
        AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.request_cancellation_success), getString(R.string.awesome), ()-> {

            onRequestStateChanged();

            goToRequestList();

            return null;
        });
    }

    private void goToRequestList() {
        try {
            // Also past the details screen, when the form was opened from there
            AntworkMainLeftDrawerActivity.returnToFragment(UserRequestsFragment.class, getFragmentManager());
        } catch (Exception e) {
            // Opened from the calendar: no requests list below
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        // Setting the title again on each resume restores it whenever this screen comes back into
        // view.
        if (requestDTO != null)
            AntworkAppHelper.setActionBarTitle(getActivity(), requestDTO.getName() + " request");

        super.onResume();
    }

    // Converts a JSON value to its serialized form, or to a quoted string when it is not valid JSON
    private String toJsValue(Object value) {
        // Example: null becomes the text null and parses to JSON null, and an array's text is
        // re-serialized as an array. Text that Gson cannot parse falls back to JSONObject.quote
        // and reaches the script as a string.
        String text = String.valueOf(value);
        try {
            return new JsonParser().parse(text).toString();
        } catch (JsonParseException e) {
            return JSONObject.quote(text);
        }
    }

    // Builds a script that calls the given page function with the params joined by commas
    private void callJs(WebView webView, String method, Object... params) {
        StringBuilder builder = new StringBuilder();
        // Params are appended through toString as they stand, so callers must pass them already
        // encoded as script text. Example: method f with params 1 and the quoted x gives
        // try{f(1,"x");}catch(error){console.error(error.message);}, so an error in the page
        // function is only logged to the page console.
        builder.append("try{").append(method).append("(");

        String append = "";
        for (Object param : params) {
            builder.append(append);
            builder.append(param);
            append = ",";
        }

        builder.append(");}catch(error){console.error(error.message);}");
        // No result callback is given, so the script's return value is ignored.
        webView.evaluateJavascript(builder.toString(), null);
    }

}
