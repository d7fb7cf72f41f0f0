// Stand-in for Catnip's SuperByteBufferCache: built buffers kept per compartment and key until invalidated.
package net.createmod.catnip.render;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class SuperByteBufferCache {
    private static final SuperByteBufferCache INSTANCE = new SuperByteBufferCache();
    private final Map<Compartment<?>, Map<Object, SuperByteBuffer>> caches = new HashMap<>();

    public static SuperByteBufferCache getInstance() {
        return INSTANCE;
    }

    /** The buffer cached under {@code key}, else the one {@code callable} builds (a failing build caches nothing). */
    public synchronized <T> SuperByteBuffer get(Compartment<T> compartment, T key, Callable<SuperByteBuffer> callable) {
        Map<Object, SuperByteBuffer> cache = caches.computeIfAbsent(compartment, c -> new HashMap<>());
        SuperByteBuffer buffer = cache.get(key);
        if (buffer != null) return buffer;
        try {
            buffer = callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (buffer != null) cache.put(key, buffer);
        return buffer;
    }

    /** Drops every cached buffer (the host does this on resource reload). */
    public synchronized void invalidate() {
        caches.clear();
    }

    public static class Compartment<T> {
    }
}
