package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A unique key and value of a data item; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UniqueDataModel {
    private long id;
    private String dataType;
    private long dataId;
    private String uniqueKey;
    private String uniqueValue;
    private long createdAt;
    private long updatedAt;
}
