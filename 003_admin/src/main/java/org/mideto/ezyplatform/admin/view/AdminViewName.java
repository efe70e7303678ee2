package org.mideto.ezyplatform.admin.view;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The pages of a view group; the name is the template's file name in the group's folder, for
 * example "admins/role-details", and by default the key of its menu and title.
 */
@Getter
@AllArgsConstructor
public enum AdminViewName {

    LIST("list"),
    ADD("add"),
    PROFILE("profile"),
    EDIT("edit"),
    INBOX("inbox"),
    ROLES("roles"),
    ROLE_DETAILS("role-details"),
    REGULAR("regular"),
    WEBSITE("website"),
    ENCRYPTION("encryption");

    private final String name;
}
