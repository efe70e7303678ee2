/*
 * Handler type for MediaDownloadEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class MediaDownloadEventHandler extends AbstractEventHandler<MediaDownloadEvent, Void> {

    @Override
    public String getEventName() {
        return MediaDownloadEvent.class.getName();
    }
}
