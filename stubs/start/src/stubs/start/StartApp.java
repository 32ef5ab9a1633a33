package stubs.start;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;

import com.BELNORIX.antwork.BarCodeReader.camera.CameraSource;
import com.BELNORIX.antwork.CustomWidget.ButtonWidgetProvider;
import com.BELNORIX.antwork.CustomWidget.CustomWidgetProvider;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import stubs.backend.Backend;
import stubs.backend.Push;

/**
 * The start: runs the backend stand-in and the app as a member would use it, on the host
 * stand-in. Steps come from -Dsteps, separated by ";": "type:<id>=<text>", "enter:<id>",
 * "click:<id or text>" ("<id>#2": its third shown child), "select:<spinner id>=<text>",
 * "submit:<id>" (the keyboard's action key),
 * "browse:<id of a web view>", "allow:<permission>" (the member allows it when asked),
 * "scan:<code>" (a code before the camera),
 * "facebook:<user id>:<token>" and "google:<user id>:<auth code>" (the provider answers the
 * sign-in with that account), "pick:<image file>" (the gallery or camera hands that picture
 * back), "js:<web view id>=<call>" (the page's script calls the app's JavaScript interface, e.g.
 * Android.send('a', 2)), "tab:<n>" (the n-th bottom tab, from 0),
 * "link:<url>" (a link tapped outside the app), "back", "wait" (until the app's requests are
 * answered), "screen". After each step it prints the texts on screen and writes a PNG under
 * target/screens/.
 * <p>
 * What the device and the backend do: "push:<notification id>" (the backend's push for it
 * reaches the app), "notification:<n>" (a tap on the n-th posted notification),
 * "widget:<scan|events>" (placed on the home screen), "beacon:<major>:<minor>[:<rssi>]",
 * "nfc:<tag id>", "location:<lat>,<lng>", "fingerprint" (a known finger on the sensor),
 * "restart" (the app ended and launched again), "expire" (the backend ends the app's session);
 * and "scroll:<list or pager id>=<position>", "picker:<date or time>" (the picker dialog on top
 * turned to 2030-01-31 or 18:30), "longclick:<id or text>". A click reaches a link in a text by
 * its words, and a view whose id the app set from its data by that number; "wait" lets the app's
 * timers fire too. Each step also prints the toasts and the notifications that the app showed
 * since the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = FacebookGraph.class)
public class StartApp {

    /** The notifications already printed. */
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("port", 0));
        APIHelper.setBaseUrl(backend.baseUrl(), RuntimeEnvironment.getApplication());
        FacebookGraph.useAccountsOf(backend);
        Host host = new Host();
        host.launch();
        host.waitIdle();
        show(host, 0, "start");
        String steps = System.getProperty("steps", "").trim();
        int number = 1;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            step = step.trim();
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String argument = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            // "<id>=<value>": the id before the first "=", the value after it
            String[] named = argument.split("=", 2);
            switch (verb) {
                case "type":
                    host.type(named[0], named[1]);
                    break;
                case "enter":
                    host.enter(argument);
                    break;
                case "click":
                    host.click(argument);
                    break;
                case "select":
                    host.select(named[0], named[1]);
                    break;
                case "browse":
                    host.browse(argument);
                    break;
                case "submit":
                    host.submit(argument);
                    break;
                case "back":
                    host.back();
                    break;
                case "allow":
                    host.allow(argument.contains(".") ? argument : "android.permission." + argument);
                    break;
                case "scan":
                    CameraSource.showCode(argument);
                    host.waitIdle();
                    break;
                case "facebook":
                    host.signInAtFacebook(argument.substring(0, argument.indexOf(':')), argument.substring(argument.indexOf(':') + 1));
                    break;
                case "google":
                    host.signInAtGoogle(argument.substring(0, argument.indexOf(':')), argument.substring(argument.indexOf(':') + 1));
                    break;
                case "pick":
                    host.pick(new File(argument));
                    break;
                case "js":
                    host.js(named[0], named[1]);
                    break;
                case "wait":
                    host.waitIdle();
                    break;
                case "tab":
                    ((ViewGroup) host.find("llTabBarContainer")).getChildAt(Integer.parseInt(argument)).performClick();
                    host.waitIdle();
                    break;
                case "link":
                    host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(argument)));
                    host.waitIdle();
                    break;
                case "push":
                    Push push = Push.of(backend, Integer.parseInt(argument));
                    host.receivePush(push.deviceToken, push.data);
                    break;
                case "notification":
                    host.tapNotification(Integer.parseInt(argument));
                    break;
                case "widget":
                    host.placeWidget(switch (argument) {
                        case "scan" -> ButtonWidgetProvider.class;
                        case "events" -> CustomWidgetProvider.class;
                        default -> throw new IllegalArgumentException("no widget \"" + argument + "\"");
                    });
                    break;
                case "beacon":
                    String[] beacon = argument.split(":");
                    host.beaconInRange(Integer.parseInt(beacon[0]), Integer.parseInt(beacon[1]), beacon.length > 2 ? Integer.parseInt(beacon[2]) : -60);
                    break;
                case "nfc":
                    // the doors' tags are Estimote beacons' NFC tags, which hold the beacon's id
                    host.readNfcTag("estimote.com:id", HexFormat.of().parseHex(argument));
                    break;
                case "location":
                    Host.moveTo(Double.parseDouble(argument.split(",")[0]), Double.parseDouble(argument.split(",")[1]));
                    host.waitIdle();
                    break;
                case "fingerprint":
                    host.touchFingerprintSensor();
                    break;
                case "restart":
                    host.restart();
                    break;
                case "expire":
                    backend.state.closeSession(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication()));
                    break;
                case "scroll":
                    host.scrollTo(named[0], Integer.parseInt(named[1]));
                    break;
                case "picker":
                    host.setPicker(argument);
                    break;
                case "longclick":
                    host.longClick(argument);
                    break;
                case "screen":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            show(host, number++, step);
        }
        backend.stop();
    }

    /**
     * Prints the texts on screen, the toasts shown since the last step and the notifications
     * posted since then (with their place in the shade, for "notification:<n>"), and writes a PNG.
     */
    private void show(Host host, int number, String step) throws Exception {
        // the file is named after the step, cut short as a long step (a page's call) would be too long a name
        String name = step.replaceAll("[^A-Za-z0-9]+", "_");
        File png = host.screenshot(new File("target/screens", String.format("%02d-%s.png", number,
                name.substring(0, Math.min(name.length(), 60)))));
        System.out.println("== [" + (System.currentTimeMillis() / 1000 % 1000) + "] " + step + " -> " + host.current().getClass().getSimpleName() + " (" + png + ")");
        for (String text : host.texts())
            System.out.println("   " + text);
        for (String toast : host.toasts())
            System.out.println("   toast: " + toast);
        List<StatusBarNotification> posted = host.notifications();
        for (int n = 0; n < posted.size(); n++) {
            Notification notification = posted.get(n).getNotification();
            if (notified.add(notification))
                System.out.println("   notification " + n + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT, notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }
}
