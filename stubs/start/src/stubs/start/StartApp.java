package stubs.start;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.BELNORIX.antwork.BarCodeReader.camera.CameraSource;
import com.BELNORIX.base.Helpers.APIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.backend.Backend;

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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = FacebookGraph.class)
public class StartApp {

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
            switch (verb) {
                case "type":
                    host.type(argument.substring(0, argument.indexOf('=')), argument.substring(argument.indexOf('=') + 1));
                    break;
                case "enter":
                    host.enter(argument);
                    break;
                case "click":
                    host.click(argument);
                    break;
                case "select":
                    host.select(argument.substring(0, argument.indexOf('=')), argument.substring(argument.indexOf('=') + 1));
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
                    host.js(argument.substring(0, argument.indexOf('=')), argument.substring(argument.indexOf('=') + 1));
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
                case "screen":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            show(host, number++, step);
        }
        backend.stop();
    }

    /** The toasts shown up to the step before. */
    private static int toasts;

    private static void show(Host host, int number, String step) throws Exception {
        // the file is named after the step, cut short as a long step (a page's call) would be too long a name
        String name = step.replaceAll("[^A-Za-z0-9]+", "_");
        File png = host.screenshot(new File("target/screens", String.format("%02d-%s.png", number,
                name.substring(0, Math.min(name.length(), 60)))));
        System.out.println("== [" + (System.currentTimeMillis() / 1000 % 1000) + "] " + step + " -> " + host.current().getClass().getSimpleName() + " (" + png + ")");
        for (String text : host.texts())
            System.out.println("   " + text);
        // a toast shown since the step before, as the member sees it
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }
}
