/*
 * Handler type for ValidateMediaOwnerEvent, with a Void result, keyed by the event class name.
 */
package org.mideto.ezyplatform.event;

public class ValidateMediaOwnerEventHandler extends AbstractEventHandler<ValidateMediaOwnerEvent, Void> {

    @Override
    public String getEventName() {
        return ValidateMediaOwnerEvent.class.getName();
    }
}
