package com.BELNORIX;

import android.content.Context;
import android.os.Looper;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkTNLBaseFragment;
import com.BELNORIX.antwork.Helpers.CacheHelper;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;

import com.estimote.sdk.BeaconManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.matrix.androidsdk.MXHomeServer;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.start.FacebookGraph;
import stubs.start.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in, started once for all tests, and the wait for its answers.
 */
public final class TestBackend {

    private static Backend backend;

    private TestBackend() {
    }

    /**
     * Starts the backend if needed, with fresh data, and points the app at it. Each test is a new
     * run of the app, so what an earlier test left in the app's memory (its cache, an open dialog,
     * a booking-expiry lock) is dropped.
     */
    public static synchronized Backend use(Context context) throws Exception {
        AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
        AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = false;
        AppHelper.IsAnyDialogOpened = false;
        BeaconManager.disconnectAll();
        if (backend != null)
            backend.stop();
        Field cache = CacheHelper.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        cache.set(null, null);
        AntworkTNLBaseFragment.isExpiredBookingDialogLocked = false;
        backend = Backend.start(0);
        APIHelper.setBaseUrl(backend.baseUrl(), context);
        FacebookGraph.useAccountsOf(backend);
        return backend;
    }

    /** Drops the chat server's rooms and accounts, which live as long as the process. */
    public static void newChatServer() throws Exception {
        Field chat = MXHomeServer.class.getDeclaredField("sInstance");
        chat.setAccessible(true);
        chat.set(null, null);
    }

    /** The backend of the running test, to read back what the app stored. */
    public static Backend backend() {
        return backend;
    }

    /**
     * Starts the app with fresh backend data; the host is then on the get-started screen, past the
     * notice that the device has no Google Play services.
     */
    public static Host start() throws Exception {
        use(RuntimeEnvironment.getApplication());
        Host host = new Host();
        host.launch();
        host.waitIdle();
        // the notice that Play services are missing comes from another thread
        waitFor(() -> host.texts().contains("OK"));
        host.click("OK");
        return host;
    }

    /**
     * Starts the app with fresh backend data and signs the member in from the start screens, as a
     * member would; the host is then on the main screen.
     */
    public static Host signIn(String email, String password) throws Exception {
        return signIn(start(), email, password);
    }

    /** Signs the member in from the get-started screen, as a member would. */
    public static Host signIn(Host host, String email, String password) throws Exception {
        host.click("btnLogin");
        host.type("editTextUserName", email);
        host.type("editTextPassword", password);
        host.click("btnPortalSignIn");
        host.waitIdle();
        return host;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the backend");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
