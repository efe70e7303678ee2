/*
 * Record built with a builder and read only through getters, describing one admin activity: which
 * admin, feature, method, URI and URI type, parameters and creation time.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.AdminNameModel;

@Builder
@Getter
public class AdminActivityHistoryResponse {
    private long id;
    private AdminNameModel admin;
    private String feature;
    private String method;
    private String uri;
    private String uriType;
    private String parameters;
    private long createdAt;
}
