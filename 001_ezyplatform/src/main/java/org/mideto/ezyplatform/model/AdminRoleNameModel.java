/*
 * A data holder of one admin role name, with getters, a builder and both constructors made by
 * Lombok, and no behaviour of its own.
 */
package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An admin role name; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AdminRoleNameModel {
    private long id;
    private String name;
    private String displayName;
    private int priority;
    private long createdAt;
    private long updatedAt;
}
