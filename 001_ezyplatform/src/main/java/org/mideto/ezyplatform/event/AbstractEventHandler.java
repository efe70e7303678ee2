package org.mideto.ezyplatform.event;

/**
 * Base of every event handler. EventHandlerManager finds the handler beans and calls the ones
 * whose getEventName() is the name of the event fired: a plain name such as
 * "validate_user_register" for events whose data is a map, or the event class's fully qualified
 * name for typed events.
 *
 * @param <D> the event data
 * @param <R> the result, Void for events that only notify
 */
public abstract class AbstractEventHandler<D, R> {

    public abstract String getEventName();

    /**
     * Does nothing and returns null, which tells the manager that this handler has no answer. The
     * shared handler bases are concrete, so a plug-in overrides only what it handles.
     */
    public R handleEventData(D data) {
        return null;
    }

    @SuppressWarnings("unchecked")
    public R handleEvent(Object data) {
        return handleEventData((D) data);
    }
}
