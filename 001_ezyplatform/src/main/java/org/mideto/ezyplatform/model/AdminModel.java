package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An admin as the services hand it out; times are epoch milliseconds and password is the stored hash.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AdminModel {

    private long id;
    private String uuid;
    private String username;
    private String email;
    private String phone;
    private String password;
    private String displayName;
    private String url;
    private long avatarImageId;
    private long coverImageId;
    private String status;
    private long createdAt;
    private long updatedAt;

    /**
     * The display name, or the username when the admin has none.
     */
    public String getName() {
        return displayName == null || displayName.isEmpty()
            ? username
            : displayName;
    }
}
