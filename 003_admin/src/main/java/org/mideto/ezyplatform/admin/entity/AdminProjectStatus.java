/*
 * Names the two install states, INSTALLING and INSTALLED.
 */
package org.mideto.ezyplatform.admin.entity;

public enum AdminProjectStatus {
    INSTALLING,
    INSTALLED
}
