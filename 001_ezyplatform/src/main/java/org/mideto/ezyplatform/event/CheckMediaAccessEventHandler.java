/*
 * Declares the handler type for CheckMediaAccessEvent, with a Boolean result, keyed by the event
 * class name.
 */
package org.mideto.ezyplatform.event;

public class CheckMediaAccessEventHandler extends AbstractEventHandler<CheckMediaAccessEvent, Boolean> {

    @Override
    public String getEventName() {
        return CheckMediaAccessEvent.class.getName();
    }
}
