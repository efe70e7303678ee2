package org.mideto.ezyplatform.constant;

/**
 * Who owns or made a record: an admin or a user. The name is what is stored, e.g. as a content
 * template's creator type.
 */
public enum CommonUserType {

    ADMIN,
    USER
}
