package com.BELNORIX;

import android.content.Context;
import android.os.Looper;

import com.BELNORIX.antwork.Helpers.CacheHelper;
import com.BELNORIX.base.Helpers.APIHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import stubs.backend.Backend;
import stubs.start.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in, started once for all tests, and the wait for its answers.
 */
public final class TestBackend {

    private static Backend backend;

    private TestBackend() {
    }

    /** Starts the backend if needed, with fresh data, and points the app at it. */
    public static synchronized Backend use(Context context) throws Exception {
        // the last test's requests end against its backend, and what they would show is dropped
        long end = System.currentTimeMillis() + 10000;
        while (Host.requestsInFlight() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        if (backend != null)
            backend.stop();
        backend = Backend.start(0);
        APIHelper.setBaseUrl(backend.baseUrl(), context);
        // the app keeps its cache of answers for the process: a fresh backend needs an empty one
        Field cache = CacheHelper.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        cache.set(null, null);
        return backend;
    }

    /** The backend of the running test, to read back what the app stored. */
    public static Backend backend() {
        return backend;
    }

    /**
     * Starts the app with fresh backend data and signs the member in from the start screens, as a
     * member would; the host is then on the main screen.
     */
    public static Host signIn(String email, String password) throws Exception {
        use(RuntimeEnvironment.getApplication());
        Host host = new Host();
        host.launch();
        host.waitIdle();
        host.click("OK");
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
