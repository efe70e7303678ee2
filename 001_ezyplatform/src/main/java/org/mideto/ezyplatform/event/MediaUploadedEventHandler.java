/*
 * Handler type for MediaUploadedEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaUploadedEventHandler extends AbstractEventHandler<MediaUploadedEvent, Void> {

    @Override
    public String getEventName() {
        return MediaUploadedEvent.class.getName();
    }
}
