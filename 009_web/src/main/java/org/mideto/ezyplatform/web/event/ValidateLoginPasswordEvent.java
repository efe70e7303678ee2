package org.mideto.ezyplatform.web.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Fired after a login password did not match the stored hash, so that a plug-in may still accept
 * it (see ValidateLoginPasswordEventHandler).
 */
@Getter
@AllArgsConstructor
public class ValidateLoginPasswordEvent {

    private final long userId;
    private final String password;
}
