/*
 * Shows a resource booking form from a bundled HTML page in a WebView and sends the filled form to
 * the portal API. onCreateView reads the resource and field definitions from the arguments,
 * fetches the user's profile, replaces filterDataString with the user's email and full name, and
 * only then loads the page. When that page finishes, callJs invokes its renderForm function. The
 * page calls back through the "Android" JavaScript bridge to submit data, pick dates and install
 * the file chooser, and image results come back through onActivityResult via mUploadMessage.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.FormDataDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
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
import com.google.gson.JsonParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This request will be for any resource and any fields (customisable)
public class RequestBookFragment extends AntworkBaseFragment {
    private GetResourcesDTO resourcesDTO;
    private String filterDataString;
    private String resourceRequestFields;
    private Uri filePath;
    private Bitmap bitmap;
    private static final int ACTIVITY_RESULT_GALLERY = 100;
    private static final int ACTIVITY_RESULT_CAMERA = 101;
    private static final int STORAGE_PERMISSION_CODE = 123;

    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 2888;
    /**
     * Locale used by targetDateFormat, so date parsing and formatting follow the app's selected
     * language.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    /**
     * Shared by the date picker both to parse the page's incoming value and to format the chosen
     * date sent back to it.
     */
    private final SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);

    private ImageView imageView;
    private Uri imageUri;
    private static final int GALLERY_REQUEST_PERMISSION = 10;
    private static final int CAMERA_REQUEST_PERMISSION = 11;
    private static final int CAMERA_STORAGE_REQUEST_PERMISSION = 12;
    WebView myWebView;
    /**
     * Compared in onPageFinished so that renderForm runs only after this form page has loaded.
     */
    private String url = "file:///android_asset/html/form.html";
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Camera output target for the current chooser launch, used in onActivityResult when the
     * result intent is null.
     */
    private Uri mCapturedImageURI = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.fragment_web_view, null);
        // WebView contents debugging is switched on only for builds marked debuggable.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        myWebView = rootView.findViewById(R.id.webview);

        // This argument value is replaced by the profile JSON in the getUserDetails callback
        // before the page loads, so renderForm never receives it.
        filterDataString = getArguments().getString("filterData");
        resourceRequestFields = getArguments().getString("resourceRequestFields");
        // The "resourceId" argument holds the whole GetResourcesDTO, whose name sets the title and
        // whose id is used for rendering and submitting.
        resourcesDTO = (GetResourcesDTO) getArguments().getSerializable("resourceId");
        AntworkAppHelper.setActionBarTitle(getActivity(), resourcesDTO.getName().toLowerCase() + " request");

        myWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes WebViewJavaScriptInterface to the page as the global object Android.
        myWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "Android");
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (RequestBookFragment.this.url.equals(url)) {
                    // Arguments are inserted into the script as they are, so resourceRequestFields
                    // and filterDataString must already be valid JavaScript expressions such as
                    // JSON text.
                    callJs(myWebView, "renderForm", resourcesDTO.getResourceId(), resourceRequestFields, filterDataString);
                }

                super.onPageFinished(view, url);
            }
        });

        // The page is loaded only inside this callback, so the form is rendered after the profile
        // is known; if the JSON building throws, the page is never loaded.
        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO profileDTO) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String fullName = profileDTO.getFirstName() + " " + profileDTO.getLastName();

                    jsonObject.put("Email", profileDTO.getEmail());
                    jsonObject.put("Full_Name", fullName);
                    filterDataString = jsonObject.toString();
                    myWebView.loadUrl(url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        // Sets the title again on return to the fragment; the null check covers a resume before
        // onCreateView has set resourcesDTO.
        if (resourcesDTO != null)
            AntworkAppHelper.setActionBarTitle(getActivity(), resourcesDTO.getName().toLowerCase() + " request");
        super.onResume();
    }

    /**
     * Builds a javascript: URL that calls a page function wrapped in try/catch. For callJs(v,
     * "setDate", "\"a\"", "\"b\"") it loads
     * javascript:try{setDate("a","b");}catch(error){console.error(error.message);}, and with no
     * args the call is setDate(). Each arg is appended with its toString, so string values need
     * their own quotes.
     */
    private void callJs(WebView webView, String method, Object... args) {
        StringBuilder script = new StringBuilder();
        script.append("javascript:try{").append(method).append("(");

        String div = "";
        for (Object arg : args) {
            script.append(div).append(arg);
            div = ",";
        }

        // Page errors go to console.error, which reaches onConsoleMessage once startWebView has
        // installed its client.
        script.append(");").append("}catch(error){console.error(error.message);}");
        webView.loadUrl(script.toString());
    }

    //  WebViewJavaScriptInterface class
    public class WebViewJavaScriptInterface {
        @JavascriptInterface
        public void sendCustomRequest(String resourceId, String submittedDataString) {
            // Posting to the WebView moves the request building and API call onto the UI thread.
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject requestBody = AntworkApiHelper.getLoggedAPIParam(getContext());
                    try {
                        // The ResourceId sent comes from resourcesDTO, not from the resourceId the
                        // page passes in.
                        requestBody.put("ResourceId", resourcesDTO.getResourceId());

                        JsonParser parser = new JsonParser();
                        // The submitted string must be a JSON array; each element is converted to
                        // FormDataDTO and reduced to a Name and Value pair.
                        JsonArray formData = (JsonArray) parser.parse(submittedDataString);

                        JSONArray filledDataArray = new JSONArray();
                        for (int index = 0; index < formData.size(); index++) {
                            JSONObject filledDataObject = new JSONObject();
                            FormDataDTO formDataDTO = AntworkAppHelper.getObjectFromJson(String.valueOf(formData.get(index)), FormDataDTO.class);
                            filledDataObject.put("Name", formDataDTO.getName());
                            filledDataObject.put("Value", formDataDTO.getValue());
                            filledDataArray.put(filledDataObject);
                        }
                        requestBody.put("FormData", filledDataArray);
                    } catch (JSONException e) {
                        // A JSONException is only printed; the request is still sent with whatever
                        // fields were put before the failure.
                        e.printStackTrace();
                    }
                    AntworkApiHelper.CreatePortalAPIRequest("requests/SendResourceRequest", requestBody, getContext(), false, true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO response) {
                            if (AntworkAppHelper.isResponseSuccessful(response, getContext())) {
                                // On success, confirming the alert goes back to the main screen.
                                AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.UIMessages_custom_request_success), "Yay!", "Got it!", new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        MainLeftDrawerActivity.goToMain(null);
                                        return null;
                                    }
                                }, true, 0);
                            }

                            return null;
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void onRequestPermissionsResultForm(int requestCode, String[] permissions, int[] grantResults) {
            // Lets the page forward a permission result to the fragment override below, which only
            // delegates to the superclass.
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


        @JavascriptInterface
        public void startWebViewForm() {
            // Until the page calls this, the WebView has no custom chrome client, so file inputs
            // and console handling follow WebView defaults.
            startWebView();
        }

        @JavascriptInterface
        public void showDatePickerDialog(String viewId, String value) {
            Calendar now = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();
            // Keeps the part before any "T", so a value in the form yyyy-MM-ddTHH:mm:ss is reduced
            // to yyyy-MM-dd. An empty value splits to one empty string and selects today.
            String[] dateArray = value.split("T");
            if (AntworkAppHelper.isStringNullOrEmpty(dateArray[0])) {
                selectedDate = now;
            } else {
                try {
                    selectedDate.setTime(targetDateFormat.parse(dateArray[0]));
                } catch (ParseException e) {
                    // If parsing fails, selectedDate keeps the current date and time from
                    // Calendar.getInstance.
                    e.printStackTrace();
                }
            }

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            // monthOfYear is zero-based like Calendar's month field; only the date
                            // part reaches the page because of targetDateFormat.
                            calendar.set(year, monthOfYear, dayOfMonth);
                            String formattedTargetDate = targetDateFormat.format(calendar.getTime());
                            // Quotes are added here because callJs inserts args raw; the page's
                            // setDate receives the field id and the date string.
                            callJs(myWebView, "setDate", "\"" + viewId + "\"", "\"" + formattedTargetDate + "\"");
                        }
                    },
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH));
            // The minimum is the current date, so past days cannot be chosen.
            datePickerDialog.setMinDate(now);
            datePickerDialog.show(getActivity().getFragmentManager(), "datePicker");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startWebView() {
        // Runs on the UI thread because this is reached from the JavaScript bridge thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.setWebChromeClient(new WebChromeClient() {
                    // Stores the WebView callback, then launches a chooser that offers image
                    // content pickers plus a camera capture writing to a new timestamped JPEG in
                    // the public Pictures folder. Any exception is shown as a toast and
                    // mUploadMessage stays set.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                        mUploadMessage = uploadMsg;
                        try {
                            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
                            if (!imageStorageDir.exists()) {
                                imageStorageDir.mkdirs();
                            }
                            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                            mCapturedImageURI = Uri.fromFile(file);
                            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.setType("image/*");
                            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                            // The camera intent is added as an extra initial option beside the
                            // GET_CONTENT image pickers.
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Exception:" + e, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        // Adapts the array callback of this WebView API to the single Uri flow: a
                        // result becomes a one-element array and null stays null.
                        openFileChooser(new ValueCallback<Uri>() {
                            @Override
                            public void onReceiveValue(Uri value) {
                                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                            }
                        }, "");
                        // Returning true tells the WebView the app handles the chooser, so
                        // filePathCallback must be called, which onActivityResult does.
                        return true;
                    }

                    // Overloads with other parameter lists all funnel into the two-argument
                    // openFileChooser.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        openFileChooser(uploadMsg, "");
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        openFileChooser(uploadMsg, acceptType);
                    }

                    @Override
                    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    }

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the chooser request code is handled; without a pending callback there is nobody to
        // deliver to.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            try {
                // A cancelled or failed chooser delivers null to the WebView.
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    result = intent == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }
            // The callback is delivered once and cleared so a later result cannot reach a stale
            // chooser.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

}
