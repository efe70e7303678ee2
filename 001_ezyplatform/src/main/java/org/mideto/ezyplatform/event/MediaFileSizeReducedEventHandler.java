/*
 * Handler type for MediaFileSizeReducedEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaFileSizeReducedEventHandler extends AbstractEventHandler<MediaFileSizeReducedEvent, Void> {

    @Override
    public String getEventName() {
        return MediaFileSizeReducedEvent.class.getName();
    }
}
