/*
 * Handler type for MediaAddedEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaAddedEventHandler extends AbstractEventHandler<MediaAddedEvent, Void> {

    @Override
    public String getEventName() {
        return MediaAddedEvent.class.getName();
    }
}
