package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A search keyword of a user; createdAt is in epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserKeywordModel {
    private long id;
    private long userId;
    private String keyword;
    private int priority;
    private long createdAt;
}
