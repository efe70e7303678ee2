package org.mideto.ezyplatform.entity;

/**
 * How a user account was registered.
 */
public enum UserRegisterFrom {

    NORMAL
}
