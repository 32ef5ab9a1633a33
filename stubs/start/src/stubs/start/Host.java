package stubs.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BELNORIX.base.Helpers.BackgroundTaskAPIRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host, on Robolectric: it starts the app's launcher activity, starts the
 * activities that the app asks for, drops the ones that finish (handing their result to the one
 * that asked for it), runs the app's clock and waits for its requests, and acts on the screen as a
 * member would (type, click, scroll, back). It also reads the screen back: its visible texts and a
 * PNG of it.
 */
public final class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Each activity started for a result, with the activity that asked for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();

    /**
     * Starts the activity that the manifest marks as the launcher, with the network permission
     * that a device grants at install and the device's key store.
     */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        DeviceKeyStore.install();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** The activity on top. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        Activity caller = current();
        ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(intent))
            shadowOf(caller).getNextStartedActivityForResult();
        else
            request = null;
        // as on Android, CLEAR_TASK clears the task only together with NEW_TASK
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack)
                controller.get().finish();
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions(intent);
            return;
        }
        if (intent.getComponent() == null) {
            // an implicit intent, such as a browser page or the store: the host has no such app
            System.out.println("host: nothing here handles " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!stack.isEmpty() && !current().isFinishing())
                stack.get(stack.size() - 1).pause();
            stack.add(controller);
            if (request != null) {
                callers.put(controller.get(), caller);
                shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
            }
            controller.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity for " + intent);
        }
    }

    /** The member allows these permissions, such as Manifest.permission.CAMERA, when asked. */
    public void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The system's permission request, answered with what the member allows. */
    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++)
            results[i] = RuntimeEnvironment.getApplication().checkSelfPermission(names[i]);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Starts what was asked for and drops what finished, until nothing changes. */
    private Activity settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    ActivityController<? extends Activity> controller = stack.remove(i);
                    if (!activity.isDestroyed())
                        controller.pause().stop().destroy();
                    Activity caller = callers.remove(activity);
                    if (caller != null && !caller.isFinishing())
                        shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    changed = true;
                }
            }
            if (changed && !stack.isEmpty() && !current().isDestroyed())
                stack.get(stack.size() - 1).resume();
        }
        return current();
    }

    /**
     * Runs the app's clock for the given time, in small steps, and waits as long as requests are
     * on their way.
     */
    public Activity run(Duration time) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        long left = time.toMillis();
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            settle();
            if (requestsInFlight()) {
                quiet = 0;
                Thread.sleep(10);
                continue;
            }
            // the end waits for three quiet looks, so that a request just answered is shown
            if (left <= 0 && ++quiet >= 3)
                break;
            if (left <= 0) {
                Thread.sleep(20);
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            left -= 100;
            // a request just handed to its thread is given the time to start
            Thread.sleep(5);
        }
        return settle();
    }

    /** Whether one of the app's requests to its backend is waiting to be sent or on its way. */
    private static boolean requestsInFlight() {
        if (!((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty())
            return true;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(BackgroundTaskAPIRequest.class.getName()) && frame.getMethodName().equals("doInBackground"))
                    return true;
            }
        }
        return false;
    }

    /** Waits until the app's requests are answered and shown. */
    public Activity waitIdle() throws InterruptedException {
        return run(Duration.ofMillis(1500));
    }

    public void type(String idName, String text) throws InterruptedException {
        View view = find(idName);
        ((EditText) view).setText(text);
        run(Duration.ofMillis(200));
    }

    /** Presses the Enter key in the view with this id name, as its keyboard would. */
    public void enter(String idName) throws InterruptedException {
        View view = find(idName);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        run(Duration.ofMillis(500));
    }

    /** Picks, in the spinner with this id name, the item that shows this text. */
    public void select(String idName, String text) throws InterruptedException {
        AdapterView<?> spinner = (AdapterView<?>) find(idName);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            spinner.getAdapter().getView(i, null, spinner).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    spinner.setSelection(i);
                    run(Duration.ofMillis(500));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("\"" + idName + "\" offers no \"" + text + "\"");
    }

    /**
     * Clicks the view with this id name, or else the one that shows this text, unless it is
     * disabled: its click or touch listener, or else the nearest view around it that listens to
     * clicks, or else its list's item click, or else a tap on the window where it shows.
     */
    public void click(String idNameOrText) throws InterruptedException {
        View view = find(idNameOrText);
        if (!view.isEnabled() || (view.hasOnClickListeners() && !view.isClickable())) {
            System.out.println("host: \"" + idNameOrText + "\" takes no tap now");
        } else if (view.hasOnClickListeners() || view instanceof CompoundButton) {
            view.performClick();
        } else if (!takesTouches(view) || !touch(view, view)) {
            ViewParent parent = view.getParent();
            View row = view;
            while (parent instanceof View && !(parent instanceof AdapterView) && !row.hasOnClickListeners()) {
                row = (View) parent;
                parent = parent.getParent();
            }
            if (row.hasOnClickListeners()) {
                row.performClick();
            } else if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                // a tap on the window at the view's centre: the view, or what holds it, takes it
                touch(view.getRootView(), view);
            }
        }
        run(Duration.ofMillis(500));
    }

    /** The member leaves the app for another one and comes back to it. */
    public void leaveAndReturn() throws InterruptedException {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        top.restart().resume();
        run(Duration.ofMillis(500));
    }

    /** Taps, through the given view, at the centre of the target; whether the touch was taken. */
    private static boolean touch(View through, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        through.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        boolean taken = through.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (taken)
            through.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return taken;
    }

    /** Whether the view has a touch listener of its own, as cells that act on touches have. */
    private static boolean takesTouches(View view) {
        try {
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            Field touch = listeners == null ? null : listeners.getClass().getDeclaredField("mOnTouchListener");
            if (touch != null)
                touch.setAccessible(true);
            return touch != null && touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public void back() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            dialog.onBackPressed();
        else
            current().onBackPressed();
        run(Duration.ofMillis(500));
    }

    /**
     * Opens the page that the web view with this id name shows, as its browser would: follows
     * the server's redirects and tells the page's client of each page started and of the page
     * finished.
     */
    public void browse(String idName) throws Exception {
        WebView view = (WebView) find(idName);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        while (true) {
            client.onPageStarted(view, url, null);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String next = connection.getHeaderField("Location");
            connection.disconnect();
            if (status / 100 != 3 || next == null)
                break;
            url = new URL(new URL(url), next).toString();
        }
        client.onPageFinished(view, url);
        run(Duration.ofMillis(500));
    }

    /**
     * The web page on screen, which can't be reached, has loaded and goes to this address, as its
     * links and redirects do: the page's client decides, as on a device.
     */
    public void webPageGoesTo(String url) throws InterruptedException {
        WebView page = null;
        for (View root : windows())
            page = page != null ? page : webView(root);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        if (!client.shouldOverrideUrlLoading(page, url))
            page.loadUrl(url);
        run(Duration.ofMillis(500));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * An app that the host lacks (one that "nothing here handles") answers the request that the
     * activity on top made to it.
     */
    public void answerOutsideRequest(Intent request, int resultCode, Intent data) throws InterruptedException {
        shadowOf(current()).receiveResult(request, resultCode, data);
        run(Duration.ofMillis(500));
    }

    /** Scrolls the list with this id name to its last row, as a member's swipe would. */
    public void scrollToEnd(String idName) throws InterruptedException {
        AbsListView list = (AbsListView) find(idName);
        list.setSelection(list.getCount() - 1);
        run(Duration.ofMillis(200));
    }

    /** A finger that the device knows touches its fingerprint sensor. */
    public void touchFingerprintSensor() throws InterruptedException {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        run(Duration.ofMillis(500));
    }

    /** Answers the current activity's last permission request as a member who allows it. */
    public void allowPermissions() throws InterruptedException {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        run(Duration.ofMillis(500));
    }

    /** The roots on screen, from the top: popup windows, showing dialogs, then the current activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getClass().getName().startsWith(PopupWindow.class.getName()) && window.isShown())
                roots.add(0, window);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null)
                roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (current() != null)
            roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /**
     * The shown view with this id name, or else the shown one whose text is this. "name#n": the
     * n-th (from 0) of the views so named on screen, or, when only one is, its n-th shown child
     * (a tab of a tab bar).
     */
    public View find(String idNameOrText) {
        Application app = RuntimeEnvironment.getApplication();
        String name = idNameOrText.replaceFirst("#\\d+$", "");
        int index = name.equals(idNameOrText) ? 0 : Integer.parseInt(idNameOrText.substring(name.length() + 1));
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> matches = new ArrayList<>();
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            collect(root, found);
            for (View view : found) {
                if (id != 0 && view.getId() == id)
                    matches.add(view);
            }
            for (View view : found) {
                if (view instanceof TextView && name.equals(((TextView) view).getText().toString()))
                    matches.add(view);
            }
        }
        if (matches.size() == 1 && !name.equals(idNameOrText) && matches.get(0) instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) matches.get(0);
            matches.clear();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown())
                    matches.add(group.getChildAt(i));
            }
        }
        if (index < matches.size())
            return matches.get(index);
        throw new IllegalArgumentException("nothing on screen is named or shows \"" + idNameOrText + "\"");
    }

    private static void collect(View view, List<View> found) {
        if (!view.isShown())
            return;
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The texts shown, top window first, in screen order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            collect(root, found);
            for (View view : found) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    String text = textView.getText().toString().trim();
                    if (text.isEmpty() && textView.getHint() != null)
                        text = "[" + textView.getHint() + "]";
                    if (!text.isEmpty())
                        texts.add(text);
                }
            }
        }
        return texts;
    }

    /** Writes a PNG of the screen: the activity, with a showing dialog drawn over it. */
    public File screenshot(File file) throws Exception {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        List<View> roots = windows();
        for (int i = roots.size() - 2; i >= 0; i--) {
            View dialog = roots.get(i);
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
