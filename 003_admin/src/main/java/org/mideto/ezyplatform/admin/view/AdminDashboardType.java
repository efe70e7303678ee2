package org.mideto.ezyplatform.admin.view;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The dashboards of the admin; the name is also the name of the target the dashboard shows.
 */
@Getter
@AllArgsConstructor
public enum AdminDashboardType {

    WEB("web"),
    SOCKET("socket"),
    ADMIN("admin");

    private final String name;
}
