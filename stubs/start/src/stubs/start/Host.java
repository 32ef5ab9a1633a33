package stubs.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.EditText;
import android.widget.TextView;

import com.BELNORIX.base.Helpers.BackgroundTaskAPIRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host, on Robolectric: it starts the app's launcher activity, starts the
 * activities and services that the app asks for, drops the ones that finish or are stopped, runs the app's clock and waits for
 * its requests, and acts on the screen as a member would (type, click, back). It also reads the
 * screen back: its visible texts and a PNG of it.
 */
public final class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts the activity that the manifest marks as the launcher. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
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
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack)
                controller.get().finish();
        }
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (resolved != null && app.getPackageName().equals(resolved.activityInfo.packageName))
            intent.setClassName(app, resolved.activityInfo.name);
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
            controller.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity for " + intent);
        }
    }

    /**
     * Hands a start to the service that the intent names, creating it first when it does not run;
     * a stop destroys it.
     */
    private void startOrStop(Intent intent, boolean stop) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (stop) {
            if (controller != null)
                services.remove(name).destroy();
            return;
        }
        try {
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("host: no service for " + intent);
        }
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
        while (System.currentTimeMillis() < end) {
            settle();
            if (requestsInFlight()) {
                Thread.sleep(10);
                continue;
            }
            if (left <= 0)
                break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            left -= 100;
        }
        return settle();
    }

    /** Whether one of the app's requests to its backend is on its way. */
    private static boolean requestsInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(BackgroundTaskAPIRequest.class.getName()) && frame.getMethodName().equals("doInBackground"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Places the app's widget on the home screen, as the launcher does, and returns its view.
     */
    public View placeWidget(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(provider, layout);
        waitIdle();
        View widget = widgets.getViewFor(id);
        fillCollections(widget);
        return widget;
    }

    /**
     * Fills each shown list of a widget from the app's RemoteViewsService (the service that only
     * the widget host may bind), as the launcher does: one row per item of the service's factory.
     * A row's tap goes to the list's item click, where the widget's template intent waits.
     */
    private void fillCollections(View view) throws Exception {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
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
                fillCollections(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The member leaves the app for another one and comes back to it. */
    public void leaveAndReturn() throws InterruptedException {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        top.restart().resume();
        run(Duration.ofMillis(500));
    }

    /**
     * Ends the app as the system ends its process: after its requests are answered, every
     * activity is paused and destroyed and every service destroyed, so that none of it (a running
     * camera, a ranging beacon manager) outlives it.
     */
    public void close() throws InterruptedException {
        waitIdle();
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

    /** Waits until the app's requests are answered and shown. */
    public Activity waitIdle() throws InterruptedException {
        return run(Duration.ofMillis(1500));
    }

    public void type(String idName, String text) throws InterruptedException {
        View view = find(idName);
        ((EditText) view).setText(text);
        run(Duration.ofMillis(200));
    }

    /** Clicks the view with this id name, or else the one that shows this text. */
    public void click(String idNameOrText) throws InterruptedException {
        View view = find(idNameOrText);
        ViewParent parent = view.getParent();
        View row = view;
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (!view.hasOnClickListeners() && parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        run(Duration.ofMillis(500));
    }

    public void back() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            dialog.onBackPressed();
        else
            current().onBackPressed();
        run(Duration.ofMillis(500));
    }

    /** The roots on screen, from the top: showing dialogs, then the current activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null)
                roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (current() != null)
            roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The shown view with this id name, or else the shown one whose text is this. */
    public View find(String idNameOrText) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idNameOrText, "id", app.getPackageName());
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            collect(root, found);
            for (View view : found) {
                if (id != 0 && view.getId() == id)
                    return view;
            }
            for (View view : found) {
                if (view instanceof TextView && idNameOrText.equals(((TextView) view).getText().toString()))
                    return view;
            }
        }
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
