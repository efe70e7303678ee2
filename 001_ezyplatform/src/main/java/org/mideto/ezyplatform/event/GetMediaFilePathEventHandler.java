/*
 * Declares the handler type for GetMediaFilePathEvent, with a File result, keyed by the event
 * class name.
 */
package org.mideto.ezyplatform.event;

import java.io.File;

public class GetMediaFilePathEventHandler extends AbstractEventHandler<GetMediaFilePathEvent, File> {

    @Override
    public String getEventName() {
        return GetMediaFilePathEvent.class.getName();
    }
}
