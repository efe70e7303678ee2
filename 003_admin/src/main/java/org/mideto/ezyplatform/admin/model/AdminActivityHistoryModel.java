/*
 * Read-only record of one admin request, holding the admin id, feature, HTTP method, URI details,
 * parameters and creation time.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminActivityHistoryModel {

    private long id;
    private long adminId;
    private String feature;
    private String method;
    private String uri;
    private String uriType;
    private String parameters;
    private long createdAt;
}
