package org.mideto.ezyplatform.entity;

/**
 * The status of a user account, stored by name.
 */
public enum UserStatus {

    ACTIVATED,
    ARCHIVED,
    BLOCKED,
    DELETED
}
