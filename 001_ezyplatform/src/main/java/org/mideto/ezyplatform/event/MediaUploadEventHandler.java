/*
 * Handler type for MediaUploadEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaUploadEventHandler extends AbstractEventHandler<MediaUploadEvent, Void> {

    @Override
    public String getEventName() {
        return MediaUploadEvent.class.getName();
    }
}
