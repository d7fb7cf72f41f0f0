// Stand-in for Flywheel's VisualManager: queues visuals to add or remove, applied by the host on its next frame.
package dev.engine_room.flywheel.api.visualization;

import java.util.ArrayList;
import java.util.List;

public final class VisualManager<T> {
    public enum Change { ADD, REMOVE }

    public record Queued<T>(Change change, T target) {}

    private final List<Queued<T>> queue = new ArrayList<>();

    public synchronized void queueAdd(T obj) {
        queue.add(new Queued<>(Change.ADD, obj));
    }

    public synchronized void queueRemove(T obj) {
        queue.add(new Queued<>(Change.REMOVE, obj));
    }

    /** The changes queued since the host last applied them, in order. */
    public synchronized List<Queued<T>> queued() {
        return List.copyOf(queue);
    }
}
