package stubs.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.view.ViewPager;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host, on Robolectric: it starts the app's launcher activity, starts the
 * activities and services that the app asks for, drops the ones that finish or are stopped
 * (handing an activity's result to the one that asked for it), runs the app's clock and waits for
 * its requests, and acts on the screen as a member would (type, click, back). It also reads
 * the screen back: its visible texts and a PNG of it, the toasts and the notifications. And it
 * does what the device does around the app: a push arriving, a widget on the home screen, a
 * beacon or an NFC tag near the phone, a location fix, a finger on the sensor, a restart.
 */
public final class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Intent> otherApps = new ArrayList<>();
    private final AtomicInteger tasks = new AtomicInteger();

    /** The proximity UUID that Estimote's beacons carry. */
    private static final UUID ESTIMOTE_BEACONS = UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d");

    /** The home screen with a placed widget, while the member is on it; else null. */
    private View home;

    /** How many of the toasts shown were already read through {@link #toasts()}. */
    private int toastsSeen;

    /**
     * The app's AsyncTasks run on the host's threads, which count them. A spinner selects as on a
     * device: its listener hears of the selection once the spinner is laid out, with the selected
     * row's view (Robolectric's own shortcut hands it no view).
     */
    public Host() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ExecutorService threads = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "host task");
            thread.setDaemon(true);
            return thread;
        });
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            threads.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
    }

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
        gallery = Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** The activity on top. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Hands the app an intent as the system does (a link tapped, a tag read): to the activity
     * of the app whose intent filter takes it.
     */
    public Activity open(Intent intent) {
        start(intent);
        return settle();
    }

    private void start(Intent intent) {
        Activity caller = current();
        ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        if (request != null && !request.intent.filterEquals(intent))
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
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (resolved != null && app.getPackageName().equals(resolved.activityInfo.packageName))
            intent.setClassName(app, resolved.activityInfo.name);
        if (intent.getComponent() == null) {
            // an implicit intent, such as a browser page or the store: the host has no such app
            System.out.println("host: nothing here handles " + intent);
            otherApps.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            leaveHome();
            if (!stack.isEmpty() && !current().isFinishing())
                stack.get(stack.size() - 1).pause();
            stack.add(controller);
            if (request != null) {
                // the app's own activity answers; a request to another app stays for the test
                shadowOf(caller).getNextStartedActivityForResult();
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

    /**
     * Hands a start to the service that the intent names, creating it first when it does not run;
     * a stop destroys it.
     */
    private void startOrStop(Intent intent, boolean stop) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (stop) {
            ServiceController<? extends Service> controller = services.remove(name);
            if (controller != null)
                controller.destroy();
            return;
        }
        try {
            running(name, intent).withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("host: no service for " + intent);
        }
    }

    /** The app's service of this class name, created first with this intent when it does not run. */
    private ServiceController<? extends Service> running(String name, Intent intent) throws ClassNotFoundException {
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, controller);
        }
        return controller;
    }

    /** What the app asked other apps to do (share, open a page...), oldest first. */
    public List<Intent> otherApps() {
        return otherApps;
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
            // services started or stopped: settle again, without resuming the activity once more
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startOrStop(next, false);
                changed = true;
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
                startOrStop(next, true);
                changed = true;
            }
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

    /**
     * Whether one of the app's background tasks (its requests to the backend are AsyncTasks) is
     * waiting or running: counted from the moment it is handed over, so a task that has not
     * started yet counts too.
     */
    private boolean requestsInFlight() {
        return tasks.get() > 0;
    }

    /**
     * Places the app's widget on the home screen, as the launcher does, with the initial layout
     * that its provider's info names, and returns its view. The home screen shows it until an
     * activity starts: its views can be found and clicked meanwhile.
     */
    public View placeWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        XmlResourceParser info = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (info.next() != XmlResourceParser.START_TAG) {
            // up to the appwidget-provider element
        }
        int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(provider, layout);
        waitIdle();
        View widget = widgets.getViewFor(id);
        showHome(widget, fillCollections(widget));
        run(Duration.ofMillis(200));
        return widget;
    }

    /**
     * Fills each shown list of a widget from the app's RemoteViewsService (the service that only
     * the widget host may bind), as the launcher does: one row per item of the service's factory.
     * A row's tap goes to the list's item click, where the widget's template intent waits.
     * Whether the widget has such a list.
     */
    private boolean fillCollections(View view) throws Exception {
        boolean filled = false;
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
            filled = true;
            Application app = RuntimeEnvironment.getApplication();
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (!Manifest.permission.BIND_REMOTEVIEWS.equals(info.permission))
                    continue;
                Intent intent = new Intent().setClassName(app, info.name);
                RemoteViewsService service = Robolectric.buildService(Class.forName(info.name).asSubclass(RemoteViewsService.class), intent).create().get();
                RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
                factory.onCreate();
                // the factory works on a binder thread, away from the main thread
                List<RemoteViews> items = Executors.newSingleThreadExecutor().submit(() -> {
                    factory.onDataSetChanged();
                    List<RemoteViews> made = new ArrayList<>();
                    for (int i = 0; i < factory.getCount(); i++)
                        made.add(factory.getViewAt(i));
                    return made;
                }).get();
                List<View> rows = new ArrayList<>();
                for (RemoteViews item : items) {
                    // marked as a row of a collection, as the list's adapter marks it
                    ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                            (int) ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
                    rows.add(item.apply(view.getContext(), (ViewGroup) view));
                }
                ((AbsListView) view).setAdapter(new ArrayAdapter<View>(view.getContext(), 0, rows) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return getItem(position);
                    }
                });
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                filled |= fillCollections(((ViewGroup) view).getChildAt(i));
        }
        return filled;
    }

    /** The member leaves the app for another one and comes back to it. */
    public void leaveAndReturn() throws InterruptedException {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        top.restart().resume();
        run(Duration.ofMillis(500));
    }

    /**
     * The member leaves the app, Android ends its process in the background, and the member comes
     * back: the activity on top is made again from its saved state.
     */
    public Activity leaveAndReturnAfterTheProcessEnded() throws InterruptedException {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        Bundle state = new Bundle();
        top.pause().stop().saveInstanceState(state).destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> again = Robolectric.buildActivity(top.get().getClass(), top.get().getIntent());
        stack.add(again);
        again.setup(state);
        return waitIdle();
    }

    /**
     * Ends the app as the system ends its process: after its requests are answered, every
     * activity is paused and destroyed and every service destroyed, so that none of it (a running
     * camera, a ranging beacon manager) outlives it.
     */
    public void close() throws InterruptedException {
        waitIdle();
        leaveHome();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isDestroyed())
                stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        services.clear();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (requestsInFlight() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app's requests are answered and shown, and its timers that keep real time
     * (such as a send put off until the member stops tapping) have fired.
     */
    public Activity waitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        Activity shown = run(Duration.ofMillis(1500));
        if (!timerDue())
            return shown;
        // the end waits for four quiet looks: a timer just handed a task by another one may not
        // have woken to it yet
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            quiet = timerDue() ? 0 : quiet + 1;
            Thread.sleep(50);
            run(Duration.ofMillis(50));
        }
        // what the last task handed the main thread, and the requests that this makes
        return run(Duration.ofMillis(500));
    }

    /**
     * Types into the view with this id name, or into the first text field inside it, as a finger
     * and the keyboard do: the field takes the focus first.
     */
    public void type(String idName, String text) throws InterruptedException {
        View view = find(idName);
        if (!(view instanceof EditText))
            view = ((ViewGroup) view).getFocusables(View.FOCUS_FORWARD).stream().filter(EditText.class::isInstance).findFirst().orElseThrow();
        view.requestFocus();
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
     * clicks, or else its list's item click, or else a tap on the window where it shows. When
     * nothing is so named or shows the text, the link in a text whose words these are.
     */
    public void click(String idNameOrText) throws InterruptedException {
        View view;
        try {
            view = find(idNameOrText);
        } catch (IllegalArgumentException nothingSo) {
            if (!tapLink(idNameOrText))
                throw nothingSo;
            run(Duration.ofMillis(500));
            return;
        }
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

    /** Presses and holds the view with this id name, or else the one that shows this text. */
    public void longClick(String idNameOrText) throws InterruptedException {
        find(idNameOrText).performLongClick();
        run(Duration.ofMillis(500));
    }

    /** Scrolls the list with this id name to the row at this position, or swipes the pager so named to that page. */
    public void scrollTo(String idName, int position) throws InterruptedException {
        View view = find(idName);
        if (view instanceof ViewPager)
            ((ViewPager) view).setCurrentItem(position);
        else
            ((AdapterView<?>) view).setSelection(position);
        run(Duration.ofMillis(500));
    }

    /**
     * Turns the wheels of the date or time picker dialog on top to this value, as a finger does:
     * a date as 2030-01-31, a time as 18:30. Its OK is left to the member.
     */
    public void setPicker(String value) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            LocalDate date = LocalDate.parse(value);
            ((DatePickerDialog) dialog).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        } else {
            LocalTime time = LocalTime.parse(value);
            ((TimePickerDialog) dialog).updateTime(time.getHour(), time.getMinute());
        }
        run(Duration.ofMillis(200));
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
     * finished. A file: page (the app's own, file:///android_asset/...) is read from the device.
     */
    public void browse(String idName) throws Exception {
        WebView view = (WebView) find(idName);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        while (true) {
            client.onPageStarted(view, url, null);
            if (url.startsWith("file:")) {
                // the app's own page (file:///android_asset/...) or a file of the device
                readPage(url).close();
                break;
            }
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

    /** Opens a file: page: one of the app's assets (file:///android_asset/...) or a file. */
    private static InputStream readPage(String url) throws Exception {
        String path = Uri.parse(url).getPath();
        String assets = "/android_asset/";
        if (path.startsWith(assets))
            return RuntimeEnvironment.getApplication().getAssets().open(path.substring(assets.length()));
        return Files.newInputStream(new File(path).toPath());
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

    /** The device's media store and gallery, registered at launch. */
    private Gallery gallery;

    /** The requests to other apps that have been answered. */
    private final Set<Intent> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The newest request for a result that the app made to an app that the host lacks and that
     * is not answered yet.
     */
    private Intent outsideRequest() {
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        Map<?, ?> asked = ReflectionHelpers.getField(Shadow.extract(instrumentation), "intentRequestCodeMap");
        for (int i = otherApps.size() - 1; i >= 0; i--) {
            Intent request = otherApps.get(i);
            if (!answered.contains(request) && asked.containsKey(new Intent.FilterComparison(request)))
                return request;
        }
        throw new IllegalStateException("the app waits for no other app's answer");
    }

    /** Answers the newest request to another app, once. */
    private void answerOutsideRequest(int resultCode, Intent data) throws InterruptedException {
        Intent request = outsideRequest();
        answered.add(request);
        answerOutsideRequest(request, resultCode, data);
    }

    /**
     * Facebook's login page, which the SDK's dialog shows and which can't be reached, signs in the
     * account of this id and token and sends the browser to the app's address with them, as
     * Facebook does; the SDK hands the login to the app.
     */
    public void signInAtFacebook(String userId, String token) throws InterruptedException {
        String signed = "-." + Base64.encodeToString(("{\"user_id\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        webPageGoesTo("fbconnect://success#access_token=" + Uri.encode(token) + "&expires_in=5183999&signed_request=" + signed
                + "&granted_scopes=email,public_profile&denied_scopes=");
        waitIdle();
    }

    /**
     * Google's sign-in (Google Play services, which the host lacks) answers the app's request with
     * the account of this id and server auth code.
     */
    public void signInAtGoogle(String userId, String authCode) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", userId).put("serverAuthCode", authCode)
                .put("expirationTime", "4102444800000").put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", userId).toString());
        Constructor<SignInAccount> answer = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        answer.setAccessible(true);
        answerOutsideRequest(Activity.RESULT_OK, new Intent().putExtra("signInAccount", answer.newInstance(userId, account, userId)));
        waitIdle();
    }

    /**
     * The gallery or the camera, which the host lacks, hands this picture back to the app's
     * newest request to them (through a chooser too): the gallery answers a pick with the
     * picture's row in the media store, a file picker (GET_CONTENT) with the file; the camera
     * writes it where the app asked (EXTRA_OUTPUT) and answers with that address, as camera apps
     * may, or else answers with a small copy of it.
     */
    public void pick(File picture) throws Exception {
        if (!picture.isFile())
            throw new IllegalArgumentException("no picture at " + picture.getAbsolutePath());
        Intent request = outsideRequest();
        Intent asked = Intent.ACTION_CHOOSER.equals(request.getAction()) ? request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
        if (asked != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Intent answer = new Intent();
            if (output != null) {
                try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(picture.toPath()));
                }
                answer.setData(output);
            } else {
                Bitmap taken = BitmapFactory.decodeFile(picture.getPath());
                answer.putExtra("data", Bitmap.createScaledBitmap(taken, 160, Math.max(1, 160 * taken.getHeight() / taken.getWidth()), true));
            }
            answerOutsideRequest(Activity.RESULT_OK, answer);
        } else if (asked != null && Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
            // a file picker hands the file itself
            answerOutsideRequest(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
        } else {
            answerOutsideRequest(Activity.RESULT_OK, new Intent().setData(gallery.add(picture)));
        }
        waitIdle();
    }

    /** A call of a page's script: interface.method(arguments). */
    private static final Pattern SCRIPT_CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\s*\\((.*)\\)\\s*;?\\s*", Pattern.DOTALL);

    /**
     * Does what the script of the page in the web view with this id name does, since the host's
     * web view runs none: calls, such as {@code Android.send("a", 2)}, a method of a JavaScript
     * interface that the app added to that view (only one marked @JavascriptInterface, as a
     * page may call), on the bridge's own thread as the web view does, and runs the app until it
     * has answered. The arguments are JavaScript literals: strings, numbers, true, false, null.
     */
    public void js(String idName, String call) throws Exception {
        Matcher parts = SCRIPT_CALL.matcher(call);
        if (!parts.matches())
            throw new IllegalArgumentException("not a call of a page's interface: " + call);
        Object bridge = shadowOf((WebView) find(idName)).getJavascriptInterface(parts.group(1));
        if (bridge == null)
            throw new IllegalArgumentException("the page has no interface \"" + parts.group(1) + "\"");
        List<Object> arguments = ScriptLiterals.parse(parts.group(3));
        Method target = null;
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(parts.group(2)) && method.isAnnotationPresent(JavascriptInterface.class)
                    && method.getParameterCount() == arguments.size())
                target = method;
        }
        if (target == null)
            throw new IllegalArgumentException("the page's \"" + parts.group(1) + "\" offers no " + parts.group(2) + " of "
                    + arguments.size() + " arguments");
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = ScriptLiterals.convert(arguments.get(i), target.getParameterTypes()[i]);
        Method method = target;
        Throwable[] failed = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                method.invoke(bridge, values);
            } catch (InvocationTargetException e) {
                failed[0] = e.getCause();
            } catch (ReflectiveOperationException e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failed[0] != null)
            throw new IllegalStateException("the page's call failed: " + call, failed[0]);
        run(Duration.ofMillis(500));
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

    /** The texts of the toasts that the app showed since the last call, oldest first. */
    public List<String> toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shown.subList(Math.min(toastsSeen, shown.size()), shown.size()))
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        toastsSeen = shown.size();
        return texts;
    }

    /** The notifications that the app posted and that are still in the shade, oldest first. */
    public List<StatusBarNotification> notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<StatusBarNotification> posted = new ArrayList<>(Arrays.asList(shadowOf(manager).getActiveNotifications()));
        posted.sort(Comparator.comparingLong((StatusBarNotification item) -> item.getNotification().when).thenComparingInt(StatusBarNotification::getId));
        return posted;
    }

    /**
     * The member taps the n-th (from 0, oldest first) notification in the shade: its content
     * intent is sent, and one that cancels itself on a tap leaves the shade.
     */
    public Activity tapNotification(int n) throws Exception {
        StatusBarNotification item = notifications().get(n);
        if ((item.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancel(item.getTag(), item.getId());
        item.getNotification().contentIntent.send();
        return waitIdle();
    }

    /**
     * A push sent to this device token reaches the app's messaging service (the one whose filter
     * takes com.google.firebase.MESSAGING_EVENT) with its data, as the push service hands it; the
     * service runs on as long as the app does.
     */
    public Activity receivePush(String deviceToken, Map<String, String> data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        ((FirebaseMessagingService) running(name, event).get()).onMessageReceived(new RemoteMessage.Builder(deviceToken).setData(data).build());
        return waitIdle();
    }

    /**
     * One beacon comes in range with this signal strength (RSSI in dBm, e.g. -60 near, -90 far):
     * an Estimote beacon, with the proximity UUID that those carry.
     */
    public Activity beaconInRange(int major, int minor, int rssi) throws InterruptedException {
        BeaconManager.deliverBeacons(Collections.singletonList(new Beacon(ESTIMOTE_BEACONS, major, minor, rssi)));
        return waitIdle();
    }

    /**
     * The phone reads an NFC tag that holds one NDEF record of this external type (such as
     * "estimote.com:id") with this payload: the system hands the message to the activity whose
     * filter takes it.
     */
    public Activity readNfcTag(String externalType, byte[] payload) throws InterruptedException {
        NdefRecord record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, externalType.getBytes(StandardCharsets.US_ASCII), new byte[0], payload);
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("vnd.android.nfc://ext/" + externalType));
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
        open(tag);
        return waitIdle();
    }

    /**
     * The device's GPS reports a fix here, now; the device has its location whether the app runs
     * or not.
     */
    public static void moveTo(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /** The app is ended and started again from the launcher; its stored data stays. */
    public Activity restart() throws InterruptedException {
        close();
        launch();
        return waitIdle();
    }

    /**
     * Shows the home screen with this widget on it, at the top and across: in a window of its
     * own over the app, until an activity starts. A widget with a list gets the rest of the screen.
     */
    private void showHome(View widget, boolean withList) {
        leaveHome();
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout screen = new LinearLayout(app);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.DKGRAY);
        screen.addView(widget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                withList ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        app.getSystemService(WindowManager.class).addView(screen, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        home = screen;
    }

    /** The home screen, when shown, gives way to the app. */
    private void leaveHome() {
        if (home == null)
            return;
        ((ViewGroup) home).removeAllViews();
        RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).removeView(home);
        home = null;
    }

    /**
     * Taps, in a shown text, the link (a clickable span) whose text these words are: as on a
     * device, the text's link movement hands the tap to the span, and a text without one takes
     * none. Whether such a link is on screen.
     */
    private boolean tapLink(String words) {
        TextView text = (TextView) find(view -> view instanceof TextView && link((TextView) view, words) != null);
        if (text == null)
            return false;
        if (text.getMovementMethod() instanceof LinkMovementMethod)
            link(text, words).onClick(text);
        else
            System.out.println("host: the link \"" + words + "\" takes no tap");
        return true;
    }

    /** The clickable span of the view's text whose text is these words, or null. */
    private static ClickableSpan link(TextView view, String words) {
        if (!(view.getText() instanceof Spanned))
            return null;
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(words))
                return span;
        }
        return null;
    }

    /**
     * Whether a timer of the app has a task due or running: a java.util.Timer, which runs on the
     * wall clock rather than on the host's, and whose thread ("Timer-n", as the app names none)
     * only waits without a time limit while it has no task.
     */
    private static boolean timerDue() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread") && thread.getName().startsWith("Timer-")
                    && thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TERMINATED)
                return true;
        }
        return false;
    }

    /**
     * The roots on screen, from the top: popup windows, showing dialogs, then the current
     * activity; or the home screen alone while it shows.
     */
    private List<View> windows() {
        if (home != null)
            return Collections.singletonList(home);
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

    /** The first shown view, top window first, that passes the test; null when none does. */
    public View find(Predicate<View> test) {
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            collect(root, found);
            for (View view : found) {
                if (test.test(view))
                    return view;
            }
        }
        return null;
    }

    /** Presses the keyboard's action key (search, done...) in a text field, by id name. */
    public void submit(String idName) throws InterruptedException {
        TextView field = (TextView) find(idName);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        run(Duration.ofMillis(500));
    }

    /**
     * The shown view with this id name, or else the shown one whose text is this. A number is an
     * id as it stands (as Resources.getIdentifier takes it): that of a view whose id the app set
     * from its data, such as a currency's radio button. "name#n": the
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

    /** Writes a PNG of the screen: the activity, with a showing dialog drawn over it, or the home screen. */
    public File screenshot(File file) throws Exception {
        View screen = home != null ? home : current().getWindow().getDecorView();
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
