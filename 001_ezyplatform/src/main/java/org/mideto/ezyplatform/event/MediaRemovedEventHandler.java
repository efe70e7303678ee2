/*
 * Handler type for MediaRemovedEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaRemovedEventHandler extends AbstractEventHandler<MediaRemovedEvent, Void> {

    @Override
    public String getEventName() {
        return MediaRemovedEvent.class.getName();
    }
}
