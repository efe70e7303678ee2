/*
 * Handler type for MediaReplacedEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaReplacedEventHandler extends AbstractEventHandler<MediaReplacedEvent, Void> {

    @Override
    public String getEventName() {
        return MediaReplacedEvent.class.getName();
    }
}
