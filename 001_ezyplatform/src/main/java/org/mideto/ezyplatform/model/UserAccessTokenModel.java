package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An access token of a user; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserAccessTokenModel {
    private long id;
    private long userId;
    private String accessToken;
    private String tokenType;
    private String status;
    private int renewalCount;
    private long expiredAtTimestamp;
    private long createdAt;
}
