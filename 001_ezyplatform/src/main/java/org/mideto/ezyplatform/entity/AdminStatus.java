package org.mideto.ezyplatform.entity;

/**
 * The status of an admin account, stored by name; values() is the order shown in listings.
 */
public enum AdminStatus {

    ACTIVATED,
    ARCHIVED,
    BLOCKED,
    DELETED
}
