package org.mideto.ezyplatform.entity;

/**
 * The status of a content template, stored by name.
 */
public enum ContentTemplateStatus {

    COMPLETED
}
