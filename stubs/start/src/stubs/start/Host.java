package stubs.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.BELNORIX.base.Helpers.BackgroundTaskAPIRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host, on Robolectric: it starts the app's launcher activity, starts the
 * activities that the app asks for, drops the ones that finish, runs the app's clock and waits for
 * its requests, and acts on the screen as a member would (type, click, back). It also reads the
 * screen back: its visible texts and a PNG of it.
 */
public final class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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

    private void start(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack)
                controller.get().finish();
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
            controller.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity for " + intent);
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

    /**
     * Whether one of the app's requests to its backend is on its way: queued for a thread of the
     * background tasks, or on one, from its start (before any code but the platform's) to its end.
     */
    public static boolean requestsInFlight() {
        if (!((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty())
            return true;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            List<StackTraceElement> frames = Arrays.asList(thread.getValue());
            if (thread.getKey().getName().startsWith("AsyncTask #") && frames.stream().noneMatch(frame -> frame.getMethodName().equals("getTask"))
                    && (frames.stream().anyMatch(frame -> frame.getClassName().equals(BackgroundTaskAPIRequest.class.getName()))
                    || frames.stream().allMatch(frame -> frame.getClassName().matches("(java|jdk|android\\.os)\\..*"))))
                return true;
        }
        return false;
    }

    /** Waits until the app's requests are answered and shown. */
    public Activity waitIdle() throws InterruptedException {
        return run(Duration.ofMillis(1500));
    }

    /** Types into the view with this id name, or into the first text field inside it. */
    public void type(String idName, String text) throws InterruptedException {
        View view = find(idName);
        if (!(view instanceof EditText))
            view = ((ViewGroup) view).getFocusables(View.FOCUS_FORWARD).stream().filter(EditText.class::isInstance).findFirst().orElseThrow();
        ((EditText) view).setText(text);
        run(Duration.ofMillis(200));
    }

    /**
     * Clicks the view with this id name, or else the one that shows this text: its click or touch
     * listener, or else the nearest view around it that listens to clicks, or else its list's item
     * click.
     */
    public void click(String idNameOrText) throws InterruptedException {
        View view = find(idNameOrText);
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else if (!touch(view)) {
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
            }
        }
        run(Duration.ofMillis(500));
    }

    /** Taps the view with a finger; whether the view took the touch. */
    private static boolean touch(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (taken)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return taken;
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

    /**
     * The shown view with this id name, or else the shown one whose text is this; "name#n" is the
     * n-th shown child (from 0) of the view with that id name, such as a tab of a tab bar.
     */
    public View find(String idNameOrText) {
        if (idNameOrText.matches(".+#\\d+")) {
            List<View> children = new ArrayList<>();
            ViewGroup group = (ViewGroup) find(idNameOrText.substring(0, idNameOrText.lastIndexOf('#')));
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown())
                    children.add(group.getChildAt(i));
            }
            return children.get(Integer.parseInt(idNameOrText.substring(idNameOrText.lastIndexOf('#') + 1)));
        }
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
