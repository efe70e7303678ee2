package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An access token of an admin; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AdminAccessTokenModel {
    private long id;
    private long adminId;
    private String accessToken;
    private String tokenType;
    private String status;
    private int renewalCount;
    private long expiredAtTimestamp;
    private long createdAt;
}
