package org.mideto.ezyplatform.entity;

import java.math.BigInteger;
import java.time.LocalDateTime;

/**
 * A meta row (of a user or an admin) whose value is also kept as a number.
 */
public interface NumberMeta {

    long getId();

    void setMetaKey(String metaKey);

    void setMetaValue(String metaValue);

    BigInteger getMetaNumberValue();

    void setMetaNumberValue(BigInteger metaNumberValue);

    void setCreatedAt(LocalDateTime createdAt);

    LocalDateTime getUpdatedAt();

    void setUpdatedAt(LocalDateTime updatedAt);
}
