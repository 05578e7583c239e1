/*
 * A single-item stream. of wraps an item, and through returns a new stream holding one permission
 * step. subscribe delivers either the item or, when a step is present, the step's Boolean result
 * in its place.
 */
package app.rx;

import app.permission.PermissionTransformer;

/**
 * One item, optionally passed through a permission step, handed to a subscriber.
 */
public class EventStream {

    public final Object item;
    public final PermissionTransformer step;

    public EventStream(Object item, PermissionTransformer step) {
        this.item = item;
        this.step = step;
    }

    public static EventStream of(Object item) {
        return new EventStream(item, null);
    }

    /**
     * Keeps the item but replaces any earlier step; a stream holds one step at most.
     */
    public EventStream through(PermissionTransformer step) {
        return new EventStream(item, step);
    }

    public void subscribe(ItemConsumer consumer) {
        if (step == null) {
            consumer.accept(item);
        } else {
            // The item is not passed on; the consumer receives the permission answer instead.
            step.apply(consumer);
        }
    }
}
