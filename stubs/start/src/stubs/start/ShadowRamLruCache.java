package stubs.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for what the device's java.util.LinkedHashMap gives the dualcache library's RAM cache
 * (RamLruCache of the AAR com.vincentbrison.openlibraries.android:dualcache): the cache trims
 * itself, and empties itself when the app clears it, by looking up the map's eldest() by
 * reflection, a method that Android's LinkedHashMap has and the JVM's lacks. Before the cache's
 * own trimming runs, this shadow gives the cache a map that has it. Registered in
 * robolectric.properties, so the tests and the start both get it.
 */
@Implements(className = ShadowRamLruCache.RAM_CACHE, isInAndroidSdk = false)
public class ShadowRamLruCache {

    static final String RAM_CACHE = "com.vincentbrison.openlibraries.android.dualcache.RamLruCache";

    @RealObject
    private Object cache;

    /** Trims the cache as on a device, once its map is one that has eldest(). */
    @Implementation
    protected void trimToSize(int maxSize) {
        synchronized (cache) {
            Map<Object, Object> map = ReflectionHelpers.getField(cache, "map");
            if (!(map instanceof DeviceLinkedHashMap))
                ReflectionHelpers.setField(cache, "map", new DeviceLinkedHashMap(map));
        }
        reflector(RamLruCacheReflector.class, cache).trimToSize(maxSize);
    }

    /**
     * A LinkedHashMap in access order, as the cache makes it, with Android's eldest(): its least
     * recently used entry, or null when it is empty.
     */
    public static final class DeviceLinkedHashMap extends LinkedHashMap<Object, Object> {

        DeviceLinkedHashMap(Map<Object, Object> entries) {
            super(0, 0.75f, true);
            putAll(entries);
        }

        public Map.Entry<Object, Object> eldest() {
            return isEmpty() ? null : entrySet().iterator().next();
        }
    }

    /** The cache's own trimming. */
    @ForType(className = RAM_CACHE)
    interface RamLruCacheReflector {

        @Direct
        void trimToSize(int maxSize);
    }
}
