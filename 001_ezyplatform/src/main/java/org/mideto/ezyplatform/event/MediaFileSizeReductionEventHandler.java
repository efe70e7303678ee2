/*
 * Declares the handler type for MediaFileSizeReductionEvent, with a MediaFileSizeReductionResult
 * result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;

public class MediaFileSizeReductionEventHandler
    extends AbstractEventHandler<MediaFileSizeReductionEvent, MediaFileSizeReductionResult> {

    @Override
    public String getEventName() {
        return MediaFileSizeReductionEvent.class.getName();
    }
}
