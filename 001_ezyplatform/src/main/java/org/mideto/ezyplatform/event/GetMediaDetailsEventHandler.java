/*
 * Declares the handler type for GetMediaDetailsEvent, with a MediaDetailsModel result, keyed by
 * the event class name.
 */
package org.mideto.ezyplatform.event;

import org.mideto.ezyplatform.model.MediaDetailsModel;

public class GetMediaDetailsEventHandler extends AbstractEventHandler<GetMediaDetailsEvent, MediaDetailsModel> {

    @Override
    public String getEventName() {
        return GetMediaDetailsEvent.class.getName();
    }
}
