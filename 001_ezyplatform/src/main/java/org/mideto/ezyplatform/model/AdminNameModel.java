package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The id, username and display name of an admin, enough to show who did something.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AdminNameModel {

    private long id;
    private String username;
    private String displayName;

    public static AdminNameModel fromAdminModel(AdminModel model) {
        return AdminNameModel.builder()
            .id(model.getId())
            .username(model.getUsername())
            .displayName(model.getDisplayName())
            .build();
    }

    /**
     * The display name, or the username when the admin has none.
     */
    public String getName() {
        return displayName == null || displayName.isEmpty()
            ? username
            : displayName;
    }
}
