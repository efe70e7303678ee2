/*
 * Carries one meta entry of a user to callers, with Lombok getters, a builder and constructors.
 * Besides metaValue, the entry can also hold a BigInteger and a second text value.
 */
package org.mideto.ezyplatform.model;

import java.math.BigInteger;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A meta value of a user; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserMetaModel {
    private long id;
    private long userId;
    private String metaKey;
    private String metaValue;
    /**
     * BigInteger holds whole numbers of any size, so large values never overflow as a long would.
     */
    private BigInteger metaNumberValue;
    private String metaTextValue;
    private long createdAt;
    private long updatedAt;
}
