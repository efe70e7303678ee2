package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A search keyword to save for a data row; the data type is given with the batch.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SaveDataKeywordModel {
    private long dataId;
    private String keyword;
    private int priority;
}
