/*
 * Shared String constants for event names covering user registration, login, profile and password
 * updates, authentication-required and permission-required API checks, and payment-required
 * validation; each value is the lowercase, underscore form of its constant's name.
 */
package org.mideto.ezyplatform.web.constant;

public final class WebConstants {

    public static final String EVENT_NAME_VALIDATE_USER_REGISTER = "validate_user_register";
    public static final String EVENT_NAME_VALIDATE_USER_LOGIN = "validate_user_login";
    public static final String EVENT_NAME_VALIDATE_USER_UPDATE = "validate_user_update";
    public static final String EVENT_NAME_VALIDATE_USER_UPDATE_PASSWORD = "validate_user_update_password";
    public static final String EVENT_NAME_CHECK_USER_REQUIRED_AUTHENTICATION_API = "check_user_required_authentication_api";
    public static final String EVENT_NAME_VALIDATE_USER_PAYMENT_REQUIRED = "validate_user_payment_required";
    public static final String EVENT_NAME_CHECK_API_USER_PERMISSION_REQUIRED = "check_api_user_permission_required";

    /**
     * Private constructor so this constants holder is never instantiated.
     */
    private WebConstants() {}
}
