/*
 * Handler type for MediaUpdatedEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaUpdatedEventHandler extends AbstractEventHandler<MediaUpdatedEvent, Void> {

    @Override
    public String getEventName() {
        return MediaUpdatedEvent.class.getName();
    }
}
