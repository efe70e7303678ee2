/*
 * Base for handlers of login password validation events that return a Boolean. They register under
 * the event class's fully qualified name.
 */
package org.mideto.ezyplatform.web.event;

import org.mideto.ezyplatform.event.AbstractEventHandler;

public abstract class ValidateLoginPasswordEventHandler
        extends AbstractEventHandler<ValidateLoginPasswordEvent, Boolean> {

    @Override
    public String getEventName() {
        return ValidateLoginPasswordEvent.class.getName();
    }
}
