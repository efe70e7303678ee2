package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The id, username and display name of a user, enough to show who did something.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserNameModel {

    private long id;
    private String username;
    private String displayName;

    public static UserNameModel fromUserModel(UserModel model) {
        return UserNameModel.builder()
            .id(model.getId())
            .username(model.getUsername())
            .displayName(model.getDisplayName())
            .build();
    }
}
