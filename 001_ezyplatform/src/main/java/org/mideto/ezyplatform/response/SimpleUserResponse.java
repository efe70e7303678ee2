package org.mideto.ezyplatform.response;

import org.mideto.ezyplatform.model.MediaNameModel;

import lombok.Builder;
import lombok.Getter;

/**
 * The public part of a user, as shown beside what the user sent; avatar is null when the user has
 * none.
 */
@Getter
@Builder
public class SimpleUserResponse {
    private long id;
    private String uuid;
    private String username;
    private String displayName;
    private MediaNameModel avatar;
}
