package com.BELNORIX.base.Helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.BELNORIX.base.CustomViews.TNLCustomAlertFragment;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.FingerPrintDTO;
import com.BELNORIX.base.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Shared helpers of the base library: the API success rule, JSON mapping, preferences, the
 * logged-in session, the styled alerts (TNLCustomAlertFragment) and small view utilities.
 */
public class AppHelper {

    /**
     * Set while one of the app's dialogs is up, so that a second one does not open over it.
     */
    public static boolean IsAnyDialogOpened = false;

    private static final String TOKEN_KEY = "Token";
    private static final String TOKEN_EXPIRY_KEY = "TokenExpiry";
    private static final String DEVICE_TOKEN_KEY = "DeviceToken";
    private static final String STAGING_USER_KEY = "IsStagingUser";
    private static final String FINGERPRINTS_KEY = "FingerPrints";
    private static final String SUCCESS_RESULT = "Success";

    /**
     * Overridden by the app to tune its sweet alerts.
     */
    public cn.pedant.SweetAlert.SweetAlertDialog getSweetAlertInstance(Context context, int type) {
        return new cn.pedant.SweetAlert.SweetAlertDialog(context, type);
    }

/* ******************************
 *          API RESPONSES       *
 * ******************************/

    /**
     * A response is successful when the server answered and its Result is "Success". Otherwise
     * the Result (the server's message) is shown as a toast.
     */
    public static boolean isResponseSuccessful(APIResponseDTO response, Context context) {
        return isResponseSuccessful(response, context, true);
    }

