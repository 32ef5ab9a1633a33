/*
 * Shows a service request form that a bundled HTML page renders inside a WebView, and sends the
 * filled form to the server. onCreateView reads the service, price ids and formatted names from
 * the arguments and then fetches the user profile. Only when the profile arrives are the default
 * name and email values stored and the page loaded, so onPageFinished can hand them to the page's
 * renderForm function through callJs. The page calls back through WebViewJavaScriptInterface,
 * exposed as Android, to open a native date picker (the choice is pushed back with setDate) and to
 * submit the form, which is rebuilt as Name/Value pairs and posted to the request endpoint.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.FormDataDTO;
import com.BELNORIX.antwork.DTOs.ServiceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.android.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFormFragment extends AntworkBaseFragment{

    WebView myWebView;
    private ServiceDTO service;
    private JSONArray defaultFormValues;
    private ArrayList<Integer> prices;
    private String formattedNames;
    /**
     * Declared before targetDateFormat so the locale is already set when the formatter below is
     * built during field initialisation.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    /**
     * Dates pass to and from the page as yyyy-MM-dd. This one instance both parses the preselected
     * value and formats the picked date.
     */
    private final SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
    private String url = "file:///android_asset/html/Service_Request_Dynamic_From_Android.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = getLayoutInflater().inflate(R.layout.fragment_web_view, null);
        // Remote WebView inspection is switched on only when the app's debuggable flag is set.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
        myWebView = (WebView) rootView.findViewById(R.id.webview);

        service = (ServiceDTO) getArguments().getSerializable("service");
        prices = getArguments().getIntegerArrayList("prices");
        formattedNames = getArguments().getString("formattedNames");

        myWebView.getSettings().setJavaScriptEnabled(true);

        // The page reaches this object as window.Android, and it can call only the methods marked
        // @JavascriptInterface.
        myWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "Android");

        myWebView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                // Every argument must already be a JavaScript literal. The form definition and
                // defaults go in as JSON text, and formattedNames is quoted into a JS string;
                // String.valueOf turns a null into the text "null" before quoting.
                // defaultFormValues is never null here, because loadUrl runs only after it is
                // assigned.
                callJs(myWebView, "renderForm", service.getServiceId(), toJsonLiteral(service.getRequestFormData()), defaultFormValues.toString(), JSONObject.quote(String.valueOf(formattedNames)));
                super.onPageFinished(view, url);
            }
        });

        // get user details and default form values
        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO dto) {
                String fullName = dto.getFirstName() + " " + dto.getLastName();
                JSONArray defaultValues = new JSONArray();
                defaultValues.put(createNameValuePair("full_name", fullName));
                defaultValues.put(createNameValuePair("email", dto.getEmail()));
                defaultFormValues = defaultValues;
                // The page is loaded only after the profile arrives, so onPageFinished always has
                // default values to pass.
                myWebView.loadUrl(url);

                return null;
            }
        });
        return rootView;
    }

    /**
     * Builds {"Name": name, "Value": value}. If a put throws, the exception is printed and the
     * object is returned with whatever was added before it.
     */
    private JSONObject createNameValuePair(String name, String value) {
        JSONObject nameValuePair = new JSONObject();
        try {
            nameValuePair.put("Name", name);
            nameValuePair.put("Value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nameValuePair;
    }

    @Override
    public void onResume() {
        // The title is set only after onCreateView has read the service from the arguments.
        if (service != null)
            AntworkAppHelper.setActionBarTitle(getActivity(), "Request");
        super.onResume();
    }

    /**
     * Parses and re-serialises the value, so text such as { "a" : 1 } becomes {"a":1}. Any parse
     * failure yields the JS literal null, so the generated call still compiles in the page.
     */
    private String toJsonLiteral(Object json) {
        try {
            return new JsonParser().parse(String.valueOf(json)).toString();
        } catch (JsonParseException e) {
            e.printStackTrace();
            return "null";
        }
    }

    /**
     * Joins params with commas exactly as given, so callers pass quoted strings or JSON. For
     * example, method setDate with "\"f\"" and "\"d\"" produces
     * try{setDate("f","d");}catch(error){...}. Errors inside the page are logged to its console
     * rather than raised, and the result is ignored.
     */
    private void callJs(WebView webview, String method, Object... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("try{");
        sb.append(method);
        sb.append("(");
        String separator = "";
        for (Object param : params) {
            sb.append(separator);
            separator = ",";
            sb.append(param);
        }
        sb.append(");}catch(error){console.error(error.message);}");
        webview.evaluateJavascript(sb.toString(), null);
    }

    public class WebViewJavaScriptInterface {

        @JavascriptInterface
        public void sendCustomRequest(String name, String formData){
            // Bridge methods are called off the UI thread; posting to the WebView moves the work
            // onto the UI thread, where the fragment and its views are touched.
            myWebView.post(() -> {
                JSONObject param = AntworkApiHelper.getLoggedAPIParam(getContext());

                try {
                    param.put("ServiceId", service.getServiceId());
                    param.put("ServicePricesId", new JSONArray(prices));
                    // formData must parse to a JSON array. Each element is mapped to FormDataDTO
                    // and re-emitted with only its Name and Value.
                    JsonArray formDataArray = (JsonArray) new JsonParser().parse(formData);
                    JSONArray formDataArrayNew = new JSONArray();
                    for (int i = 0 ; i < formDataArray.size() ; i++) {
                        JSONObject formDataParams = new JSONObject();
                        FormDataDTO formDataObject = AntworkAppHelper.getObjectFromJson(String.valueOf(formDataArray.get(i)), FormDataDTO.class);
                        formDataParams.put("Name", formDataObject.getName());
                        formDataParams.put("Value", formDataObject.getValue());
                        formDataArrayNew.put(formDataParams);
                    }
                    param.put("FormData", formDataArrayNew);
                 } catch (JSONException e) {
                    e.printStackTrace();
                }

                AntworkApiHelper.CreatePortalAPIRequest("requests/SendAntworkServiceRequest", param, getContext(), false, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO dto) {

                        if (AntworkAppHelper.isResponseSuccessful(dto, getContext())){
                            AntworkAppHelper.showSuccessAlert(getActivity()
                                    , getString(R.string.UIMessages_custom_request_success)
                                    , "Yay!", "Got it!", new Callable<Void>() {
                                        @Override
                                        public Void call() {
                                            // After the success alert, the user is taken back to
                                            // the main screen.
                                            MainLeftDrawerActivity.goToMain(null);
                                            return null;
                                        }
                                    }, true, 0);
                        }
                        return null;
                    }
                });
            });
        }

        @JavascriptInterface
        public void showDatePickerDialog(final String fieldName, String preSelectedDate)
        {
            Calendar minDate = Calendar.getInstance();
            Calendar preSelectedCal = Calendar.getInstance();
            // Keeps the part before T, so a value shaped like yyyy-MM-ddTHH:mm:ss becomes
            // yyyy-MM-dd. An empty string splits to a single empty part, so today is preselected.
            // If parsing fails, preSelectedCal also stays at today.
            String[] datePortions = preSelectedDate.split("T");
            if (!AntworkAppHelper.isStringNullOrEmpty(datePortions[0])) {
                try {
                    preSelectedCal.setTime(targetDateFormat.parse(datePortions[0]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else
                preSelectedCal = minDate;
            DatePickerDialog picker = DatePickerDialog.newInstance((datePickerDialog, year, monthOfYear, dayOfMonth) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                String date = targetDateFormat.format(calendar.getTime());
                // The chosen day is formatted as yyyy-MM-dd and sent with the field name, both
                // quoted so the page receives two strings.
                callJs(myWebView, "setDate", JSONObject.quote(String.valueOf(fieldName)), JSONObject.quote(date));
            }, preSelectedCal.get(Calendar.YEAR), preSelectedCal.get(Calendar.MONTH), preSelectedCal.get(Calendar.DAY_OF_MONTH));
            // Today is the earliest selectable day, so past dates cannot be picked.
            picker.setMinDate(minDate);
            picker.show(getActivity().getFragmentManager(), "datePicker");
        }
    }
}
