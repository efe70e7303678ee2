package org.mideto.ezyplatform.validator;

import org.mideto.ezyplatform.service.DefaultUserService;

/**
 * Shared base of the programs' user validators, holding the user service they look users up
 * with.
 */
public class UserValidator {

    protected final DefaultUserService userService;

    public UserValidator(DefaultUserService userService) {
        this.userService = userService;
    }
}