    /**
     * Same rule; the failure message is shown only when showAlert is true.
     */
    public static boolean isResponseSuccessful(APIResponseDTO response, Context context, boolean showAlert) {
        if (response == null)
            return false;
        if (SUCCESS_RESULT.equalsIgnoreCase(response.getResult()))
            return true;
        if (showAlert && context != null) {
            String message = isStringNullOrEmpty(response.getResult())
                    ? getStringFromKeyValue(context, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong)
                    : response.getResult();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Maps JSON text to an object of the class; null when the text does not parse.
     */
    public static <T> T getObjectFromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a JSON array to a list of the class. Text that is not an array gives an empty list.
     */
    public static <T> ArrayList<T> getArrayListFromJsonObject(String json, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element != null && element.isJsonArray()) {
                Gson gson = new Gson();
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(gson.fromJson(item, type));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Some string resources hold the name of another string resource (a message key). This
     * returns the text of the named resource, or the value itself when no such resource exists.
     */
    public static String getStringFromKeyValue(Context context, int keyResId) {
        String key = context.getString(keyResId);
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    public static boolean isStringNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

/* ******************************
 *     PREFERENCES & SESSION    *
 * ******************************/

    public static String getSharedPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void setSharedPreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value == null)
            editor.remove(key);
        else
            editor.putString(key, value);
        editor.apply();
    }

    /**
     * The token of the signed-in member, or null when nobody is signed in.
     */
    public static String getTokenUserLoggedIn(Context context) {
        return getSharedPreferences(context, TOKEN_KEY);
    }

    public static void setTokenUserLoggedIn(Context context, String token, String tokenExpiry) {
        setSharedPreferences(context, TOKEN_KEY, token);
        setSharedPreferences(context, TOKEN_EXPIRY_KEY, tokenExpiry);
    }

    public static String getDeviceToken(Context context) {
        return getSharedPreferences(context, DEVICE_TOKEN_KEY);
    }

    public static void setDeviceToken(Context context, String deviceToken) {
        setSharedPreferences(context, DEVICE_TOKEN_KEY, deviceToken);
    }

    /**
     * Gives the device an id of its own until the push service hands one over.
     */
    public static void setDeviceTokenDefault(Context context) {
        if (isStringNullOrEmpty(getDeviceToken(context)))
            setDeviceToken(context, UUID.randomUUID().toString());
    }

    public static void setIsStagingUser(Context context, boolean isStaging) {
        setSharedPreferences(context, STAGING_USER_KEY, String.valueOf(isStaging));
    }

    /**
     * Ends the session: the token is dropped and, when an activity class is named, it is started
     * on a new task in place of the current screens.
     */
    public static void logOut(Object controller, String activityClassName) {
        Context context = APIHelper.getContextByController(controller);
        if (context == null)
            return;
        setTokenUserLoggedIn(context, null, null);
        if (!isStringNullOrEmpty(activityClassName)) {
            Intent intent = new Intent();
            intent.setClassName(context, activityClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The hash key stored for a fingerprint sign-in of this e-mail, or null.
     */
    public static String getFingerPrintAuthenticationByEmail(Context context, String email) {
        for (FingerPrintDTO fingerPrint : getFingerPrints(context)) {
            if (fingerPrint.getEmail().equalsIgnoreCase(email))
                return fingerPrint.getHashKey();
        }
        return null;
    }

    /**
     * Stores the hash key of a fingerprint sign-in for the e-mail; a null key removes it.
     */
    public static void setFingerPrintAuthenticationEmail(Context context, String email, String hashKey) {
        ArrayList<FingerPrintDTO> fingerPrints = getFingerPrints(context);
        Iterator<FingerPrintDTO> iterator = fingerPrints.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getEmail().equalsIgnoreCase(email))
                iterator.remove();
        }
        if (hashKey != null)
            fingerPrints.add(new FingerPrintDTO(email, hashKey));
        setSharedPreferences(context, FINGERPRINTS_KEY, new Gson().toJson(fingerPrints));
    }

    public static void clearFingerPrints(Context context) {
        setSharedPreferences(context, FINGERPRINTS_KEY, null);
    }

    /**
     * The accounts whose fingerprint sign-in is on, with their hash keys.
     */
    public static ArrayList<FingerPrintDTO> getFingerPrints(Context context) {
        String json = getSharedPreferences(context, FINGERPRINTS_KEY);
        return json == null ? new ArrayList<FingerPrintDTO>() : getArrayListFromJsonObject(json, FingerPrintDTO.class);
    }

/* ******************************
 *            DEVICE            *
 * ******************************/

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Lets the calling thread use the network.
     */
    public static void getPermissionPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /**
     * Hands the device's first non-loopback IPv4 address to the callback, or "" when it has none.
     */
    public static void getIPAddress(TNLCallable<Void, String> callback) {
        String address = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isEmpty() && !inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4)
                        address = inetAddress.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.call(address);
    }

/* ******************************
 *             ALERTS           *
 * ******************************/

    public static void showFailureAlert(Activity activity, String message, String title, Callable<Void> onOk) {
        showFailureAlert(activity, message, title, activity.getString(android.R.string.ok), onOk, false, 0);
    }

    public static void showFailureAlert(Activity activity, String message, String title, String btnOkTitle,
                                        Callable<Void> onOk, boolean showCloseButton, int drawableId) {
        showAlert(activity, 1, title, message, btnOkTitle, null, onOk, null, showCloseButton, drawableId, false);
    }

    public static void showSuccessAlert(Activity activity, String message, String title, Callable<Void> onOk) {
        showSuccessAlert(activity, message, title, activity.getString(android.R.string.ok), onOk, false, 0);
    }

    public static void showSuccessAlert(Activity activity, String message, String title, String btnOkTitle,
                                        Callable<Void> onOk, boolean showCloseButton, int drawableId) {
        showAlert(activity, 2, title, message, btnOkTitle, null, onOk, null, showCloseButton, drawableId, false);
    }

    public static void showWarningAlert(Activity activity, String message, String title, Callable<Void> onOk) {
        showWarningAlert(activity, message, title, activity.getString(android.R.string.ok), onOk, false, 0);
    }

    public static void showWarningAlert(Activity activity, String message, String title, String btnOkTitle,
                                        Callable<Void> onOk, boolean showCloseButton, int drawableId) {
        showAlert(activity, 3, title, message, btnOkTitle, null, onOk, null, showCloseButton, drawableId, false);
    }

    /**
     * A warning-styled question with a positive and a negative button.
     */
    public static void showTwoButtonsDialog(Activity activity, String title, String message, String positiveTitle,
                                            String negativeTitle, Callable<Void> onPositive, Callable<Void> onNegative) {
        showTwoButtonsDialog(activity, title, message, positiveTitle, negativeTitle, onPositive, onNegative, 3, 0, false);
    }

    /**
     * alertStyle is 1 error, 2 success, 3 warning (0 keeps the plain look); drawableId replaces
     * the style's icon when not 0.
     */
    public static void showTwoButtonsDialog(Activity activity, String title, String message, String positiveTitle,
                                            String negativeTitle, Callable<Void> onPositive, Callable<Void> onNegative,
                                            int alertStyle, int drawableId, boolean showCloseButton) {
        showAlert(activity, alertStyle, title, message, positiveTitle, negativeTitle, onPositive, onNegative,
                showCloseButton, drawableId, false);
    }

    /**
     * Offers an update; without cancellable (a mandatory update) there is no way past it.
     */
    public static void showUpdateVerionConfirmationDialog(Activity activity, String title, String message,
                                                          Callable<Void> onUpdate, Callable<Void> onCancel,
                                                          boolean cancellable) {
        showAlert(activity, 3, title, message, activity.getString(R.string.TNL_update),
                cancellable ? activity.getString(R.string.TNL_not_now) : null, onUpdate, onCancel, false, 0,
                false);
    }

    private static void showAlert(Activity activity, int alertStyle, String title, String message, String btnOkTitle,
                                  String btnCancelTitle, Callable<Void> onOk, Callable<Void> onCancel,
                                  boolean showCloseButton, int drawableId, boolean cancelable) {
        if (activity == null || activity.isFinishing())
            return;
        Bundle args = new Bundle();
        args.putInt("alertStyle", alertStyle);
        args.putBoolean("showCloseButton", showCloseButton);
        args.putInt("drawableId", drawableId);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("btnOkTitle", btnOkTitle);
        args.putString("btnCancelTitle", btnCancelTitle);
        TNLCustomAlertFragment alert = new TNLCustomAlertFragment();
        alert.setArguments(args);
        alert.btnPositiveAction = onOk;
        alert.btnNegativeAction = onCancel;
        alert.setCancelable(cancelable);
        IsAnyDialogOpened = true;
        activity.getFragmentManager().beginTransaction().add(alert, "TNLCustomAlert").commitAllowingStateLoss();
    }

    public static ProgressDialog showLoader(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity, R.style.MyTheme);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideLoader(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

/* ******************************
 *         VIEWS & INTENTS      *
 * ******************************/

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static boolean isEditTextEmailValid(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    /**
     * Without a context (a fragment's field initializer runs before it has one) the system's
     * display metrics are used.
     */
    public static int dipsToPixels(Context context, int dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics());
    }

    public static int getScreenHeightInDP(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    /**
     * Escapes the characters of a URL that are not allowed in one (spaces, accents...).
     */
    public static String encodeUrl(String url) {
        return url == null ? null : Uri.encode(url, ":/?#[]@!$&'()*+,;=%~");
    }

    /**
     * Opens the address in a browser; an address without a scheme is taken as http.
     */
    public static void goToWebBrowser(String url, Context context) {
        if (isStringNullOrEmpty(url))
            return;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sendEmail(Activity activity, String emailAddress) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress)));
    }

    /**
     * Scales the bitmap down, keeping its proportions, so it fits within maxWidth x maxHeight.
     */
    public static Bitmap resizeBitmapWithMaxWidthHeight(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight))
            return bitmap;
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * Sizes a grid inside a scrolling page to the height of all its rows.
     */
    public static void setGridViewHeightBasedOnItems(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null)
            return;
        int columns = Math.max(1, gridView.getNumColumns());
        int totalHeight = gridView.getPaddingTop() + gridView.getPaddingBottom();
        for (int row = 0; row * columns < adapter.getCount(); row++) {
            int rowHeight = 0;
            for (int i = row * columns; i < Math.min(adapter.getCount(), (row + 1) * columns); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(View.MeasureSpec.makeMeasureSpec(gridView.getColumnWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.UNSPECIFIED);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight + gridView.getVerticalSpacing();
        }
        gridView.getLayoutParams().height = totalHeight;
        gridView.requestLayout();
    }
}
